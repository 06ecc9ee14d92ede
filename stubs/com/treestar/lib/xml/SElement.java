// Stand-in for the FensaZa/SeqGeq host's SElement: an XML element backed by the JDK's DOM.
package com.treestar.lib.xml;

import com.treestar.lib.data.AttributeValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

public class SElement {
	static final Document DOC;
	static {
		try {
			DOC = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	final Element fElement;

	public SElement(String name) {
		this(DOC.createElement(name));
	}

	SElement(Element element) {
		fElement = element;
	}

	public String getName() {
		return fElement.getTagName();
	}

	public String getString(String name) {
		return fElement.getAttribute(name);
	}

	public String getString(String name, String defaultValue) {
		return fElement.hasAttribute(name) ? fElement.getAttribute(name) : defaultValue;
	}

	public void setString(String name, String value) {
		fElement.setAttribute(name, value);
	}

	public boolean getBool(String name) {
		return getBool(name, false);
	}

	public boolean getBool(String name, boolean defaultValue) {
		return fElement.hasAttribute(name) ? Boolean.parseBoolean(fElement.getAttribute(name)) : defaultValue;
	}

	public void setBool(String name, boolean value) {
		setString(name, String.valueOf(value));
	}

	public double getDouble(String name, double defaultValue) {
		return fElement.hasAttribute(name) ? Double.parseDouble(fElement.getAttribute(name)) : defaultValue;
	}

	public void setDouble(String name, double value) {
		setString(name, String.valueOf(value));
	}

	public List<AttributeValuePair> getAttributeList() {
		List<AttributeValuePair> list = new ArrayList<AttributeValuePair>();
		NamedNodeMap attributes = fElement.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			list.add(new AttributeValuePair(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
		return list;
	}

	public String getText() {
		return fElement.getTextContent();
	}

	public String getTextContent() {
		return getText();
	}

	public void setText(String text) {
		fElement.setTextContent(text);
	}

	/** Adds the element itself, or a copy when it already stands under another parent. */
	public void addContent(SElement child) {
		if (child == null)
			return;
		Node node = child.fElement.getOwnerDocument() == DOC ? child.fElement : DOC.importNode(child.fElement, true);
		if (node.getParentNode() != null)
			node = node.cloneNode(true);
		fElement.appendChild(node);
	}

	/** The first child element, or null. */
	public SElement getChild() {
		List<SElement> children = getChildren();
		return children.isEmpty() ? null : children.get(0);
	}

	public SElement getChild(String name) {
		for (SElement child : getChildren())
			if (child.getName().equals(name))
				return child;
		return null;
	}

	public List<SElement> getChildren() {
		List<SElement> children = new ArrayList<SElement>();
		for (Node n = fElement.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.add(new SElement((Element) n));
		return children;
	}

	public List<SElement> getChildren(String name) {
		List<SElement> children = new ArrayList<SElement>();
		for (SElement child : getChildren())
			if (child.getName().equals(name))
				children.add(child);
		return children;
	}

	@Override
	public String toString() {
		LSSerializer serializer = ((DOMImplementationLS) DOC.getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		serializer.getDomConfig().setParameter("format-pretty-print", true);
		return serializer.writeToString(fElement);
	}
}
