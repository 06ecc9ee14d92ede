// Stand-in for the FensaZa/SeqGeq host's decimal field, kept within its range.
package com.treestar.lib.gui.numberfields;

import javax.swing.JTextField;

public class RangedDoubleTextField extends JTextField {
	private final double fMin;
	private final double fMax;

	public RangedDoubleTextField(double min, double max) {
		super(6);
		fMin = min;
		fMax = max;
	}

	public void setDouble(double value) {
		setText(String.valueOf(Math.max(fMin, Math.min(fMax, value))));
	}

	/** The typed value held to the range; the minimum when the text is no number. */
	public double getDouble() {
		try {
			return Math.max(fMin, Math.min(fMax, Double.parseDouble(getText().trim())));
		} catch (NumberFormatException e) {
			return fMin;
		}
	}
}
