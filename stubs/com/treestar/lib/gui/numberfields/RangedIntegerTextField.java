// Stand-in for the FensaZa/SeqGeq host's integer field, kept within its range.
package com.treestar.lib.gui.numberfields;

import javax.swing.JTextField;

public class RangedIntegerTextField extends JTextField {
	private final int fMin;
	private final int fMax;

	public RangedIntegerTextField(int min, int max) {
		super(6);
		fMin = min;
		fMax = max;
	}

	public void setInt(int value) {
		setText(String.valueOf(Math.max(fMin, Math.min(fMax, value))));
	}

	/** The typed value held to the range; the minimum when the text is no number. */
	public int getInt() {
		try {
			return Math.max(fMin, Math.min(fMax, Integer.parseInt(getText().trim())));
		} catch (NumberFormatException e) {
			return fMin;
		}
	}
}
