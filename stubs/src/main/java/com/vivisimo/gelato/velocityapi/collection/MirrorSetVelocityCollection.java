// Stand-in for the maker's gelato library: one engine collection kept on several instances of the stand-in engine.
package com.vivisimo.gelato.velocityapi.collection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.StandInCollection;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.VelocityCollectionDoesNotExistException;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;
import com.vivisimo.gelato.velocityapi.batch.Batchable;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

/**
 * The same collection on each instance. The first instance is the primary: it answers for the set and keeps the
 * audit log; enqueued documents are applied to every mirror that has the collection.
 */
public class MirrorSetVelocityCollection implements VelocityCollection {

    /** Joins the tokens of several collections into one. */
    static final String TOKEN_SEPARATOR = ",";

    private final String collectionName;
    /**
     * In this stub only each key's endpoint URL is read, to look up collections in the in-process
     * engine; the username and password are kept but never sent anywhere, whereas the real library
     * calls the engine's API on each instance with those credentials.
     */
    private final List<VelocityInstanceKey> instances;

    private MirrorSetVelocityCollection(Builder builder) {
        this.collectionName = builder.collectionName;
        this.instances = ImmutableList.copyOf(builder.instances);
    }

    private String primaryUrl() {
        return instances.get(0).getEndPointUrl();
    }

    @Override
    public EnqueueResponse enqueueBatch(EnqueueBatch batch, EnqueueOptions options) {
        return StandInEngine.call(engine -> {
            StandInCollection primary = engine.collection(primaryUrl(), collectionName);
            List<EnqueueResponseDetail> details = Lists.newArrayList();
            for (Map.Entry<String, Batchable> entry : batch.getBatchables().entrySet()) {
                Batchable operation = entry.getValue();
                if (primary == null) {
                    details.add(new EnqueueResponseDetail(entry.getKey(), EnqueueResponseDetail.Status.FAILURE,
                            new VelocityCollectionDoesNotExistException("No collection [" + collectionName
                                    + "] on [" + primaryUrl() + "]."), operation));
                    continue;
                }
                boolean applied = primary.enqueue(operation);
                for (VelocityInstanceKey mirror : instances.subList(1, instances.size())) {
                    StandInCollection copy = engine.collection(mirror.getEndPointUrl(), collectionName);
                    if (copy != null) {
                        copy.enqueue(operation);
                    }
                }
                if (options.isAuditLogEnabled()) {
                    primary.audit(options.getOriginatorId(), entry.getKey(), operation, applied);
                }
                details.add(new EnqueueResponseDetail(entry.getKey(), applied ? EnqueueResponseDetail.Status.SUCCESS
                        : EnqueueResponseDetail.Status.DELETE_NON_EXISTENT, null, operation));
            }
            return new EnqueueResponse(details);
        });
    }

    @Override
    public AuditLogResponse auditLogRetrieve(String originatorId, int batchSize) {
        return StandInEngine.call(engine -> {
            StandInCollection primary = engine.collection(primaryUrl(), collectionName);
            if (primary == null) {
                return new AuditLogResponse(null, ImmutableList.of(),
                        ImmutableList.of("No collection [" + collectionName + "] on [" + primaryUrl() + "]."));
            }
            return primary.auditLogRetrieve(originatorId, batchSize);
        });
    }

    @Override
    public void auditLogPurge(String token) {
        List<String> tokens = Arrays.asList(token.split(TOKEN_SEPARATOR));
        StandInEngine.call(engine -> {
            engine.existingCollection(primaryUrl(), collectionName).auditLogPurge(tokens);
            return null;
        });
    }

    @Override
    public void createAndValidate(Element configuration) {
        StandInEngine.call(engine -> {
            for (VelocityInstanceKey instance : instances) {
                engine.createCollection(instance.getEndPointUrl(), collectionName, configuration);
            }
            return null;
        });
    }

    @Override
    public void createAndValidate(CreateVelocityCollectionRequest request) {
        Element configuration = request.getConfigurationXml() != null ? request.getConfigurationXml()
                : configuration(null, request.getCollectionConfiguration());
        if (request.getShardIdentifier() == null) {
            createAndValidate(configuration);
            return;
        }
        String url = StandInEngine.canonical(request.getShardIdentifier().getUrl());
        for (VelocityInstanceKey instance : instances) {
            if (instance.getEndPointUrl().equals(url)) {
                StandInEngine.call(engine -> engine.createCollection(url, collectionName, configuration));
                return;
            }
        }
        throw new VelocityException("[" + url + "] does not serve collection [" + collectionName + "].");
    }

    @Override
    public void createAndValidate(CollectionConfiguration configuration) {
        createAndValidate(configuration(null, configuration));
    }

    /** The base collection of that name (a minimal configuration for null) with the options applied. */
    static Element configuration(String baseCollectionName, CollectionConfiguration options) {
        Element configuration = baseCollectionName == null
                ? XmlUtils.stringToElement("<vse-collection><vse-config/></vse-collection>")
                : StandInEngine.repositoryNode(baseCollectionName);
        if (configuration == null) {
            throw new VelocityException("No base collection [" + baseCollectionName + "] in the repository.");
        }
        if (options != null) {
            options.applyToConfiguration(configuration);
        }
        return configuration;
    }

    @Override
    public boolean exists() {
        return StandInEngine.call(engine -> {
            for (VelocityInstanceKey instance : instances) {
                if (engine.collection(instance.getEndPointUrl(), collectionName) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Override
    public Element getCollectionConfiguration() {
        return StandInEngine.call(engine -> {
            for (VelocityInstanceKey instance : instances) {
                StandInCollection collection = engine.collection(instance.getEndPointUrl(), collectionName);
                if (collection != null) {
                    return collection.getConfiguration();
                }
            }
            throw new VelocityCollectionDoesNotExistException("No collection [" + collectionName + "].");
        });
    }

    @Override
    public void createOrUpdateVseCollectionConfiguration(Element configuration) {
        StandInEngine.call(engine -> {
            for (VelocityInstanceKey instance : instances) {
                if (!engine.createCollection(instance.getEndPointUrl(), collectionName, configuration)) {
                    engine.collection(instance.getEndPointUrl(), collectionName).setConfiguration(configuration);
                }
            }
            return null;
        });
    }

    @Override
    public String getCollectionName() {
        return collectionName;
    }

    /** Searches the primary, which holds every document of the set; none if it has no collection. */
    @Override
    public List<DocumentIdentifier> search(String fieldName, String value, String namespace) {
        return StandInEngine.call(engine -> {
            StandInCollection primary = engine.collection(primaryUrl(), collectionName);
            List<DocumentIdentifier> found = Lists.newArrayList();
            if (primary != null) {
                for (String vseKey : primary.search(fieldName, value, namespace)) {
                    found.add(new DocumentIdentifier(vseKey));
                }
            }
            return found;
        });
    }

    @Override
    public void moveInstance(MoveInstanceRequest request) {
        move(request);
    }

    /** Copies the shard's collection to the target, calls back, then removes it from the source. */
    static void move(MoveInstanceRequest request) {
        ShardKey shard = request.getShardKey();
        String name = new ShardNameFactory().create(shard.getCollectionName(), shard.getShardNumber(),
                shard.getTotalShards());
        String source = request.getSource().getEndPointUrl();
        String target = request.getTarget().getEndPointUrl();
        StandInEngine.call(engine -> engine.instance(target).put(name,
                (StandInCollection) SerializationUtils.clone(engine.existingCollection(source, name))));
        request.getMoveInstanceCallback().newInstanceDoneRebasing(request);
        if (!source.equals(target)) {
            StandInEngine.call(engine -> engine.instance(source).remove(name));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        MirrorSetVelocityCollection rhs = (MirrorSetVelocityCollection) obj;
        return new EqualsBuilder().append(collectionName, rhs.collectionName).append(instances, rhs.instances)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(collectionName).append(instances).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("collectionName", collectionName).append("instances", instances)
                .toString();
    }

    public static class Builder {

        private final String collectionName;
        private final List<VelocityInstanceKey> instances = Lists.newArrayList();

        public Builder(String collectionName) {
            Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
            this.collectionName = collectionName;
        }

        /** Adds a mirror; the first one added is the primary. */
        public Builder addVelocityInstance(String url, String username, String password) {
            instances.add(new VelocityInstanceKey(url, username, password));
            return this;
        }

        public MirrorSetVelocityCollection build() {
            Preconditions.checkArgumentNotEmpty(instances, "instances");
            return new MirrorSetVelocityCollection(this);
        }
    }
}
