// Stand-in for the FensaZa/SeqGeq host's Pair: a key and a value.
package com.treestar.lib.util;

public class Pair<K, V> {
	private final K fKey;
	private final V fValue;

	public Pair(K key, V value) {
		fKey = key;
		fValue = value;
	}

	public K getKey() {
		return fKey;
	}

	public V getValue() {
		return fValue;
	}
}
