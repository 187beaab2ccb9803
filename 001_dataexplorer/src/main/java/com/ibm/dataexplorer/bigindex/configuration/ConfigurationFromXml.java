/*
 * Turns a parsed configuration DOM into an ImmutableConfiguration in one pass over the tree. The
 * root's children are sent by tag name to one reader per section, and each reader walks its own
 * children the same way, refusing any tag it does not know. Small helpers read attributes and turn
 * a missing or badly formed value into a BigIndexConfigurationException that names the element and
 * attribute. Argument errors from the builders are wrapped the same way. Cross-references between
 * sections are checked by ConfigurationValidator only after the whole configuration is built.
 */
package com.ibm.dataexplorer.bigindex.configuration;

import static com.ibm.dataexplorer.xml.ElementIterable.elementsIn;

import com.google.common.collect.Lists;
import com.vivisimo.gelato.utils.Preconditions;

import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Reads a {@link Configuration} from the XML that {@link ConfigurationToXml} writes. Absent sections are empty;
 * unknown attributes (such as a root {@code persistent-version}) are ignored, unknown elements are refused.
 */
public class ConfigurationFromXml {

    /**
     * @param root the {@code <configuration>} element
     * @return the configuration, without a persistent version
     * @throws BigIndexConfigurationException if the XML is not a configuration
     * @throws InconsistentModelException if the parts of the configuration do not meet
     */
    public ImmutableConfiguration toImmutableConfiguration(Element root) {
        Preconditions.checkArgumentNotNull(root, "root");
        // The root tag is checked before any child is read, so a document of another kind fails at
        // once as an unexpected element.
        if (!"configuration".equals(root.getTagName())) {
            throw unexpected(root);
        }
        ImmutableConfiguration.Builder builder = new ImmutableConfiguration.Builder();
        try {
            // elementsIn yields only element children, so whitespace text between tags is never
            // seen; sections may come in any order.
            for (Element child : elementsIn(root.getChildNodes())) {
                switch (child.getTagName()) {
                case "entity-model":
                    builder.entityModel(readEntityModel(child));
                    break;
                case "data-sources":
                    builder.dataSources(readDataSources(child));
                    break;
                case "data-stores":
                    builder.dataStores(readDataStores(child));
                    break;
                default:
                    throw unexpected(child);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new BigIndexConfigurationException("Invalid configuration: " + e.getMessage(), e);
        }
        ImmutableConfiguration configuration = builder.build();
        // Validation runs outside the try, so its InconsistentModelException reaches the caller as
        // it is instead of being wrapped.
        ConfigurationValidator.validate(configuration);
        return configuration;
    }

    private static EntityModel readEntityModel(Element entityModel) {
        List<EntityDefinition> definitions = Lists.newArrayList();
        for (Element definition : children(entityModel, "entity-definition")) {
            List<Field> fields = Lists.newArrayList();
            for (Element field : children(definition, "field")) {
                fields.add(readField(field));
            }
            // The name and store name must both be present; the fields keep their document order.
            definitions.add(new EntityDefinition(required(definition, "name"), required(definition, "store-name"),
                    fields));
        }
        return new EntityModel(definitions);
    }

    private static Field readField(Element element) {
        Field.Builder field = new Field.Builder(required(element, "name"));
        // The value is upper-cased in the root locale, so any letter case finds the constant and
        // locale rules such as the Turkish dotless i cannot change it; a value matching no
        // constant is reported as an invalid type.
        String type = optional(element, "type");
        if (type != null) {
            try {
                field.type(Field.Type.valueOf(type.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException e) {
                throw invalid(element, "type");
            }
        }
        // Absent attributes reach the builder as null, since optional and bool both return null
        // when the attribute is missing.
        field.numberFormat(optional(element, "number-format")).dateFormat(optional(element, "date-format"))
                .retrievable(bool(element, "retrievable")).sortable(bool(element, "sortable"))
                .facetable(bool(element, "facetable")).filterable(bool(element, "filterable"))
                .searchable(bool(element, "searchable"));
        if (element.hasAttribute("weight")) {
            try {
                // Unlike integers, the weight is not trimmed; a value that Double.valueOf cannot
                // parse, such as "heavy", is reported as an invalid weight.
                field.weight(Double.valueOf(element.getAttribute("weight")));
            } catch (NumberFormatException e) {
                throw invalid(element, "weight");
            }
        }
        // Only the tokenization and field-options tags are allowed inside a field; any other child
        // fails the whole read.
        for (Element child : elementsIn(element.getChildNodes())) {
            if (child.getTagName().equals("data-explorer-engine-tokenization-definition")) {
                field.tokenizationDefinition(readTokenization(child));
            } else if (child.getTagName().equals("data-explorer-engine-field-options")) {
                field.fieldOptions(new DataExplorerEngineFieldOptions(bool(child, "secure-fast-index")));
            } else {
                throw unexpected(child);
            }
        }
        return field.build();
    }

    private static DataExplorerEngineTokenizationDefinition readTokenization(Element element) {
        List<String> stemmers = Lists.newArrayList();
        List<Character> wordChars = Lists.newArrayList();
        List<Character> symbolChars = Lists.newArrayList();
        for (Element child : elementsIn(element.getChildNodes())) {
            // Word and symbol characters are not trimmed: "<word-char> - </word-char>" has length
            // 3 and is refused, while stemmer names are trimmed.
            String text = child.getTextContent();
            if (child.getTagName().equals("stemmer")) {
                stemmers.add(text.trim());
            } else if (!child.getTagName().equals("word-char") && !child.getTagName().equals("symbol-char")) {
                throw unexpected(child);
            } else if (text.length() != 1) {
                throw new BigIndexConfigurationException("<" + child.getTagName() + "> must hold one character, not ["
                        + text + "].");
            } else {
                (child.getTagName().equals("word-char") ? wordChars : symbolChars).add(text.charAt(0));
            }
        }
        return new DataExplorerEngineTokenizationDefinition(stemmers, wordChars, symbolChars);
    }

    private static DataSources readDataSources(Element dataSources) {
        DataSources.Builder builder = new DataSources.Builder();
        for (Element element : children(dataSources, "data-explorer-engine-instance")) {
            // The URL, user name and password are required; the id is set only when the attribute
            // is present.
            DataExplorerEngineInstance.Builder instance = new DataExplorerEngineInstance.Builder(
                    required(element, "url"), required(element, "username"), required(element, "password"));
            if (element.hasAttribute("id")) {
                instance.id(element.getAttribute("id"));
            }
            for (Element serves : children(element, "serves")) {
                // The shard attributes are optional here; whether they fit the store is checked
                // later by ConfigurationValidator.
                instance.addServes(new Serves(required(serves, "store-name"), integer(serves, "shard-number", false),
                        integer(serves, "total-shards", false), integer(serves, "port", false)));
            }
            builder.addDataExplorerEngineInstance(instance.build());
        }
        return builder.build();
    }

    private static DataStores readDataStores(Element dataStores) {
        DataStores.Builder builder = new DataStores.Builder();
        // The four store kinds may be mixed in any order; each store is built as soon as its
        // element is read.
        for (Element element : elementsIn(dataStores.getChildNodes())) {
            switch (element.getTagName()) {
            case "cluster-collection-store":
                builder.addDataStore(readClusterCollectionStore(element));
                break;
            case "collection-store":
                builder.addDataStore(new CollectionStore(required(element, "name"),
                        required(element, "collection-name")));
                break;
            case "federated-store":
                builder.addDataStore(new FederatedStore(required(element, "name")));
                break;
            case "ldap-store":
                builder.addDataStore(new LdapStore(required(element, "name")));
                break;
            default:
                throw unexpected(element);
            }
        }
        return builder.build();
    }

    private static ClusterCollectionStore readClusterCollectionStore(Element element) {
        // total-shards is required and must be an integer, and the builder then refuses values
        // below 1.
        ClusterCollectionStore.Builder store = new ClusterCollectionStore.Builder(required(element, "name"),
                required(element, "collection-name"), integer(element, "total-shards", true));
        if (element.hasAttribute("replication-factor")) {
            store.replicationFactor(integer(element, "replication-factor", true));
        }
        if (element.hasAttribute("base-collection")) {
            store.baseCollection(element.getAttribute("base-collection"));
        }
        if (element.hasAttribute("base-port")) {
            store.basePort(integer(element, "base-port", true));
        }
        // Boolean.TRUE.equals turns an absent attribute (null) into false without unboxing null.
        store.autoNamespace(Boolean.TRUE.equals(bool(element, "auto-namespace")));
        String tier = optional(element, "tier");
        // "cold" in any case gives COLD; "hot" in any case or no attribute leaves the tier null,
        // which means hot; anything else is invalid.
        if ("cold".equalsIgnoreCase(tier)) {
            store.tier(ClusterCollectionStore.Tier.COLD);
        } else if (tier != null && !"hot".equalsIgnoreCase(tier)) {
            throw invalid(element, "tier");
        }
        for (Element reference : children(element, "data-source-reference")) {
            // References go into the builder's naturally ordered set, so they are kept sorted and
            // references that compare equal collapse into one.
            store.addDataSourceReference(new DataSourceReference.Builder(required(reference, "id")).build());
        }
        return store.build();
    }

    /** @return the child elements, all of which must have the name given */
    private static Iterable<Element> children(Element parent, String name) {
        // Every child is checked before any is returned, so an unexpected element fails the read
        // before the caller builds anything from its siblings; a fresh iterable is then returned
        // for the caller's own pass.
        for (Element child : elementsIn(parent.getChildNodes())) {
            if (!child.getTagName().equals(name)) {
                throw unexpected(child);
            }
        }
        return elementsIn(parent.getChildNodes());
    }

    private static String required(Element element, String attribute) {
        // hasAttribute tells an absent attribute from an empty one, so a present but empty value
        // passes this check.
        if (!element.hasAttribute(attribute)) {
            throw new BigIndexConfigurationException("<" + element.getTagName() + "> lacks the attribute ["
                    + attribute + "].");
        }
        return element.getAttribute(attribute);
    }

    private static String optional(Element element, String attribute) {
        return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
    }

    private static Integer integer(Element element, String attribute, boolean required) {
        // The value is trimmed first, so " 4 " gives 4, while "4.0" or "four" is reported as
        // invalid; an absent optional attribute gives null.
        String value = required ? required(element, attribute) : optional(element, attribute);
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw invalid(element, attribute);
        }
    }

    private static Boolean bool(Element element, String attribute) {
        String value = optional(element, attribute);
        // Only the exact lowercase words are accepted: "True" or "1" is refused, where
        // Boolean.valueOf alone would quietly read them as false.
        if (value == null || value.equals("true") || value.equals("false")) {
            return value == null ? null : Boolean.valueOf(value);
        }
        throw invalid(element, attribute);
    }

    private static BigIndexConfigurationException invalid(Element element, String attribute) {
        // The attribute is read again only to put its raw value in the message.
        return new BigIndexConfigurationException("Invalid value [" + element.getAttribute(attribute)
                + "] of the attribute [" + attribute + "] of <" + element.getTagName() + ">.");
    }

    private static BigIndexConfigurationException unexpected(Element element) {
        return new BigIndexConfigurationException("Unexpected element <" + element.getTagName() + ">.");
    }
}
