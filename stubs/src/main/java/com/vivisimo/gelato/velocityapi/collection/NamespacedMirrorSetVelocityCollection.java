// Stand-in for the maker's gelato library: a mirror set whose documents carry their namespace (the record type).
package com.vivisimo.gelato.velocityapi.collection;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.CollectionConfiguration;
import com.vivisimo.gelato.velocityapi.batch.EnqueueBatch;
import com.vivisimo.gelato.velocityapi.batch.EnqueueOptions;
import com.vivisimo.gelato.velocityapi.document.identifier.DocumentIdentifier;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Element;

/** The stand-in engine keeps each document's namespace with it, so this delegates to the mirror set. */
public class NamespacedMirrorSetVelocityCollection implements VelocityCollection {

    private final MirrorSetVelocityCollection mirrorSet;

    public NamespacedMirrorSetVelocityCollection(MirrorSetVelocityCollection mirrorSet) {
        Preconditions.checkArgumentNotNull(mirrorSet, "mirrorSet");
        this.mirrorSet = mirrorSet;
    }

    @Override
    public EnqueueResponse enqueueBatch(EnqueueBatch batch, EnqueueOptions options) {
        return mirrorSet.enqueueBatch(batch, options);
    }

    @Override
    public AuditLogResponse auditLogRetrieve(String originatorId, int batchSize) {
        return mirrorSet.auditLogRetrieve(originatorId, batchSize);
    }

    @Override
    public void auditLogPurge(String token) {
        mirrorSet.auditLogPurge(token);
    }

    @Override
    public void createAndValidate(Element configuration) {
        mirrorSet.createAndValidate(configuration);
    }

    @Override
    public void createAndValidate(CreateVelocityCollectionRequest request) {
        mirrorSet.createAndValidate(request);
    }

    @Override
    public void createAndValidate(CollectionConfiguration configuration) {
        mirrorSet.createAndValidate(configuration);
    }

    @Override
    public boolean exists() {
        return mirrorSet.exists();
    }

    @Override
    public Element getCollectionConfiguration() {
        return mirrorSet.getCollectionConfiguration();
    }

    @Override
    public void createOrUpdateVseCollectionConfiguration(Element configuration) {
        mirrorSet.createOrUpdateVseCollectionConfiguration(configuration);
    }

    @Override
    public String getCollectionName() {
        return mirrorSet.getCollectionName();
    }

    @Override
    public List<DocumentIdentifier> search(String fieldName, String value, String namespace) {
        return mirrorSet.search(fieldName, value, namespace);
    }

    @Override
    public void moveInstance(MoveInstanceRequest request) {
        mirrorSet.moveInstance(request);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj != null && obj.getClass() == getClass()
                && mirrorSet.equals(((NamespacedMirrorSetVelocityCollection) obj).mirrorSet));
    }

    @Override
    public int hashCode() {
        return mirrorSet.hashCode() + 1;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("mirrorSet", mirrorSet).toString();
    }
}
