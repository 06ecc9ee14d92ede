// Stand-in for the FensaZa/SeqGeq host's horizontal box.
package com.treestar.lib.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class HBox extends Box {
	public HBox(Component... components) {
		super(BoxLayout.X_AXIS);
		for (Component c : components)
			add(c);
	}
}
