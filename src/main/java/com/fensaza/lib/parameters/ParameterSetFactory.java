package com.fensaza.lib.parameters;

import com.treestar.lib.xml.SElement;

/**
 * Makes a parameter set from the element that ParameterSet or FileParameterSet writes.
 */
public class ParameterSetFactory {
	/** Null for any other element. */
	public static ParameterSetInterface makeParameterSet(SElement elem) {
		if ("ParameterSet".equals(elem.getName()))
			return new ParameterSet(elem.getString("name"), elem);
		if ("FileParameterSet".equals(elem.getName()))
			return new FileParameterSet(elem);
		return null;
	}
}
