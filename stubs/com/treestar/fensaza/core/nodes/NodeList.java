// Stand-in for the FensaZa/SeqGeq host's list of workspace nodes.
package com.treestar.fensaza.core.nodes;

import com.treestar.lib.xml.SElement;

import java.util.ArrayList;

public class NodeList extends ArrayList<AppNode> {
	/** The nodes gated on the given parameter: Gate's dimension names it as its fcs-dimension. */
	public NodeList getChildrenByXParm(String parameterName) {
		NodeList result = new NodeList();
		for (AppNode node : this) {
			SElement gate = node.getElement().getChild("Gate");
			SElement dimension = gate == null ? null : gate.getChild();
			SElement fcsDimension = dimension == null ? null : dimension.getChild("data-type:fcs-dimension");
			if (fcsDimension != null && fcsDimension.getString("data-type:name").equals(parameterName))
				result.add(node);
		}
		return result;
	}
}
