package com.fensaza.lib;

/**
 * A list item that shows a plain parameter name.
 */
public class StringListItem {
	private final String fName;

	public StringListItem(String name) {
		fName = name;
	}

	@Override
	public String toString() {
		return fName;
	}
}
