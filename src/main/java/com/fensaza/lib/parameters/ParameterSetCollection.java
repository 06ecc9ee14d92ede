package com.fensaza.lib.parameters;

import com.treestar.lib.xml.SElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named group of parameter sets, kept by set name in the order they were added. Adding a set
 * under a name already present replaces the earlier one.
 */
public class ParameterSetCollection {
	protected String fName;
	protected Map<String, ParameterSetInterface> fParameterSetsMap = new LinkedHashMap<String, ParameterSetInterface>();

	public ParameterSetCollection(String name) {
		fName = name;
	}

	/**
	 * Restores a collection written by getElement: its name and each child that
	 * ParameterSetFactory can make a set of.
	 */
	public ParameterSetCollection(SElement elem) {
		this(elem.getString("name"));
		for (SElement childElem : elem.getChildren()) {
			ParameterSetInterface pSet = ParameterSetFactory.makeParameterSet(childElem);
			if (pSet != null)
				addParameterSet(pSet);
		}
	}

	public String getName() {
		return fName;
	}

	public void addParameterSet(ParameterSetInterface set) {
		fParameterSetsMap.put(set.getName(), set);
	}

	public void removeParameterSet(ParameterSetInterface set) {
		fParameterSetsMap.values().remove(set);
	}

	public ParameterSetInterface getParameterSet(String name) {
		return fParameterSetsMap.get(name);
	}

	/** A copy, which the caller may change. */
	public Set<String> getParameterSetNames() {
		return new LinkedHashSet<String>(fParameterSetsMap.keySet());
	}

	/** A copy, which the caller may change. */
	public Collection<ParameterSetInterface> getParameterSets() {
		return new ArrayList<ParameterSetInterface>(fParameterSetsMap.values());
	}

	protected String getElementName() {
		return "ParameterSetCollection";
	}

	public SElement getElement() {
		SElement elem = new SElement(getElementName());
		elem.setString("name", fName);
		for (ParameterSetInterface pSet : fParameterSetsMap.values())
			elem.addContent(pSet.getElement());
		return elem;
	}

	@Override
	public String toString() {
		return fName + " (" + fParameterSetsMap.size() + ")";
	}
}
