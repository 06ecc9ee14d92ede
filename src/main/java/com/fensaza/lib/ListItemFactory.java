package com.fensaza.lib;

/**
 * Turns a parameter name into the item a list shows for it.
 */
public interface ListItemFactory<T> {
	T convert(String s);
}
