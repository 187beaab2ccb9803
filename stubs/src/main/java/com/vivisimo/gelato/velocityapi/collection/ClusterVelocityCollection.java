// Stand-in for the maker's gelato library: a collection split into shards, each document kept by one shard.
package com.vivisimo.gelato.velocityapi.collection;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.vivisimo.gelato.stubs.AuditLogEntry;
import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.batch.Batchable;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

/**
 * Routes each document to one shard by a stable hash of its vse-key; everything else goes to every shard. Its
 * audit-log token joins the tokens of the shards.
 */
public class ClusterVelocityCollection implements VelocityCollection {

    private final List<Shard> shards;
    private final String collectionName;
    private final String baseCollectionName;

    private ClusterVelocityCollection(Builder builder) {
        this.shards = ImmutableList.copyOf(builder.shards);
        this.collectionName = builder.collectionName;
        this.baseCollectionName = builder.baseCollectionName;
    }

    private Shard shard(int shardNumber) {
        for (Shard shard : shards) {
            if (shard.getShardNumber() == shardNumber) {
                return shard;
            }
        }
        throw new VelocityException("Collection [" + collectionName + "] has no shard " + shardNumber + ".");
    }

    @Override
    public EnqueueResponse enqueueBatch(EnqueueBatch batch, EnqueueOptions options) {
        Map<Shard, EnqueueBatch> batches = Maps.newLinkedHashMap();
        List<EnqueueResponseDetail> details = Lists.newArrayList();
        int totalShards = shards.get(0).getTotalShards();
        for (Map.Entry<String, Batchable> entry : batch.getBatchables().entrySet()) {
            try {
                Shard shard = shard(Math.floorMod(entry.getValue().getVseKey().hashCode(), totalShards) + 1);
                batches.computeIfAbsent(shard, s -> new EnqueueBatch()).addBatchable(entry.getKey(), entry.getValue());
            } catch (VelocityException e) {
                details.add(new EnqueueResponseDetail(entry.getKey(), EnqueueResponseDetail.Status.FAILURE, e,
                        entry.getValue()));
            }
        }
        for (Map.Entry<Shard, EnqueueBatch> shardBatch : batches.entrySet()) {
            details.addAll(shardBatch.getKey().getCollection().enqueueBatch(shardBatch.getValue(), options)
                    .getDetails());
        }
        return new EnqueueResponse(details);
    }

    @Override
    public AuditLogResponse auditLogRetrieve(String originatorId, int batchSize) {
        List<String> tokens = Lists.newArrayList();
        List<AuditLogEntry> entries = Lists.newArrayList();
        List<String> errors = Lists.newArrayList();
        for (Shard shard : shards) {
            if (entries.size() < batchSize) {
                AuditLogResponse response =
                        shard.getCollection().auditLogRetrieve(originatorId, batchSize - entries.size());
                if (response.getToken() != null) {
                    tokens.add(response.getToken());
                }
                entries.addAll(response.getAuditLogEntries());
                errors.addAll(response.getErrors());
            }
        }
        String token = tokens.isEmpty() ? null : StringUtils.join(tokens, MirrorSetVelocityCollection.TOKEN_SEPARATOR);
        return new AuditLogResponse(token, entries, errors);
    }

    @Override
    public void auditLogPurge(String token) {
        for (Shard shard : shards) {
            shard.getCollection().auditLogPurge(token);
        }
    }

    @Override
    public void createAndValidate(Element configuration) {
        for (Shard shard : shards) {
            shard.getCollection().createAndValidate(configuration);
        }
    }

    @Override
    public void createAndValidate(CreateVelocityCollectionRequest request) {
        Element configuration = request.getConfigurationXml() != null ? request.getConfigurationXml()
                : MirrorSetVelocityCollection.configuration(baseCollectionName, request.getCollectionConfiguration());
        ShardIdentifier shardIdentifier = request.getShardIdentifier();
        if (shardIdentifier == null) {
            createAndValidate(configuration);
            return;
        }
        shard(shardIdentifier.getShardNumber()).getCollection().createAndValidate(
                new CreateVelocityCollectionRequest.Builder().configurationXml(configuration)
                        .shardIdentifier(shardIdentifier).build());
    }

    @Override
    public void createAndValidate(CollectionConfiguration configuration) {
        createAndValidate(MirrorSetVelocityCollection.configuration(baseCollectionName, configuration));
    }

    @Override
    public boolean exists() {
        for (Shard shard : shards) {
            if (!shard.getCollection().exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Element getCollectionConfiguration() {
        return shard(1).getCollection().getCollectionConfiguration();
    }

    @Override
    public void createOrUpdateVseCollectionConfiguration(Element configuration) {
        for (Shard shard : shards) {
            shard.getCollection().createOrUpdateVseCollectionConfiguration(configuration);
        }
    }

    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public List<DocumentIdentifier> search(String fieldName, String value, String namespace) {
        List<DocumentIdentifier> found = Lists.newArrayList();
        for (Shard shard : shards) {
            found.addAll(shard.getCollection().search(fieldName, value, namespace));
        }
        return found;
    }

    @Override
    public void moveInstance(MoveInstanceRequest request) {
        MirrorSetVelocityCollection.move(request);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ClusterVelocityCollection rhs = (ClusterVelocityCollection) obj;
        return new EqualsBuilder().append(collectionName, rhs.collectionName)
                .append(baseCollectionName, rhs.baseCollectionName).append(shards, rhs.shards).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(collectionName).append(baseCollectionName).append(shards).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("collectionName", collectionName)
                .append("baseCollectionName", baseCollectionName).append("shards", shards).toString();
    }

    public static class Builder {

        private final List<Shard> shards;
        private final String collectionName;
        private String baseCollectionName;

        public Builder(List<Shard> shards, String collectionName) {
            Preconditions.checkArgumentNotEmpty(shards, "shards");
            Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
            this.shards = shards;
            this.collectionName = collectionName;
        }

        /** The repository collection that new shards are created from. */
        public Builder baseCollectionName(String baseCollectionName) {
            this.baseCollectionName = baseCollectionName;
            return this;
        }

        public ClusterVelocityCollection build() {
            return new ClusterVelocityCollection(this);
        }
    }
}
