// Stand-in for the FensaZa/SeqGeq host's SDialogs: a yes/no question in a Swing dialog.
package com.treestar.lib.dialogs;

import com.treestar.lib.i18n.DictKey;

import javax.swing.JOptionPane;

public class SDialogs {
	public static boolean confirm(DictKey question) {
		return JOptionPane.showConfirmDialog(null, question.lookup(), "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
