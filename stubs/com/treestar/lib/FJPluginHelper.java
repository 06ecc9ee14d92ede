// Stand-in for the FensaZa/SeqGeq host's FJPluginHelper: finds a plug-in node's sample and parent population from its element.
package com.treestar.lib;

import com.treestar.fensaza.core.Sample;
import com.treestar.fensaza.core.nodes.AppNode;
import com.treestar.fensaza.core.nodes.PopNode;
import com.treestar.lib.xml.SElement;

public class FJPluginHelper {
	/** The sample named by the element's FcmlQuery "sampleID", or null. */
	public static Sample getSample(SElement element) {
		SElement query = element.getChild("FcmlQuery");
		return query == null ? null : Sample.find(query.getString("sampleID"));
	}

	/**
	 * The population named by the FcmlQuery "parentPop", searched under the sample's node; null
	 * when the node sits directly under the sample.
	 */
	public static PopNode getParentPopNode(SElement element) {
		SElement query = element.getChild("FcmlQuery");
		Sample sample = getSample(element);
		if (sample == null || query.getString("parentPop").isEmpty())
			return null;
		return find(sample.getSampleNode(), query.getString("parentPop"));
	}

	private static PopNode find(PopNode node, String name) {
		if (node.getName().equals(name))
			return node;
		for (AppNode child : node.getActualChildren()) {
			PopNode found = child instanceof PopNode ? find((PopNode) child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
