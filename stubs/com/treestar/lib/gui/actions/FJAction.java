// Stand-in for the FensaZa/SeqGeq host's action: a named command handed to a listener.
package com.treestar.lib.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class FJAction extends AbstractAction {
	private final ActionListener fListener;
	private final String fCommand;

	public FJAction(ActionListener listener, String command) {
		super(command);
		fListener = listener;
		fCommand = command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		fListener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), fCommand));
	}
}
