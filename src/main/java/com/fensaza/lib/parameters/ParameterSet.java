/*
 * Holds a named list of parameter names with a description, a flavor, optional per-parameter extra
 * columns and a list of observation and sample pairs. A set is written in two ways. getFileString
 * renders text with a [GeneSet] header and a [Genes] section, which saveToFolder writes to disk.
 * getElement and setElement convert to and from an SElement tree, and the SElement constructor
 * reads back through setElement. merge grows the name list in place, and the getters hand out the
 * internal lists directly, so callers that change them change the set.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.dialogs.SDialogs;
import com.treestar.lib.i18n.DictKey;
import com.treestar.lib.util.Pair;
import com.treestar.lib.xml.SElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ParameterSet implements ParameterSetInterface {
	protected String fName;
	protected String fDescription;
	/**
	 * Replaced outright, not copied, by the list constructor and by setParameterNames.
	 */
	protected List<String> fParameterNames = new ArrayList<String>();
	protected List<String> fExtraColumns = new ArrayList<String>();
	/**
	 * Row i holds the extra values for the parameter at index i, in the order of fExtraColumns.
	 */
	protected List<List<String>> fExtraValues = new ArrayList<List<String>>();
	protected List<Pair<String, String>> fRelevantObservations = new ArrayList<Pair<String, String>>();
	protected ParameterSetFlavors fFlavor = ParameterSetFlavors.STATIC;

	protected ParameterSet(String name) {
		fName = name;
		fDescription = "";
	}

	/**
	 * Create a parameter set from an SElement.
	 * 
	 * @param name
	 *            the name of the parameter set
	 * @param elem
	 *            the SElement we will use to create the ParameterSet.
	 */
	public ParameterSet(String name, SElement elem) {
		// The name comes from the argument, not from the element's name attribute. An empty type
		// attribute means STATIC; any other text goes through fromString, which also falls back to
		// STATIC when nothing matches.
		this(name);
		String type = elem.getString("type");
		if (type.isEmpty())
			fFlavor = ParameterSetFlavors.STATIC;
		else
			fFlavor = ParameterSetFlavors.fromString(type);
		setElement(elem);
	}

	/**
	 * Create a ParameterSet from a name and a list of parameter names.
	 * 
	 * @param name
	 *            the name of the ParameterSet.
	 * @param parameterNames
	 *            the list of parameter names.
	 */
	public ParameterSet(String name, List<String> parameterNames) {
		this(name);
		fParameterNames = parameterNames;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public List<String> getParameterNames() {
		return fParameterNames;
	}

	@Override
	public String getDescription() {
		return fDescription;
	}

	@Override
	public String toString() {
		return fName + " (" + fParameterNames.size() + ")";
	}

	@Override
	public void saveToFolder(File folder, boolean overwrite) {
		saveToFolder(folder, overwrite, Collections.<String>emptyList(), Collections.<List<String>>emptyList());
	}

	@Override
	public void saveToFolder(File folder, boolean overwrite, List<String> extraColumns, List<List<String>> extraValues) {
		// A directory target yields fName.csv inside it. Any other path is treated as the file
		// itself, so /out/list becomes list.csv in /out, and /out/list.csv is kept as is.
		String name = folder.isDirectory() ? fName : folder.getName();
		name = name.endsWith(".csv") ? name : name + ".csv";
		File csvFile = new File(folder.isDirectory() ? folder : folder.getParentFile(), name);

		// check for existing file
		if (csvFile.exists() && !overwrite)
			if (!SDialogs.confirm(new DictKey("Overwrite existing file?")))
				return;
		// Declining the overwrite prompt returns before this point; write failures are printed to
		// standard error and not passed to the caller.
		try (Writer output = new BufferedWriter(new FileWriter(csvFile))) {
			output.write(getFileString(true, extraColumns, extraValues));
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
	}

	@Override
	public String getFileString(boolean addSchemaVersion) {
		return getFileString(addSchemaVersion, fExtraColumns, fExtraValues);
	}

	/**
	 * Builds the text by concatenation. For a set named Set1 with no description, names a and b,
	 * no extras and addSchemaVersion true, the lines are [GeneSet], $SchemaVersion,1,
	 * $GeneSetName,Set1, $GeneSetDescription, a blank line, [Genes], a, b.
	 */
	public String getFileString(boolean addSchemaVersion, List<String> extraColumns, List<List<String>> extraValues) {
		String answer = "";
		answer += "[GeneSet]";
		answer += '\n';
		if (addSchemaVersion) {
			answer += "$SchemaVersion,1\n";
		}
		answer += "$GeneSetName," + getName();
		answer += '\n';
		answer += "$GeneSetDescription," + getDescription();
		answer += '\n';
		answer += '\n';
		answer += "[Genes]";
		// Each extra column name goes on the [Genes] header line, preceded by a comma.
		for (String extraColumn: extraColumns){
			answer += "," + extraColumn;
		}
		answer += '\n';
		for (int i = 0; i < fParameterNames.size(); i++) {
			String param = fParameterNames.get(i);
			answer += param;
			// Rows are matched to parameters by index; parameters beyond the last row of
			// extraValues get no extra cells.
			if (i < extraValues.size()){
				for (String extraValue: extraValues.get(i)){
					answer += "," + String.valueOf(extraValue);
				}
			}
			answer += '\n';
		}
		return answer;
	}

	@Override
	public void merge(ParameterSetInterface psi) {
		// Appends only names not already present and keeps the existing order; contains makes this
		// a linear scan for each incoming name.
		for (String name : psi.getParameterNames()) {
			if (!fParameterNames.contains(name))
				fParameterNames.add(name);
		}
	}

	@Override
	public SElement getElement() {
		// getElementName lets subclasses choose the tag. The flavor is written by its constant
		// name, such as BOOLEAN_UNION, which ParameterSetFlavors.fromString also accepts when
		// reading back.
		SElement elem = new SElement(getElementName());
		elem.setString("name", fName);
		if (fFlavor != null)
			elem.setString("type", fFlavor.name());
		SElement descriptionElem = new SElement("description");
		descriptionElem.setText(fDescription);
		elem.addContent(descriptionElem);
		for (String name : fParameterNames) {
			SElement pElem = new SElement("Parameter");
			pElem.setString("name", name);
			elem.addContent(pElem);
		}
		if (fExtraColumns.size() > 0) {
			SElement paramsetDetails = new SElement("ParamsetDetails");
			// Column names and each row's values are joined with commas; setElement splits them on
			// commas to rebuild the lists.
			String extraColumns = "";
			for (int i = 0; i < fExtraColumns.size(); i++) {
				extraColumns += (i > 0 ? "," : "") + fExtraColumns.get(i);
			}
			paramsetDetails.setString("columnNames", extraColumns);
			for (List<String> paramDetails : fExtraValues) {
				SElement row = new SElement("Row");
				String rowContent = "";
				for (int i = 0; i < paramDetails.size(); i++) {
					rowContent += (i > 0 ? "," : "") + paramDetails.get(i);
				}
				row.setText(rowContent);
				paramsetDetails.addContent(row);
			}
			elem.addContent(paramsetDetails);
		}
		for (int i = 0; i < fRelevantObservations.size(); i++) {
			SElement oElem = new SElement("Observation");
			Pair<String, String> obsAndSample = fRelevantObservations.get(i);
			oElem.setString("name", obsAndSample.getKey());
			oElem.setString("sample", obsAndSample.getValue());
			elem.addContent(oElem);
		}
		return elem;
	}

	@Override
	public boolean isBoolean() {
		// True for the plain BOOLEAN flavor and for its complement, intersection and union
		// variants.
		return (((fFlavor == ParameterSetFlavors.BOOLEAN) || (fFlavor == ParameterSetFlavors.BOOLEAN_COMPLEMENT))
				|| (fFlavor == ParameterSetFlavors.BOOLEAN_INTERSECTION)) || (fFlavor == ParameterSetFlavors.BOOLEAN_UNION);
	}

	/**
	 * Complement, intersection and union map to 1, 2 and 3; plain BOOLEAN and every other flavor
	 * share 0.
	 */
	public int getIconIndex() {
		if (fFlavor == ParameterSetFlavors.BOOLEAN_COMPLEMENT)
			return 1;
		if (fFlavor == ParameterSetFlavors.BOOLEAN_INTERSECTION)
			return 2;
		if (fFlavor == ParameterSetFlavors.BOOLEAN_UNION)
			return 3;
		return 0;
	}

	@Override
	public boolean isAnalytic() {
		return fFlavor == ParameterSetFlavors.ANALYTICAL;
	}

	@Override
	public boolean isStatic() {
		return fFlavor == ParameterSetFlavors.STATIC;
	}

	protected String getElementName() {
		return "ParameterSet";
	}

	/**
	 * This will initialize the parameter set based on the provided element.
	 * 
	 * @param elem
	 *            an element, presumably loaded from some file or made using
	 *            getElement
	 */
	protected void setElement(SElement elem) {
		// A missing description child leaves the current description, which is empty for a new
		// set.
		SElement descriptionElem = elem.getChild("description");
		if (descriptionElem != null)
			setDescription(descriptionElem.getText());
		// Each list is cleared before loading, so calling this on a filled set replaces its
		// contents rather than appending to them.
		fParameterNames.clear();
		List<SElement> params = elem.getChildren("Parameter");
		for (SElement pElem : params) {
			fParameterNames.add(pElem.getString("name"));
		}
		fExtraColumns.clear();
		fExtraValues.clear();
		SElement paramsetDetails = elem.getChild("ParamsetDetails");
		if (paramsetDetails != null) {
			String[] columnNames = paramsetDetails.getString("columnNames", "").split(",");
			fExtraColumns.addAll(Arrays.asList(columnNames));
			for (SElement parameterDetails : paramsetDetails.getChildren("Row")) {
				// Each row gets its own ArrayList so its values can be changed later, unlike the
				// fixed-size list that Arrays.asList returns.
				fExtraValues.add(new ArrayList<String>(Arrays.asList(parameterDetails.getTextContent().split(","))));
			}

		}
		fRelevantObservations.clear();
		List<SElement> relevantObs = elem.getChildren("Observation");
		for (SElement oElem : relevantObs) {
			fRelevantObservations.add(new Pair<String, String>(oElem.getString("name"), oElem.getString("sample")));
		}

	}

	@Override
	public void setParameterNames(List<String> names) {
		fParameterNames = names;
	}

	@Override
	public void setName(String name) {
		// Null or empty names are ignored and the old name stays.
		if (name != null && !name.isEmpty())
			fName = name;
	}

	@Override
	public void setDescription(String description) {
		fDescription = description;
	}

	@Override
	public List<Pair<String, String>> getRelevantObservations() {
		return fRelevantObservations;
	}

	@Override
	public List<String> getExtraColumns() {
		return fExtraColumns;
	}

	@Override
	public List<List<String>> getExtraValues() {
		return fExtraValues;
	}
}
