// Stand-in for the FensaZa/SeqGeq host's SwingUtil: boxes of components.
package com.treestar.lib.gui.swing;

import java.awt.Component;

import javax.swing.Box;

public class SwingUtil {
	public static Box vbox(Component... components) {
		return fill(Box.createVerticalBox(), components);
	}

	public static Box hbox(Component... components) {
		return fill(Box.createHorizontalBox(), components);
	}

	private static Box fill(Box box, Component... components) {
		for (Component c : components)
			box.add(c);
		return box;
	}
}
