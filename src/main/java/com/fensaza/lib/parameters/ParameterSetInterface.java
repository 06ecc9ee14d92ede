/*
 * Declares what callers can do with a parameter set: read and replace its name, description and
 * ordered parameter names, test three kind flags, merge another set in, and get it as an XML
 * element or a file string. It can also save itself to a folder, optionally with extra columns and
 * per-row values, and report its relevant observations.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.util.Pair;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;

/**
 * A named list of parameter names, as ParameterSet, FileParameterSet and ParameterSetRowItem
 * present it.
 */
public interface ParameterSetInterface {
	String getName();

	List<String> getParameterNames();

	String getDescription();

	void saveToFolder(File folder, boolean overwrite);

	/**
	 * Takes the same folder and overwrite flag as the shorter form, plus names for extra columns
	 * and one list of values for each row.
	 */
	void saveToFolder(File folder, boolean overwrite, List<String> extraColumns, List<List<String>> extraValues);

	String getFileString(boolean addSchemaVersion);

	void merge(ParameterSetInterface psi);

	SElement getElement();

	boolean isBoolean();

	boolean isAnalytic();

	boolean isStatic();

	void setParameterNames(List<String> names);

	void setName(String name);

	void setDescription(String description);

	List<Pair<String, String>> getRelevantObservations();

	List<String> getExtraColumns();

	List<List<String>> getExtraValues();
}
