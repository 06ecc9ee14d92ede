// Stand-in for the FensaZa/SeqGeq host's DictKey: a dictionary key; this host has one language, so the key is its own text.
package com.treestar.lib.i18n;

public class DictKey {
	private final String fKey;

	public DictKey(String key) {
		fKey = key;
	}

	public String lookup() {
		return fKey;
	}

	@Override
	public String toString() {
		return lookup();
	}
}
