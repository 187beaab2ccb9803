// Stand-in for the Data Explorer Engine ("Velocity") server behind the gelato velocityapi classes: one per process.
package com.vivisimo.gelato.velocityapi;

import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.xml.XmlUtils;
import com.vivisimo.gelato.utils.VelocityUrl;
import com.vivisimo.gelato.velocityapi.collection.crawler.CrawlerStatusStates;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The engine's state: its instances, by canonical endpoint URL, each holding collections by name. Every call runs
 * under one lock. With the system property {@value #DIRECTORY_PROPERTY} set, the state lives in a file in that
 * directory, read before and written after each call under a file lock, so that processes share it; otherwise it is
 * kept in memory. The instances and collections reached through it are only to be touched inside {@link #call}.
 */
public final class StandInEngine implements Serializable {

    public static final String DIRECTORY_PROPERTY = "velocity.standin.dir";

    private static final long serialVersionUID = 1L;
    private static final String STATE_FILE = "engine.ser";
    private static final String LOCK_FILE = "engine.lock";
    /** The base collections that every instance's repository holds. */
    private static final Set<String> REPOSITORY = ImmutableSet.of("default-big-index-push");

    private static final Object LOCK = new Object();
    private static final StandInEngine IN_MEMORY = new StandInEngine();
    private static StandInEngine current;

    private final Map<String, Map<String, StandInCollection>> instances = new TreeMap<>();

    /** Runs an operation on the engine's state under its lock; calls made inside an operation share its state. */
    public static <T> T call(Function<StandInEngine, T> operation) {
        synchronized (LOCK) {
            if (current != null) {
                return operation.apply(current);
            }
            String directory = System.getProperty(DIRECTORY_PROPERTY);
            try {
                if (StringUtils.isBlank(directory)) {
                    current = IN_MEMORY;
                    return operation.apply(current);
                }
                return callOnFiles(new File(directory), operation);
            } finally {
                current = null;
            }
        }
    }

    private static <T> T callOnFiles(File directory, Function<StandInEngine, T> operation) {
        File stateFile = new File(directory, STATE_FILE);
        try {
            Files.createDirectories(directory.toPath());
            try (FileChannel channel = FileChannel.open(new File(directory, LOCK_FILE).toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
                current = new StandInEngine();
                if (stateFile.exists()) {
                    try (InputStream in = Files.newInputStream(stateFile.toPath())) {
                        current = (StandInEngine) new ObjectInputStream(in).readObject();
                    }
                }
                T result = operation.apply(current);
                File written = new File(directory, STATE_FILE + ".new");
                try (OutputStream out = Files.newOutputStream(written.toPath())) {
                    new ObjectOutputStream(out).writeObject(current);
                }
                Files.move(written.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
                return result;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new VelocityException("The stand-in engine cannot keep its state in [" + directory + "].", e);
        }
    }

    /** The canonical form of an endpoint URL, which names an instance. */
    public static String canonical(String url) {
        try {
            return VelocityUrl.canonical(url);
        } catch (MalformedURLException | RuntimeException e) {
            throw new VelocityException("Not an endpoint URL: [" + url + "].", e);
        }
    }

    /** The collections of the instance at a URL, by name; the instance comes into being when first addressed. */
    public Map<String, StandInCollection> instance(String url) {
        return instances.computeIfAbsent(canonical(url), u -> new TreeMap<>());
    }

    /** The collection of that name on the instance at a URL, or null. */
    public StandInCollection collection(String url, String name) {
        return instance(url).get(name);
    }

    public StandInCollection existingCollection(String url, String name) {
        StandInCollection collection = collection(url, name);
        if (collection == null) {
            throw new VelocityCollectionDoesNotExistException("No collection [" + name + "] on [" + url + "].");
        }
        return collection;
    }

    /** The state of the crawler of the collection of that name on the instance at a URL. */
    public CrawlerStatusStates crawlerState(String url, String name) {
        StandInCollection collection = collection(url, name);
        if (collection == null) {
            return CrawlerStatusStates.COLLECTION_NOT_FOUND;
        }
        return collection.isCrawlerRunning() ? CrawlerStatusStates.CRAWLER_RUNNING
                : CrawlerStatusStates.CRAWLER_STOPPED;
    }

    /** Creates the collection from a copy of a vse-collection element, unless it exists; true if it was created. */
    public boolean createCollection(String url, String name, Element configuration) {
        if (!"vse-collection".equals(configuration.getNodeName())) {
            throw new VelocityException("Not a collection configuration: <" + configuration.getNodeName() + ">.");
        }
        return instance(url).putIfAbsent(name, new StandInCollection(name, configuration)) == null;
    }

    /** A new copy of a base collection of the repository, or null if there is none of that name. */
    public static Element repositoryNode(String name) {
        if (!REPOSITORY.contains(name)) {
            return null;
        }
        return XmlUtils.stringToElement("<vse-collection name=\"" + name
                + "\"><vse-config><crawler/><vse-index/></vse-config></vse-collection>");
    }

    /** Sets the single option element of that name in a group of the collection's vse-config, e.g. crawler. */
    public static void setOption(Element vseCollection, String group, String option, String name, String value) {
        Element parent = child(child(vseCollection, "vse-config"), group);
        for (Node node = parent.getFirstChild(); node != null; ) {
            Node next = node.getNextSibling();
            if (option.equals(node.getNodeName()) && name.equals(((Element) node).getAttribute("name"))) {
                parent.removeChild(node);
            }
            node = next;
        }
        Element element = parent.getOwnerDocument().createElement(option);
        element.setAttribute("name", name);
        element.setTextContent(value);
        parent.appendChild(element);
    }

    /** The first child element of that name, added if there is none. */
    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        Document document = parent.getOwnerDocument();
        return (Element) parent.appendChild(document.createElement(name));
    }
}
