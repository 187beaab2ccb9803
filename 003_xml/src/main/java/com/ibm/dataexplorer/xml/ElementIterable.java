/*
 * Wraps a DOM NodeList as a read-only Iterable over only its Element children, copied once at
 * construction so for-each loops work directly.
 */
package com.ibm.dataexplorer.xml;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ElementIterable implements Iterable<Element> {
	private final List<Element> wrappedList;

	public ElementIterable(NodeList toWrap) {
		List<Element> filteredList = new LinkedList<Element>();
		for (int i = 0; i < toWrap.getLength(); i++) {
			// Text, comment and other non-element nodes are skipped, so iteration may yield fewer
			// items than getLength().
			if (toWrap.item(i) instanceof Element)
				filteredList.add((Element) toWrap.item(i));
		}
		wrappedList = Collections.unmodifiableList(filteredList);
	}

	@Override
	public Iterator<Element> iterator() {
		return wrappedList.iterator();
	}

	public static ElementIterable elementsIn(NodeList nodeList) {
		return new ElementIterable(nodeList);
	}

}
