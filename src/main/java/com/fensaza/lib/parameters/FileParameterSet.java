package com.fensaza.lib.parameters;

import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;
import com.treestar.lib.xml.SElement;

import java.io.IOException;

/**
 * A parameter set read from a CSV file in the layout ParameterSet.getFileString writes. Its
 * element keeps the file's uri.
 */
public class FileParameterSet extends ParameterSet {
	private FJFileRef fFile;

	public FileParameterSet(FJFileRef file) {
		super(file.getName());
		fFile = file;
		readFile();
	}

	/**
	 * Restores the stored parameters; the file is read only when none were stored.
	 */
	public FileParameterSet(SElement elem) {
		super(elem.getString("name"), elem);
		try {
			fFile = FJFileRefFactory.make(elem.getString("uri"));
			if (fParameterNames.isEmpty())
				readFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getElementName() {
		return "FileParameterSet";
	}

	@Override
	public SElement getElement() {
		SElement elem = super.getElement();
		// a uri that gave no file reference is left out; the stored parameters are still saved
		if (fFile != null)
			elem.setString("uri", fFile.toURIString());
		return elem;
	}

	/** Takes the first set of the file; a file name ending in ".csv" loses it. */
	private void readFile() {
		if (fName.endsWith(".csv"))
			fName = fName.substring(0, fName.length() - ".csv".length());
		for (ParameterSetInterface pSet : new FileParameterSetCollection(fFile).getParameterSets()) {
			setName(pSet.getName());
			setDescription(pSet.getDescription());
			fParameterNames = pSet.getParameterNames();
			fExtraColumns = pSet.getExtraColumns();
			fExtraValues = pSet.getExtraValues();
			return;
		}
	}
}
