// Stand-in for the Data Explorer Engine ("Velocity") server: one collection of an engine instance.
package com.vivisimo.gelato.velocityapi;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.stubs.AuditLogEntry;
import com.vivisimo.gelato.stubs.CrawlDelete;
import com.vivisimo.gelato.stubs.Log;
import com.vivisimo.gelato.stubs.LogMessage;
import com.vivisimo.gelato.velocityapi.batch.Batchable;
import com.vivisimo.gelato.velocityapi.model.AuditLogResponse;
import com.vivisimo.gelato.velocityapi.model.DeleteDocument;
import com.vivisimo.gelato.velocityapi.model.DeleteFieldUpdate;
import com.vivisimo.gelato.velocityapi.model.DocumentUpdate;
import com.vivisimo.gelato.velocityapi.model.FieldUpdate;
import com.vivisimo.gelato.velocityapi.model.VelocityBinaryData;
import com.vivisimo.gelato.velocityapi.model.VelocityField;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A collection: its vse-collection configuration, its documents by vse-key, crawler and indexer state, the bytes of
 * input enqueued, and the audit log of enqueues not yet purged.
 */
public final class StandInCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String configuration;
    private boolean crawlerRunning;
    private boolean indexerRunning;
    private long inputBytes;
    private final Map<String, StoredDocument> documents = new LinkedHashMap<>();
    private final List<AuditRecord> auditLog = Lists.newArrayList();

    StandInCollection(String name, Element configuration) {
        this.name = name;
        setConfiguration(configuration);
    }

    public String getName() {
        return name;
    }

    /** A copy of the configuration, the document element of its own document. */
    public Element getConfiguration() {
        return XmlUtils.stringToElement(configuration);
    }

    /** Keeps a copy of the vse-collection element, named after this collection. */
    public void setConfiguration(Element vseCollection) {
        Document document = XmlUtils.newDocument();
        Element copy = (Element) document.appendChild(document.importNode(vseCollection, true));
        copy.setAttribute("name", name);
        configuration = XmlUtils.nodeToString(copy);
    }

    public boolean isCrawlerRunning() {
        return crawlerRunning;
    }

    public void setCrawlerRunning(boolean crawlerRunning) {
        this.crawlerRunning = crawlerRunning;
    }

    public boolean isIndexerRunning() {
        return indexerRunning;
    }

    public void setIndexerRunning(boolean indexerRunning) {
        this.indexerRunning = indexerRunning;
    }

    public long getInputBytes() {
        return inputBytes;
    }

    /** The documents by vse-key, in the order they were first added. */
    public Map<String, StoredDocument> getDocuments() {
        return documents;
    }

    /**
     * Applies one enqueued operation (and starts the crawler): an update replaces the record and keeps its sections,
     * a field update adds or replaces one section. False for the delete of a document that does not exist.
     */
    public boolean enqueue(Batchable operation) {
        crawlerRunning = true;
        String vseKey = operation.getVseKey();
        StoredDocument document = documents.get(vseKey);
        if (operation instanceof DocumentUpdate) {
            DocumentUpdate update = (DocumentUpdate) operation;
            StoredDocument updated = new StoredDocument(update);
            if (document != null) {
                updated.sections.putAll(document.sections);
            }
            documents.put(vseKey, updated);
            inputBytes += bytes(update.getVelocityFields(), update.getBinaryData());
        } else if (operation instanceof FieldUpdate) {
            FieldUpdate update = (FieldUpdate) operation;
            if (document == null) {
                document = new StoredDocument(null);
                documents.put(vseKey, document);
            }
            document.sections.put(update.getUpdateId(), update);
            inputBytes += bytes(update.getVelocityFields(), update.getBinaryData());
        } else if (operation instanceof DeleteDocument) {
            return documents.remove(vseKey) != null;
        } else if (document != null) {
            document.sections.remove(((DeleteFieldUpdate) operation).getSectionId());
            if (document.record == null && document.sections.isEmpty()) {
                documents.remove(vseKey);
            }
        }
        return true;
    }

    /** Removes every document. */
    public void clear() {
        documents.clear();
    }

    /**
     * The vse-keys of the documents with a field of that name and exactly that value, in the whole record or a
     * section; with a namespace, only in the record or sections enqueued under that namespace.
     */
    public List<String> search(String fieldName, String value, String namespace) {
        List<String> vseKeys = Lists.newArrayList();
        for (Map.Entry<String, StoredDocument> entry : documents.entrySet()) {
            DocumentUpdate record = entry.getValue().record;
            boolean found = record != null
                    && matches(record.getNamespace(), record.getVelocityFields(), fieldName, value, namespace);
            for (FieldUpdate section : entry.getValue().sections.values()) {
                found |= matches(section.getNamespace(), section.getVelocityFields(), fieldName, value, namespace);
            }
            if (found) {
                vseKeys.add(entry.getKey());
            }
        }
        return vseKeys;
    }

    private static boolean matches(String partNamespace, Collection<VelocityField> fields, String fieldName,
            String value, String namespace) {
        if (namespace != null && !namespace.equals(partNamespace)) {
            return false;
        }
        for (VelocityField field : fields) {
            if (fieldName.equals(field.getName()) && value.equals(field.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static long bytes(Collection<VelocityField> fields, Collection<VelocityBinaryData> binaryData) {
        long bytes = 0;
        for (VelocityField field : fields) {
            bytes += field.getValue() == null ? 0 : field.getValue().getBytes(Charsets.UTF_8).length;
        }
        for (VelocityBinaryData data : binaryData) {
            bytes += data.getBytes().length;
        }
        return bytes;
    }

    /** Records the outcome of an enqueue for its originator. */
    public void audit(String originatorId, String enqueueId, Batchable operation, boolean applied) {
        auditLog.add(new AuditRecord(originatorId, enqueueId, operation.getVseKey(), applied));
    }

    /**
     * Up to batchSize audit entries of the originator, oldest first, under a new token that marks them for
     * {@link #auditLogPurge}; the token is null when there are none.
     */
    public AuditLogResponse auditLogRetrieve(String originatorId, int batchSize) {
        String token = UUID.randomUUID().toString();
        List<AuditLogEntry> entries = Lists.newArrayList();
        for (AuditRecord record : auditLog) {
            if (entries.size() < batchSize && originatorId.equals(record.originatorId)) {
                record.token = token;
                entries.add(record.toEntry());
            }
        }
        return new AuditLogResponse(entries.isEmpty() ? null : token, entries, Lists.<String>newArrayList());
    }

    /** Removes the audit entries retrieved under any of the tokens. */
    public void auditLogPurge(Collection<String> tokens) {
        for (Iterator<AuditRecord> records = auditLog.iterator(); records.hasNext(); ) {
            if (tokens.contains(records.next().token)) {
                records.remove();
            }
        }
    }

    /** A document: the whole record of its last update, if any, and its sections by id. */
    public static final class StoredDocument implements Serializable {

        private static final long serialVersionUID = 1L;

        private final DocumentUpdate record;
        private final Map<String, FieldUpdate> sections = new LinkedHashMap<>();

        private StoredDocument(DocumentUpdate record) {
            this.record = record;
        }

        public Map<String, FieldUpdate> getSections() {
            return sections;
        }
    }

    private static final class AuditRecord implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String originatorId;
        private final String enqueueId;
        private final String vseKey;
        private final boolean applied;
        private String token;

        private AuditRecord(String originatorId, String enqueueId, String vseKey, boolean applied) {
            this.originatorId = originatorId;
            this.enqueueId = enqueueId;
            this.vseKey = vseKey;
            this.applied = applied;
        }

        /** Success, or a crawl-delete error for a document that did not exist. */
        private AuditLogEntry toEntry() {
            AuditLogEntry entry = new AuditLogEntry();
            entry.setEnqueueId(enqueueId);
            if (applied) {
                entry.setStatus("successful");
                return entry;
            }
            entry.setStatus("unsuccessful");
            LogMessage message = new LogMessage();
            message.setFunction("crawl-delete");
            message.setMessage("No document with vse-key [" + vseKey + "] to delete.");
            Log log = new Log();
            log.getLogNodes().add(new JAXBElement<>(new QName("error"), LogMessage.class, message));
            CrawlDelete delete = new CrawlDelete();
            delete.setState("error");
            delete.setSiphoned("nonexistent");
            delete.setLog(log);
            entry.getCrawlDelete().add(delete);
            return entry;
        }
    }
}
