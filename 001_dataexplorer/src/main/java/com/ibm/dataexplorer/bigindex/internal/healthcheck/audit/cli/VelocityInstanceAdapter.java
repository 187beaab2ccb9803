/*
 * Wraps a VelocityInstance so callers can list its collections and get each one as a RowDataSource
 * whose public getters supply report values. The key-based constructor resolves the instance
 * through a newly created VelocityInstanceCacher. Each Collection fetches the search collection
 * status and the collection configuration XML on first use and reuses them on later calls. Input
 * bytes and the endpoint URL are requested from the instance on every call.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.RowDataSource;
import com.vivisimo.gelato.stubs.CrawlRemoteAllStatus;
import com.vivisimo.gelato.stubs.CrawlRemoteClientStatus;
import com.vivisimo.gelato.stubs.CrawlRemoteConnectionStatus;
import com.vivisimo.gelato.stubs.CrawlerStatus;
import com.vivisimo.gelato.stubs.SearchCollectionStatusResponse;
import com.vivisimo.gelato.stubs.VseIndexStatus;
import com.vivisimo.gelato.stubs.VseStatus;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityApiFunctionUnknownException;
import com.vivisimo.gelato.velocityapi.VelocityInstance;
import com.vivisimo.gelato.velocityapi.VelocityInstanceCacher;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class VelocityInstanceAdapter
{
    private final VelocityInstance velocityInstance;

    public VelocityInstanceAdapter(VelocityInstanceKey velocityInstanceKey)
    {
        this(new VelocityInstanceCacher().getVelocityInstance(velocityInstanceKey));
    }

    public VelocityInstanceAdapter(VelocityInstance velocityInstance)
    {
        Preconditions.checkArgumentNotNull(velocityInstance, "velocityInstance");
        this.velocityInstance = velocityInstance;
    }

    public Set<String> getCollectionNames()
    {
        return velocityInstance.getCollectionNames();
    }

    /**
     * A blank name is rejected; each call returns a new Collection with empty caches, so fetched
     * data is never shared between calls.
     */
    public Collection getCollection(String collectionName)
    {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        return new Collection(velocityInstance, collectionName);
    }

    public class Collection implements RowDataSource
    {

        /**
         * 3 * 60 * 1000 gives 180,000, which is three minutes when read as milliseconds; it is
         * passed only to getVseInputBytes.
         */
        private static final int THREE_MINUTE_TIMEOUT = 3 * 60 * 1000;

        private final VelocityInstance velocityInstance;
        private final String collectionName;

        /**
         * Null means not yet fetched or not available; fetchVseStatus retries while it is null, so
         * a missing status causes a new request on each use.
         */
        private VseStatus vseStatus;
        private Element searchCollectionXml;

        private Collection(VelocityInstance velocityInstance, String collectionName)
        {
            this.velocityInstance = velocityInstance;
            this.collectionName = collectionName;
            vseStatus = null;
            searchCollectionXml = null;
        }

        /**
         * Gets the total bytes indexed by the collection.
         * This method returns "&lt;not-supported&gt;" if the function is not available on the instance.
         *
         * @return total bytes indexed
         */
        public Object getInputBytes()
        {
            // The return type is Object because the result is either a long byte count or the
            // "<not-supported>" string.
            long valueToReturn = 0;

            try
            {
                valueToReturn = velocityInstance.getVseInputBytes(collectionName, THREE_MINUTE_TIMEOUT);
            }
            catch(VelocityApiFunctionUnknownException ex)
            {
                // Only an unknown vse-input-bytes function maps to the marker; any other unknown
                // function is rethrown to the caller.
                if (ex.getFunctionName().equals("vse-input-bytes"))
                {
                    return "<not-supported>";
                }
                else
                {
                    throw ex;
                }
            }

            return valueToReturn;

        }

        public String getName()
        {
            return collectionName;
        }

        public List<CrawlRemoteConnectionStatus> getCrawlRemoteClientStatus()
        {
            // Walks status, crawler status, remote-all status and client status in turn; if any
            // level is missing, the method returns null instead of a list.
            fetchVseStatus();

            if (vseStatus == null)
            {
                return null;
            }

            CrawlerStatus crawlerStatus = vseStatus.getCrawlerStatus();
            if (crawlerStatus == null)
            {
                return null;
            }

            CrawlRemoteAllStatus crawlRemoteAllStatus = crawlerStatus.getCrawlRemoteAllStatus();
            if (crawlRemoteAllStatus == null)
            {
                return null;
            }

            CrawlRemoteClientStatus crawlRemoteClientStatus
                = crawlRemoteAllStatus.getCrawlRemoteClientStatus();
            if (crawlRemoteClientStatus == null)
            {
                return null;
            }
            return crawlRemoteClientStatus.getCrawlRemoteConnectionStatus();
        }

        public Element getCollectionXml()
        {
            fetchSearchCollectionXml();

            return searchCollectionXml;
        }

        /**
         * The returned collection status response may be null in some cases; then this
         * returns false.
         */
        public boolean statusIndicatesCollectionHasData()
        {
            // Returns true only when an index status exists and reports a document count other
            // than zero, for example 0 documents gives false.
            fetchVseStatus();

            if (vseStatus == null)
            {
                return false;
            }
            else
            {
                VseIndexStatus vseIndexStatus = vseStatus.getVseIndexStatus();
                if (vseIndexStatus == null)
                {
                    return false;
                }
                else {
                    return vseIndexStatus.getNDocs() != 0;
                }
            }
        }

        private void fetchVseStatus()
        {
            if (vseStatus == null)
            {
                // When the response is null, vseStatus stays null and the next getter asks again;
                // the same happens if the response holds no VseStatus.
                SearchCollectionStatusResponse statusResponse = velocityInstance.getSearchCollectionStatus(collectionName);
                if (statusResponse == null)
                {
                    return;
                }
                vseStatus = statusResponse.getVseStatus();
            }
        }

        private void fetchSearchCollectionXml()
        {
            if (searchCollectionXml == null)
            {
                // A null configuration is not cached as a result, so a later call fetches it
                // again.
                searchCollectionXml = velocityInstance.getCollectionConfiguration(collectionName);
            }
        }

        public String getEndpointUrl()
        {
            // Delegated directly, with no caching, because the value comes from the instance
            // rather than from the collection.
            return velocityInstance.getEndpointUrl();
        }

    }

}
