/*
 * Declares a store that holds loose parameter sets alongside named ParameterSetCollections. Sets
 * can be added, removed and looked up by name, imported from a file or taken as the default. Two
 * pairs of getters, with and without All in their names, return names or sets.
 */
package com.fensaza.lib.parameters;

import java.io.File;
import java.util.Collection;
import java.util.Set;

/**
 * Keeps parameter sets, both uncollected and in named collections.
 */
public interface ParameterSetMgrInterface {
	void removeParameterSet(ParameterSetInterface set);

	void addParameterSet(ParameterSetInterface set);

	Set<String> getAllParameterSetNames();

	Set<String> getParameterSetNames();

	Collection<ParameterSetInterface> getParameterSets();

	Collection<ParameterSetInterface> getAllParameterSets();

	ParameterSetInterface getParameterSet(String name);

	void addParameterSetCollection(ParameterSetCollection collection);

	Set<String> getParameterSetCollectionNames();

	Collection<ParameterSetCollection> getParameterSetCollections();

	ParameterSetCollection getParameterSetCollection(String name);

	ParameterSetInterface getDefaultParameterSet();

	ParameterSetInterface importParameterSet(File file);

	void removeParameterCollection(ParameterSetCollection psc);
}
