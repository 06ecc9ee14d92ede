// Stand-in for the FensaZa/SeqGeq host's button.
package com.treestar.lib.gui;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JButton;

public class FJButton extends JButton {
	public FJButton(Action action, Font font) {
		super(action);
		setFont(font);
	}
}
