/*
 * Writes a configuration into a new DOM document, giving the layout that ConfigurationFromXml
 * reads. The entity model, the data sources and the data stores are written in that order, one
 * element per object and its properties as attributes. The append helper leaves out null values
 * and writes enum constants in lower case, so unset properties reach the reader as absent
 * attributes and enum names can be matched again when read. The tokenization and field options of
 * a field become child elements only when the field has them.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a {@link Configuration} as XML, the format that {@link ConfigurationFromXml} reads: element names are the
 * kebab-case class names, attribute names the kebab-case properties, under the root {@code <configuration>}. The
 * persistent version is not written.
 */
public class ConfigurationToXml {

    /** @return the document element of a new document holding the configuration */
    public Element toXml(Configuration configuration) {
        Preconditions.checkArgumentNotNull(configuration, "configuration");
        // Each call builds a new document; the returned root belongs to it and is already its
        // document element.
        Document document = XmlUtils.newDocument();
        Element root = document.createElement("configuration");
        document.appendChild(root);

        // All three sections are written even when empty, so the reader always finds each of them.
        Element entityModel = append(root, "entity-model");
        for (EntityDefinition entityDefinition : configuration.getEntityModel().getEntityDefinitions()) {
            Element definition = append(entityModel, "entity-definition", "name", entityDefinition.getName(),
                    "store-name", entityDefinition.getStoreName());
            for (Field field : entityDefinition.getFields()) {
                appendField(definition, field);
            }
        }

        Element dataSources = append(root, "data-sources");
        for (DataExplorerEngineInstance instance : configuration.getDataSources().getDataExplorerEngineInstances()) {
            // An instance without an id gets no id attribute, which the reader treats as unset.
            Element element = append(dataSources, "data-explorer-engine-instance", "id", instance.getId(), "url",
                    instance.getUrl(), "username", instance.getUsername(), "password", instance.getPassword());
            for (Serves serves : instance.getServes()) {
                append(element, "serves", "store-name", serves.getStoreName(), "shard-number",
                        serves.getShardNumber(), "total-shards", serves.getTotalShards(), "port", serves.getPort());
            }
        }

        DataStores stores = configuration.getDataStores();
        Element dataStores = append(root, "data-stores");
        // Stores are written grouped by kind: cluster collection stores first, then collection,
        // federated and LDAP stores.
        for (ClusterCollectionStore store : stores.getClusterCollectionStores()) {
            // The replication factor and auto-namespace flag are always written; the base
            // collection, base port and tier are left out when null, so a hot store gets no tier
            // attribute, which the reader takes as hot.
            Element element = append(dataStores, "cluster-collection-store", "name", store.getName(),
                    "collection-name", store.getCollectionName(), "total-shards", store.getTotalShards(),
                    "replication-factor", store.getReplicationFactor(), "base-collection", store.getBaseCollection(),
                    "base-port", store.getBasePort(), "auto-namespace", store.isAutoNamespace(), "tier",
                    store.getTier());
            for (DataSourceReference reference : store.getDataSourceReferences()) {
                append(element, "data-source-reference", "id", reference.getId());
            }
        }
        for (CollectionStore store : stores.getCollectionStores()) {
            append(dataStores, "collection-store", "name", store.getName(), "collection-name",
                    store.getCollectionName());
        }
        for (FederatedStore store : stores.getFederatedStores()) {
            append(dataStores, "federated-store", "name", store.getName());
        }
        for (LdapStore store : stores.getLdapStores()) {
            append(dataStores, "ldap-store", "name", store.getName());
        }
        return root;
    }

    private static void appendField(Element definition, Field field) {
        // The type is written as a lowercase constant name, which the reader upper-cases again;
        // unset formats and flags are left out.
        Element element = append(definition, "field", "name", field.getName(), "type", field.getType(),
                "number-format", field.getNumberFormat(), "date-format", field.getDateFormat(), "retrievable",
                field.isRetrievable(), "sortable", field.isSortable(), "facetable", field.isFacetable(),
                "filterable", field.isFilterable(), "searchable", field.isSearchable(), "weight", field.getWeight());
        DataExplorerEngineTokenizationDefinition tokenization = field.getDataExplorerEngineTokenizationDefinition();
        if (tokenization != null) {
            Element tokenizationElement = append(element, "data-explorer-engine-tokenization-definition");
            for (String stemmer : tokenization.getStemmers()) {
                // Stemmers are text content, which the reader trims.
                append(tokenizationElement, "stemmer").setTextContent(stemmer);
            }
            for (Character wordChar : tokenization.getWordChars()) {
                // Each character gets its own element holding exactly one character, which is what
                // the reader requires.
                append(tokenizationElement, "word-char").setTextContent(wordChar.toString());
            }
            for (Character symbolChar : tokenization.getSymbolChars()) {
                append(tokenizationElement, "symbol-char").setTextContent(symbolChar.toString());
            }
        }
        // The options element is written only when the field has options, so the reader leaves
        // them unset.
        if (field.getDataExplorerEngineFieldOptions() != null) {
            append(element, "data-explorer-engine-field-options", "secure-fast-index",
                    field.getDataExplorerEngineFieldOptions().isSecureFastIndex());
        }
    }

    /** Appends an element with the attributes given as name, value pairs; null values are left out. */
    private static Element append(Element parent, String name, Object... attributes) {
        Element element = parent.getOwnerDocument().createElement(name);
        // The varargs must come as name and value pairs with String names; an odd count would make
        // attributes[i + 1] run past the array.
        for (int i = 0; i < attributes.length; i += 2) {
            Object value = attributes[i + 1];
            // Enums are converted before the null check, so Tier.COLD becomes "cold", the form the
            // reader expects.
            if (value instanceof Enum) {
                value = ((Enum<?>) value).name().toLowerCase(Locale.ROOT);
            }
            // A null value gives no attribute at all rather than an empty string, so the reader's
            // optional returns null for it.
            if (value != null) {
                element.setAttribute((String) attributes[i], value.toString());
            }
        }
        parent.appendChild(element);
        return element;
    }
}
