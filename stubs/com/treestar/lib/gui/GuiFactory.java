// Stand-in for the FensaZa/SeqGeq host's GuiFactory.
package com.treestar.lib.gui;

import java.awt.Component;
import java.awt.Dimension;

public class GuiFactory {
	/** Fixes the component's size. */
	public static void setSizes(Component component, Dimension size) {
		component.setMinimumSize(size);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
	}
}
