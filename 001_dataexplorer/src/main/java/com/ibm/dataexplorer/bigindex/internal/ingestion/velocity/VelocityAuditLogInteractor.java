package com.ibm.dataexplorer.bigindex.internal.ingestion.velocity;

import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.internal.ingestion.enqueue.DestinationMapper;
import com.vivisimo.gelato.stubs.AuditLogEntry;
import com.vivisimo.gelato.stubs.CrawlDelete;
import com.vivisimo.gelato.stubs.CrawlUrl;
import com.vivisimo.gelato.stubs.LightCrawlerEntry;
import com.vivisimo.gelato.stubs.Log;
import com.vivisimo.gelato.stubs.LogMessage;
import com.vivisimo.gelato.utils.LoggerUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.collection.VelocityCollection;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.slf4j.Logger;

/**
 *
 * Interacts with the Velocity audit log.
 */
public class VelocityAuditLogInteractor {

  private static final Logger LOGGER = LoggerUtils.getLogger(VelocityAuditLogInteractor.class);

  public static final String AUDIT_LOG_SUCCESS = "successful";
  public static final String CRAWL_URL_SIPHONED_DUPLICATE = "duplicate";
  public static final String CRAWL_URL_SIPHONED_NON_EXISTENT = "nonexistent";
  public static final String CRAWL_URL_STATE_ERROR = "error";
  public static final String CRAWL_URL_STATE_WARNING = "warning";
  
  private final DestinationMapper mapper;
    
  public VelocityAuditLogInteractor(DestinationMapper mapper) {
    
    Preconditions.checkArgumentNotNull(mapper, "mapper");
    
    this.mapper = mapper;
  }

  /**
   * Returns null when the audit log cannot be read even after reloading the collection, or when
   * the response carries no token.
   */
  public AuditLogInfo queryAuditLog(String clusterCollectionName,
                                    String originatorId,
                                    int batchSize) {
    Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
    Preconditions.checkArgumentNotNull(originatorId, "originatorId");
    Preconditions.checkArgumentIsAtLeast(batchSize, 1, "batchSize");
    
    LOGGER.debug("AuditLogInteractor querying the audit log for " +
                 "clusterCollection[{}], originatorId[{}], batchSize[{}].",
                 clusterCollectionName, originatorId, batchSize);
    
    VelocityCollection velocityCollection =
              mapper.getVelocityCollectionForClusterCollection(clusterCollectionName);

    AuditLogResponse response = getAuditLogResponse(velocityCollection,
                                                    originatorId,
                                                    batchSize);

    // If the response is null (the retrieve failed) or contains an error
    if (response == null ||
        (response.getErrors() != null) &&
        (response.getErrors().size() > 0)) {

      // Try reinitializing the velocity collection since a discovery
      // agent may have been invoked since the last call was made.
      // If the new velocityCollection object is in fact different
      // then surf again.
      boolean shouldRetry = false;
      // A retried response is kept whatever it contains. The loop only ends when a reload gives a
      // collection equal to the last one used, so one more reload follows every retry.
      do {
        VelocityCollection reloadedVelocityCollection =
          mapper.reloadVelocityCollectionForClusterCollection(clusterCollectionName);

        // Compares against the collection last used, not the first one, so each distinct reload is
        // tried at most once in a row.
        if (shouldRetry(velocityCollection, reloadedVelocityCollection)) {
          response = getAuditLogResponse(reloadedVelocityCollection,
                                         originatorId,
                                         batchSize);

          // Update the last used velocity collection with reloadedVelocity collection
          velocityCollection = reloadedVelocityCollection;

          // Retry
          shouldRetry = true;

        } else {

          // The actual or reloaded velocity collection was verified, so do not retry
          shouldRetry = false;
        }
      } while (shouldRetry);
    }

    // return null if the audit log response is null
    if (response != null) {
      // This can still give null when the response has no token.
      return parseAuditLogRepsonse(response);
    }

    return null;

  }
  
  /**
   * Purge failures never reach the caller. Any Exception is caught, and it is logged at warn only
   * once a reload gives an equal collection.
   */
  public void purgeAuditLog(String clusterCollectionName, String token) {
    Preconditions.checkArgumentNotBlank(clusterCollectionName, "clusterCollectionName");
    Preconditions.checkArgumentNotNull(token, "token");

    VelocityCollection velocityCollection =
      mapper.getVelocityCollectionForClusterCollection(clusterCollectionName);

    LOGGER.debug("AuditLogInteractor purging audit log for velocityCollection[{}], " +
                 "token[{}].", velocityCollection, token);

    boolean shouldRetry = false;
    do {
      try {
        // This call does not return anything, so do not retry.
        shouldRetry = false;
        
        // The flag is cleared before the call, so a call that returns normally ends the loop.
        velocityCollection.auditLogPurge(token);
      } catch (Exception e) { 

        // Try reinitializing the velocity collection since a discovery
        // agent may have been invoked since the last call was made.
        // If the new velocityCollection object is in fact different
        // then retry purge audit log.
        VelocityCollection reloadedVelocityCollection =
          mapper.reloadVelocityCollectionForClusterCollection(clusterCollectionName);
        
        // A different collection means the purge is tried again on it with the same token.
        if (shouldRetry(velocityCollection, reloadedVelocityCollection)) {
          shouldRetry = true;

          // Update the last used velocity collection with reloadedVelocity collection
          velocityCollection = reloadedVelocityCollection;
        } else {
          shouldRetry = false;
          LOGGER.warn("AuditLogInteractor failed to purge audit log for " +
                      "velocityCollection[{}]", velocityCollection, e);
        }
      }
    } while (shouldRetry);
  }

  /**
   * Only VelocityException is turned into a null result. Other runtime exceptions from the
   * retrieve propagate to the caller.
   */
  private AuditLogResponse getAuditLogResponse(VelocityCollection velocityCollection,
                                               String originatorId,
                                               int batchSize) {

    AuditLogResponse response = null;

    try {
      response = velocityCollection.auditLogRetrieve(originatorId, batchSize);
    } catch (VelocityException e) {
      LOGGER.warn("AuditLogInteractor failed to retrieve audit log for " +
                  "velocityCollection[{}], originatorId[{}], batchSize[{}].",
                  velocityCollection, originatorId, batchSize, e);
    }

    return response;
  }

  /**
   * A null token yields a null result even when entries are present. The items follow entry order.
   * A failed entry can add up to two items, one from crawl-delete and one from crawl-url, plus one
   * item for each light-crawler entry.
   */
  private AuditLogInfo parseAuditLogRepsonse(AuditLogResponse response) {

    String token = response.getToken();

    if (token != null) {
      LOGGER.debug("AuditLogInteractor found {} audit log entries.",
                   response.getAuditLogEntries().size());

      List<AuditLogItem> auditLogEntries = Lists.newArrayList();

      // Go through and parse the audit log entries
      for (AuditLogEntry entry : response.getAuditLogEntries()) {

        String enqueueId = entry.getEnqueueId();

        // Entries without an enqueue id add no item of their own, but their light-crawler entries
        // below are still read.
        if (enqueueId != null) {
          // Check to make sure the status is success
          if (AUDIT_LOG_SUCCESS.equals(entry.getStatus())) {
            // If the status is success then there is no need to look for other
            // entries such as <crawlUrl> or <crawlDelete> containing warnings.
            LOGGER.debug("AuditLogInteractor found success in audit log for " +
                         "enqueueId[{}].", enqueueId);
            auditLogEntries.add(new AuditLogItem.Builder(entry.getEnqueueId(),
                                                         AuditLogItem.State.SUCCESS).build());

          } else {

            LOGGER.debug("AuditLogInteractor found failure in audit log for " +
                         "enqueueId[{}].", enqueueId);

            // Check to see if it contains <crawlDelete> errors
            List<CrawlDelete> crawlDeletes = entry.getCrawlDelete();
            // A failed entry with no crawl-delete and no crawl-url in error or warning state adds
            // no item at all.
            AuditLogItem crawlDeleteItem = parseCrawlDeletes(entry, crawlDeletes);
            
            if (crawlDeleteItem != null) {
              auditLogEntries.add(crawlDeleteItem);
            }

            // Check to see if it contains <crawlUrl> errors
            List<CrawlUrl> crawlUrls = entry.getCrawlUrl();
            AuditLogItem crawlUrlItem = parseCrawlUrls(entry, crawlUrls);
            
            if (crawlUrlItem != null) {
              auditLogEntries.add(crawlUrlItem);
            }
          }
        }

        // This runs regardless of the enqueue id or status of the enclosing entry.
        for (LightCrawlerEntry lce : entry.getLightCrawlerEntry()) {
          auditLogEntries.add(parseLightCrawlerEntry(lce));
        }
      }

      return new AuditLogInfo(response.getToken(), auditLogEntries);
    }

    return null;

  }

  /**
   * Only the first crawl-delete is read. Error with siphoned "nonexistent" counts as success.
   * Every other combination, including non-error states, becomes ERROR. An empty or null list
   * gives null.
   */
  private AuditLogItem parseCrawlDeletes(AuditLogEntry entry,
                                         List<CrawlDelete> crawlDeletes) {

    // NOTE: There should only be 1 crawl delete
    AuditLogItem crawlDeleteItem = null;
    if ((crawlDeletes != null) && (crawlDeletes.size() > 0)) {

      CrawlDelete crawlDelete = crawlDeletes.get(0);

      // If it is an error and it was because the item was
      // not in the collection, then it is not really an
      // error.  Thus we can consider that success.
      if (CRAWL_URL_STATE_ERROR.equals(crawlDelete.getState()) &&
          CRAWL_URL_SIPHONED_NON_EXISTENT.equals(crawlDelete.getSiphoned())) {
        crawlDeleteItem =
          new AuditLogItem.Builder(entry.getEnqueueId(), AuditLogItem.State.SUCCESS).build();
      } else {
        crawlDeleteItem = buildAuditLogItem(entry.getEnqueueId(),
                                            AuditLogItem.State.ERROR,
                                            crawlDelete);
      }
    }

    return crawlDeleteItem;
  }

  /**
   * Only the first crawl-url is read. Error maps to ERROR and warning maps to PARTIAL_SUCCESS. Any
   * other state, or an empty or null list, gives null.
   */
  private AuditLogItem parseCrawlUrls(AuditLogEntry entry,
                                      List<CrawlUrl> crawlUrls) {

    AuditLogItem crawlUrlItem = null;

    // NOTE: There should only be 1 crawl URL
    if ((crawlUrls != null) && (crawlUrls.size() > 0)) {
      CrawlUrl crawlUrl = crawlUrls.get(0);

      // If the state is an error
      if (CRAWL_URL_STATE_ERROR.equals(crawlUrl.getState())) {
        crawlUrlItem =
          buildAuditLogItem(entry.getEnqueueId(),
                            AuditLogItem.State.ERROR,
                            crawlUrl);
      } else if (CRAWL_URL_STATE_WARNING.equals(crawlUrl.getState())) {
        crawlUrlItem =
          buildAuditLogItem(entry.getEnqueueId(),
                            AuditLogItem.State.PARTIAL_SUCCESS,
                            crawlUrl);
      }
    }

    return crawlUrlItem;
  }

  private AuditLogItem buildAuditLogItem(String enqueueId, AuditLogItem.State state, CrawlUrl crawlUrl) {
    
    AuditLogItem.Builder auditLogItemBuilder =
      new AuditLogItem.Builder(enqueueId, state);

    // If there are errors they need to be added to the record.
    addErrorsToAuditLogItemBuilder(auditLogItemBuilder, crawlUrl.getLog());

    return auditLogItemBuilder.build();
  }

  private AuditLogItem buildAuditLogItem(String enqueueId, AuditLogItem.State state, CrawlDelete crawlDelete) {
    
    AuditLogItem.Builder auditLogItemBuilder =
      new AuditLogItem.Builder(enqueueId, state);

    // If there are errors they need to be added to the record.
    addErrorsToAuditLogItemBuilder(auditLogItemBuilder, crawlDelete.getLog());

    return auditLogItemBuilder.build();
  }
  
  private AuditLogItem buildAuditLogItemWithErrors(final String enqueueId, final AuditLogItem.State state,
                                                   final LightCrawlerEntry lce) {
    AuditLogItem.Builder auditLogItemBuilder =
            new AuditLogItem.Builder(enqueueId, state);
    
    // If there are errors they need to be added to the record.
    addErrorsToAuditLogItemBuilder(auditLogItemBuilder, lce.getLog()); 

    return auditLogItemBuilder.build();
  }

  /**
   * Adds one error string per non-null message, and null messages are skipped. A missing log or
   * empty node list adds a placeholder error instead.
   */
  private void addErrorsToAuditLogItemBuilder(AuditLogItem.Builder auditLogItemBuilder, Log log) {
    if (log != null && log.getLogNodes().size() != 0) {
      for (JAXBElement<LogMessage> message : log.getLogNodes()) {
        LogMessage msg = message.getValue();
        if (msg != null) {
          // The style drops the class name and hash, so an entry reads like
          // "[id=3,fid=1,function=f,cpu-time=0,date=d,time=t,message=m]". Null fields print as
          // "<null>".
          ToStringBuilder toStringBuilder = new ToStringBuilder(LogMessage.class,
                      new NoClassNameOrHashCodeToStringStyle())
              .append("id", msg.getId())
              .append("fid", msg.getFid())
              .append("function", msg.getFunction())
              .append("cpu-time", msg.getCputime())
              .append("date", msg.getDate())
              .append("time", msg.getTime())
              .append("message", msg.getMessage());
          auditLogItemBuilder.addError(toStringBuilder.toString()); 
        } 
      }
    } else {
      auditLogItemBuilder.addError("No log node found"); 
    }    
  }
  
  /**
  * This makes a shorter string when it is invoked.
  */
  private class NoClassNameOrHashCodeToStringStyle extends ToStringStyle {

    private static final long serialVersionUID = 1L;

    public NoClassNameOrHashCodeToStringStyle() {
      setUseClassName(false);
      setUseIdentityHashCode(false);
    }

  }
 
  /**
   * Success here means no log nodes at all. A log whose node list is null also counts as success.
   */
  private AuditLogItem parseLightCrawlerEntry(LightCrawlerEntry lce) {

    // NOTE: There should only be 1 light-cralwer entry

    // Determine if you were successful
    // We are successful if no <log> or no <log-nodes> can be found
    boolean wasSuccessful =
      (lce.getLog() == null) || (lce.getLog().getLogNodes() == null) ||
      (lce.getLog().getLogNodes().size() == 0);

    LOGGER.debug("AuditLogInteractor found light-crawler-entry for enqueueId[{}] with " +
                 "wasSuccessful[{}].", lce.getEnqueueId(), wasSuccessful);

    if (!wasSuccessful) {
      return buildAuditLogItemWithErrors(lce.getEnqueueId(),
                                         AuditLogItem.State.ERROR,
                                         lce);
    }
    
    return new AuditLogItem.Builder(lce.getEnqueueId(), AuditLogItem.State.SUCCESS).build();

  }

  /**
   * If the new velocity collection is different from the old velocity
   * collection then you should retry the audit log retrieve.
   */
  private boolean shouldRetry(VelocityCollection oldVelocityCollection,
                              VelocityCollection newVelocityCollection) {
    
    // If the old and new velocity collections are different then return true
    if (!oldVelocityCollection.equals(newVelocityCollection)) {
      // Both retry loops rely entirely on VelocityCollection.equals. An equal reload stops
      // retrying.
      return true;
    }

    return false;
  }

}
