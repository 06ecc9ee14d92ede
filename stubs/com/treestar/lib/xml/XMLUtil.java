// Stand-in for the FensaZa/SeqGeq host's XMLUtil: reads an XML file or text into an SElement.
package com.treestar.lib.xml;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XMLUtil {
	/** The file's root element, or null when it can't be read or parsed. */
	public SElement fileToElement(File file) {
		try {
			return new SElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}

	/** The text's root element, or null when it can't be parsed. */
	public SElement stringToElement(String text) {
		try {
			return new SElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}
}
