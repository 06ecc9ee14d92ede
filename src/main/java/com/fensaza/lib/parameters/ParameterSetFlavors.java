/*
 * Lists the kinds of parameter set, each with a dictionary key for display text and a fixed FCML
 * string that is used for parsing and for toString.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.i18n.DictKey;
import com.treestar.lib.i18n.TextPresentable;
import com.treestar.lib.xml.FCMLable;

public enum ParameterSetFlavors implements TextPresentable, FCMLable {

	ANALYTICAL("Analytical", "Analytical"),
	BOOLEAN("Boolean", "Boolean"),
	BOOLEAN_UNION("Boolean_Union", "Boolean Union"),
	BOOLEAN_INTERSECTION("Boolean_Intersection", "Boolean Intersection"),
	BOOLEAN_COMPLEMENT("Boolean_Complement", "Boolean Complement"),
	STATIC("Static", "Static");

	private DictKey fKey;
	private String fFCML;

	ParameterSetFlavors(String dictKey, String fcml) {
		fKey = new DictKey(dictKey);
		fFCML = fcml;
	}

	/**
	 * Printing a flavor gives its FCML text, such as Boolean Union, not the constant name.
	 */
	@Override public String toString() {
		return toFCML();
	}

	public String getPresentationString() {
		return fKey.lookup();
	}

	public String toFCML() {
		return fFCML;
	}

	/**
	 * Matches without regard to case, first against the FCML text and then against the constant
	 * names, so "boolean union" and "BOOLEAN_UNION" both give BOOLEAN_UNION. Any other text
	 * returns STATIC.
	 */
	public static ParameterSetFlavors fromString(String inStr) {
		String s = inStr.toUpperCase();
		for (ParameterSetFlavors dest : ParameterSetFlavors.values()) {
			if (dest.toFCML().toUpperCase().equals(s))
				return dest;
		}
		// also accept the constant names
		if ("ANALYTICAL".equals(s))
			return ANALYTICAL;
		else if ("BOOLEAN".equals(s))
			return BOOLEAN;
		else if ("BOOLEAN_UNION".equals(s))
			return BOOLEAN_UNION;
		else if ("BOOLEAN_INTERSECTION".equals(s))
			return BOOLEAN_INTERSECTION;
		else if ("BOOLEAN_COMPLEMENT".equals(s))
			return BOOLEAN_COMPLEMENT;
		else if ("STATIC".equals(s))
			return STATIC;

		return STATIC;
	}

}
