// Stand-in for SeqGeq's plug-in results, which also carry gene-set collections.
package com.treestar.lib.core;

import com.fensaza.lib.parameters.ParameterSetCollection;
import com.fensaza.lib.parameters.ParameterSetInterface;

import java.util.ArrayList;
import java.util.List;

public class SeqGeqExternalAlgorithmResults extends ExternalAlgorithmResults {
	private final List<ParameterSetCollection> fGeneSetCollections = new ArrayList<ParameterSetCollection>();

	public List<ParameterSetCollection> getGeneSetCollections() {
		return fGeneSetCollections;
	}

	public void addGeneSetCollection(ParameterSetCollection collection) {
		fGeneSetCollections.add(collection);
	}

	@Override
	public String toString() {
		String text = super.toString();
		for (ParameterSetCollection collection : fGeneSetCollections) {
			text += "\ngene-set collection " + collection.getName();
			for (ParameterSetInterface set : collection.getParameterSets())
				text += "\n  " + set.getName() + ": " + set.getParameterNames();
		}
		return text;
	}
}
