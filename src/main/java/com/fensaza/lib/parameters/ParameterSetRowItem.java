/*
 * Wraps a ParameterSetInterface and narrows the parameter names it reports to a chosen subset,
 * while the other calls go straight to the wrapped set. updateValidList rebuilds the subset in the
 * wrapped set's own order, and mUseValidList decides whether getParameterNames and toString use
 * the subset or the full set. Setters, saves and merge act only on the wrapped set, so they do not
 * rebuild the subset.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.util.Pair;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper class for ParameterSetInterface to allow display of Valid Parameters Only
 * 
 */
public class ParameterSetRowItem implements ParameterSetInterface {
	ParameterSetInterface mParameterSet;
	/**
	 * Subset of the wrapped set's names, kept in the wrapped order; updateValidList assigns it in
	 * both branches, so it is never null after construction.
	 */
	List<String> mValid;
	boolean mUseValidList;

	/**
	 * Turns filtering on; a name in valid that the wrapped set lacks is dropped, because only the
	 * wrapped set's names are copied in.
	 */
	ParameterSetRowItem(ParameterSetInterface set, Set<String> valid) {
		mParameterSet = set;
		updateValidList(valid);
		mUseValidList = true;
	}
	
	ParameterSetRowItem(ParameterSetInterface set, List<String> valid) {
		this(set, new HashSet<String>(valid)); // hash set to allow contains test
	}
	
	/**
	 * The subset starts as every name, so turning filtering on later reports all of them until
	 * updateValidList is called. The delegated constructor sets the flag to true, so it must be
	 * reset here afterwards.
	 */
	ParameterSetRowItem(ParameterSetInterface set) {
		this(set, new HashSet<String>(set.getParameterNames())); // hash set to allow contains test
		mUseValidList = false;
	}
	
	public void setUseValidList(boolean use) {
		mUseValidList = use;
	}

	/**
	 * Walks the wrapped list, not valid, so order follows the wrapped set: wrapped A,B,C with
	 * valid {C,A} gives A,C. A null set gives an empty subset, so with filtering on
	 * getParameterNames then returns an empty list.
	 */
	public void updateValidList(Set<String> valid) {
		if (valid != null) {
			// maintain same order as original ParameterSet
			mValid = new ArrayList<String>(mParameterSet.getParameterNames().size());
			for (String name : mParameterSet.getParameterNames()) {
				if (valid.contains(name))
					mValid.add(name);
			}
		} else
			mValid = new ArrayList<String>();
	}
	
	@Override
	public String getDescription() {
		return mParameterSet.getDescription();
	}
	
	@Override
	public String toString() {
		// With filtering on, a set named CD4 with 2 of its 3 names kept shows as "CD4 (2 of 3
		// Valid)".
		if (mUseValidList)
			return mParameterSet.getName() + " (" + mValid.size() + " of " + mParameterSet.getParameterNames().size() + " Valid)";
		else 
			return mParameterSet.toString();
	}

	@Override
	public String getName() {
		return mParameterSet.getName();
	}

	@Override
	public List<String> getParameterNames() {
		List<String> answer = null;
		// Returns the internal subset list itself when filtering, so a caller that edits the
		// result edits this item's subset.
		if (mUseValidList)
			answer = mValid;
		else
			answer = mParameterSet.getParameterNames();
		return answer;
	}

	@Override
	public void saveToFolder(File folder, boolean overwrite) {
		mParameterSet.saveToFolder(folder, overwrite);
	}

	@Override
	public void saveToFolder(File folder, boolean overwrite,
			List<String> extraColumns, List<List<String>> extraValues) {
		mParameterSet.saveToFolder(folder, overwrite, extraColumns, extraValues);
	}

	@Override
	public void merge(ParameterSetInterface psi) {
		mParameterSet.merge(psi);
	}

	@Override
	public SElement getElement() {
		return mParameterSet.getElement();
	}

	@Override
	public boolean isBoolean() {
		return mParameterSet.isBoolean();
	}

	@Override
	public boolean isAnalytic() {
		return mParameterSet.isAnalytic();
	}

	@Override
	public boolean isStatic() {
		return mParameterSet.isStatic();
	}

	@Override
	public void setName(String name) {
		mParameterSet.setName(name);
	}
	
	@Override
	public void setDescription(String description) {
		mParameterSet.setDescription(description);
	}

	@Override
	public void setParameterNames(List<String> names) {
		// The subset is left as it was; call updateValidList afterwards if it must follow the new
		// names.
		mParameterSet.setParameterNames(names);
	}

	@Override
	public String getFileString(boolean addSchemaVersion) {
		return mParameterSet.getFileString(addSchemaVersion);
	}
	@Override
	public List<Pair<String, String>> getRelevantObservations() {
		return mParameterSet.getRelevantObservations();
	}

	@Override
	public List<String> getExtraColumns() {
		return mParameterSet.getExtraColumns();
	}

	@Override
	public List<List<String>> getExtraValues() {
		return mParameterSet.getExtraValues();
	}
	
}
