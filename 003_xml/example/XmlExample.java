import com.ibm.dataexplorer.xml.ElementIterable;
import com.ibm.dataexplorer.xml.XmlCharRefUtils;
import com.ibm.dataexplorer.xml.XmlUtils;

import org.w3c.dom.Element;

/**
 * Says whether the XML given as the argument holds characters that XML 1.0 forbids, strips them and the character
 * references to them, parses the result and prints each child element of its root.
 */
public class XmlExample {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("Usage: XmlExample '<xml>'");
			System.exit(2);
		}
		System.out.println("Raw characters that XML 1.0 forbids: "
				+ (XmlCharRefUtils.containsInvalidXml10Codepoint(args[0]) ? "yes" : "no"));
		Element root;
		try {
			root = XmlUtils.stringToElement(XmlCharRefUtils.stripInvalidCharactersAndRefs(args[0]));
		} catch (XmlUtils.SAXRuntimeException e) {
			System.err.println("Malformed XML: " + e.getSaxException().getMessage());
			System.exit(1);
			return;
		}
		for (Element child : ElementIterable.elementsIn(root.getChildNodes())) {
			System.out.println(XmlUtils.nodeToString(child));
		}
	}
}
