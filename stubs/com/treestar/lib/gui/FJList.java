// Stand-in for the FensaZa/SeqGeq host's list.
package com.treestar.lib.gui;

import javax.swing.JList;
import javax.swing.ListModel;

public class FJList extends JList {
	public FJList(ListModel model) {
		super(model);
	}
}
