// Stand-in for the FensaZa/SeqGeq host's population node: an event count and child nodes.
package com.treestar.fensaza.core.nodes;

public class PopNode extends AppNode {
	private final int fCount;
	private final NodeList fChildren = new NodeList();

	public PopNode(String name, int count) {
		super(name);
		fCount = count;
	}

	public int getCount() {
		return fCount;
	}

	/** The live list of child nodes: adding or removing here changes the tree. */
	public NodeList getActualChildren() {
		return fChildren;
	}
}
