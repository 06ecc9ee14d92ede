// Stand-in for the FensaZa/SeqGeq host's workspace node: a name and its XML element (a gated node holds a Gate child).
package com.treestar.fensaza.core.nodes;

import com.treestar.lib.xml.SElement;

public class AppNode {
	private final SElement fElement = new SElement("Population");

	public AppNode(String name) {
		fElement.setString("name", name);
	}

	public String getName() {
		return fElement.getString("name");
	}

	public SElement getElement() {
		return fElement;
	}
}
