package com.ibm.dataexplorer.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {
	private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);

	/**
	 * This flag is passed into
	 * {@link org.w3c.dom.Document#importNode(Node, boolean)} so that nodes are
	 * copied together with all their descendants.
	 */
	private static final boolean RECURSE_DEEPLY = true;

	private XmlUtils() {
		// this class contains utility methods only
	}

	/**
	 * Anchored at the start of the input only, since there is no MULTILINE flag. Also "." does not
	 * cross line breaks. So only a processing instruction at the very start of the first line is
	 * removed, and leading whitespace prevents the match.
	 */
	private static final Pattern PREAMBLE_PATTERN = Pattern
			.compile("^<\\?.*?\\?>");

	/**
	 * DocumentBuilder is not thread-safe, so each thread lazily gets its own. A configuration
	 * failure surfaces as an unchecked exception from get().
	 */
	static final ThreadLocal<DocumentBuilder> GLOBAL_DOCUMENT_BUILDER = new ThreadLocal<DocumentBuilder>() {
		@Override
		protected DocumentBuilder initialValue() {
			try {
				return createDocumentBuilderFactory().newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new ParserConfigurationRuntimeException(e);
			}
		}
	};

	/**
	 * Transformer is not thread-safe either, so there is one per thread, with the output encoding
	 * fixed to UTF-8. Configuration failures are logged and rethrown unchecked.
	 */
	private static final ThreadLocal<Transformer> GLOBAL_TRANSFORMER = new ThreadLocal<Transformer>() {
		@Override
		protected Transformer initialValue() {
			try {
				final Transformer transformer = TransformerFactory
						.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				return transformer;
			} catch (TransformerConfigurationException e) {
				LOGGER.error("Unexpected exception trying to create a new transformer: "
						+ e.getMessage(), e);
				throw new RuntimeException(e);
			} catch (TransformerFactoryConfigurationError e) {
				LOGGER.error("Unexpected exception trying to create a new transformer: "
						+ e.getMessage(), e);
				throw new RuntimeException(e);
			}
		}
	};

	private static final DocumentBuilderFactory createDocumentBuilderFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Coalescing merges CDATA sections into adjacent text nodes, so callers see one text node
		// where the source mixed text and CDATA.
		dbf.setCoalescing(true);
		dbf.setValidating(false);
		dbf.setExpandEntityReferences(true);
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features; keep its defaults
		}

		return dbf;
	}

	public static Document newDocument() {
		return GLOBAL_DOCUMENT_BUILDER.get().newDocument();
	}

	/**
	 * Creates a new document from the given xml string.
	 * 
	 * @param xml
	 *            The xml to put into a new DOM document.
	 * @return A document whose contents match the given string.
	 * @throws SAXRuntimeException
	 *             if there is a parse error.
	 * @throws IORuntimeException
	 *             if there is a problem reading the xml string.
	 */
	public static Document newDocument(String xml) {
		DocumentBuilder db = GLOBAL_DOCUMENT_BUILDER.get();

		return parse(db, new InputSource(new StringReader(xml)));
	}

	public static Document newDocument(InputStream inputStream) {
		DocumentBuilder db = GLOBAL_DOCUMENT_BUILDER.get();

		return parse(db, new InputSource(inputStream));
	}

	public static Document newDocument(InputStream inputStream, String encoding) {
		DocumentBuilder db = GLOBAL_DOCUMENT_BUILDER.get();

		InputSource inputSource = new InputSource(inputStream);
		// For a byte stream this encoding is used instead of the one the parser would detect from
		// the bytes or the declaration.
		inputSource.setEncoding(encoding);

		return parse(db, inputSource);
	}

	public static Document newDocument(File file) {
		DocumentBuilder db = GLOBAL_DOCUMENT_BUILDER.get();

		// Passing the file as a system ID lets the parser open it and resolve relative references
		// against the file's location.
		return parse(db, new InputSource(file.toURI().toASCIIString()));
	}

	public static Document newDocument(File file, String encoding) {
		DocumentBuilder db = GLOBAL_DOCUMENT_BUILDER.get();
		InputSource inputSource = new InputSource(file.toURI().toASCIIString());
		inputSource.setEncoding(encoding);

		return parse(db, inputSource);
	}

	/**
	 * Checked parse failures are rethrown unchecked, with the original kept on the wrapper.
	 */
	private static Document parse(DocumentBuilder db, InputSource is) {
		try {
			return db.parse(is);
		} catch (SAXException se) {
			throw new SAXRuntimeException(se);
		} catch (IOException ioe) {
			throw new IORuntimeException(ioe);
		}
	}

	/**
	 * Converts the given xml to a DOM element.
	 * 
	 * @param xml
	 *            the XML to convert into a DOM element. Note that this must have a single
	 *            root node.
	 * @return the root node of the given XML.
	 */
	public static Element stringToElement(String xml) {
		return newDocument(xml).getDocumentElement();
	}

	/**
	 * Converts the given node to the string representation of the XML. The
	 * encoding is UTF-8.
	 * 
	 * @param node
	 *            The node whose string representation is requested.
	 * @return a String containing the XML in a single line with UTF-8 as the
	 *         encoding.
	 */
	public static String nodeToString(Node node) {
		return nodeToString(node, PrettyPrintMode.NONE);
	}

	/**
	 * Converts the given node to the string representation of the XML. The
	 * encoding is UTF-8.
	 * 
	 * @param node
	 *            The node whose string representation is requested.
	 * @param mode
	 *            The mode used for pretty printing the XML node
	 * @return a String containing the XML, indented as the given mode
	 *         requests, with UTF-8 as the encoding.
	 */
	public static String nodeToString(Node node, PrettyPrintMode mode) {
		// A null node yields an empty string rather than an exception.
		if (node == null) {
			return "";
		}
		try {
			StringWriter writer = new StringWriter(128);
			Transformer transformer = GLOBAL_TRANSFORMER.get();
			// The transformer is reused per thread, so both indent properties are set on every
			// call. Otherwise the previous call's mode would carry over.
			transformer.setOutputProperty(OutputKeys.INDENT, mode.indent);
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount",
					mode.indentAmount);
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			// trim drops leading and trailing whitespace, such as the newline a serializer may
			// emit when indenting.
			return writer.toString().trim();
		} catch (TransformerException e) {
			throw new TransformerRuntimeException(e);
		}
	}

	/**
	 * Strips the XML preamble from the given string. The preamble consists of
	 * the first line, which begins with &lt;? and ends with ?&gt;. For example,
	 * <code>&lt;?xml version="1.0" encoding="UTF-8"?&gt;</code>
	 * 
	 * @param xmlWithPreAmble
	 *            The XML string with a preamble at the top.
	 * @return The same XML but with the preamble removed.
	 */
	public static String stripXmlPreamble(String xmlWithPreAmble) {
		return PREAMBLE_PATTERN.matcher(xmlWithPreAmble).replaceFirst("");
	}

	/**
	 * Works like
	 * {@link #nodeToString(org.w3c.dom.Node)}, except the XML preamble is
	 * stripped, e.g. {@literal <?xml version="1.0" encoding="UTF-8"?>}
	 * 
	 * @param node
	 *            A node.
	 * @return The node as a String, and without the XML preamble.
	 */
	public static String nodeToStringWithNoPreamble(Node node) {
		return stripXmlPreamble(nodeToString(node));
	}

	/**
	 * Looks for the first descendant element of the given node whose name is
	 * the given name.
	 * 
	 * @param node
	 *            The node whose descendant is being sought.
	 * @param name
	 *            The name of the requested element.
	 * @return The first descendant element whose name is the given name, or
	 *         null if there is none.
	 */
	public static Element getFirstChildByName(Element node, String name) {
		// Searches all descendants in document order, not only direct children. The name "*"
		// matches any element.
		final NodeList result = node.getElementsByTagName(name);
		return result.getLength() != 0 ? (Element) result.item(0) : null;
	}

	/**
	 * Wraps all the given elements inside a new container tag.
	 * 
	 * @param containerTagName
	 *            The name of the tag into which all elements will be wrapped.
	 *            This cannot be null or empty.
	 * @param nodes
	 *            The elements to be wrapped into a new container tag. These can
	 *            be associated with any document.
	 * @return The new tag that contains all the composite elements.
	 */
	public static Element wrapNodesIn(String containerTagName,
			Element[] nodes) {
		if (containerTagName == null || containerTagName.isEmpty()) {
			throw new IllegalArgumentException(String.format(
					"The container tag name {%s} is invalid.",
					containerTagName));
		}
		// Each call builds a fresh document whose root is the returned container. importNode
		// copies, so the given elements and their documents are left unchanged.
		Document doc = newDocument();
		Element container = doc.createElement(containerTagName);
		doc.appendChild(container);

		// A null array throws NullPointerException, and an empty one yields an empty container.
		for (Element node : nodes) {
			Node imported = doc.importNode(node, RECURSE_DEEPLY);
			container.appendChild(imported);
		}
		return container;
	}

	//
	// exceptions
	//

	public static class IORuntimeException extends RuntimeException {
		private final IOException ioException;

		/**
		 * The constructor is private, so only XmlUtils creates these wrappers. The getter returns
		 * the original checked exception.
		 */
		private IORuntimeException(IOException ioe) {
			super(ioe);
			this.ioException = ioe;
		}

		public IOException getIoException() {
			return ioException;
		}
	}

	public static class ParserConfigurationRuntimeException extends
			RuntimeException {
		private final ParserConfigurationException parserConfigurationException;

		private ParserConfigurationRuntimeException(ParserConfigurationException pce) {
			super("Failed to create a DOM document: " + pce.getMessage(), pce);
			this.parserConfigurationException = pce;
		}

		public ParserConfigurationException getParserConfigurationException() {
			return parserConfigurationException;
		}
	}

	public static class SAXRuntimeException extends RuntimeException {
		private final SAXException saxException;

		private SAXRuntimeException(SAXException se) {
			super(se);
			this.saxException = se;
		}

		public SAXException getSaxException() {
			return saxException;
		}
	}

	public static class TransformerRuntimeException extends RuntimeException {
		private final TransformerException transformerException;

		private TransformerRuntimeException(TransformerException cause) {
			super(cause);
			transformerException = cause;
		}

		public TransformerException getTransformerException() {
			return transformerException;
		}
	}

	/**
	 * indent and indentAmount become the transformer's INDENT and indent-amount output properties.
	 * NONE turns indentation off.
	 */
	public enum PrettyPrintMode {
		NONE("no", 0), INDENT_TWO_SPACES("yes", 2), INDENT_FOUR_SPACES("yes", 4);

		private final String indent;
		private final String indentAmount;

		PrettyPrintMode(String indent, int amount) {
			this.indent = indent;
			this.indentAmount = String.valueOf(amount);
		}
	}
}
