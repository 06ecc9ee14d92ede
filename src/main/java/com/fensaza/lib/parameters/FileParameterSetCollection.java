/*
 * Loads named sets of parameter names from a file into the inherited set map, and writes the
 * file's uri into the saved element. The element constructor restores stored sets through the
 * parent and reads the file only when none came back; the file constructor always reads. readFile
 * picks a parser by file-name ending: tab-separated GMT rows, column-wise GMX, or sectioned CSV
 * otherwise. Each parser clears the map first and then adds sets through addParameterSet.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;
import com.treestar.lib.xml.SElement;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FileParameterSetCollection extends ParameterSetCollection {

	/**
	 * Stays null when making a reference from the stored uri throws, which getElement checks for.
	 */
	private FJFileRef fFile;

	public FileParameterSetCollection(String name, SElement elem) {
		super(elem);
		fName = name;
		cleanupFilename();

		String uri = elem.getString("uri");
		try {
			fFile = FJFileRefFactory.make(uri);
			// Sets restored from the element take precedence; the file is read only when the
			// element held none.
			if (fParameterSetsMap.size() == 0)
				readFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public FileParameterSetCollection(FJFileRef file) {
		super(file.getName());
		fFile = file;
		cleanupFilename();
		readFile();
	}

	public FJFileRef getFileRef() {
		return fFile;
	}

	protected String getElementName() {
		return "FileParameterSet";
	}

	@Override
	public SElement getElement() {
		SElement elem = super.getElement();
		// a uri that gave no file reference is left out; the stored sets are still saved
		if (fFile != null)
			elem.setString("uri", fFile.toURIString());
		return elem;
	}

	/**
	 * Both checks run in order, so "x.gmt.csv" becomes "x.gmt" and then "x"; a ".gmx" ending is
	 * kept.
	 */
	private void cleanupFilename() {
		// remove the extension if there is one
		if (fName.endsWith(".csv"))
			fName = fName.substring(0, fName.length() - (".csv").length());
		if (fName.endsWith(".gmt")) {
			fName = fName.substring(0, fName.length() - (".gmt").length());
		}
	}

	/**
	 * Any failure is printed and leaves the sets added before the error in the map.
	 */
	private void readFile() {
		try {
			if (fFile.getName().endsWith(".gmt")) {
				readGMT();
			} else if (fFile.getName().endsWith(".gmx")) {
				readGMX();
			} else {
				readCSV();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows are read by their first cell: a [GeneSetCollection] block may rename the collection, a
	 * [GeneSet] block starts a new set, a [Genes] row names the extra columns, and each later row
	 * adds one parameter name plus its extra values.
	 */
	private void readCSV() throws IOException {
		BufferedReader fileReader = new BufferedReader(new FileReader(fFile.getLocalFile()));
		try {
			fParameterSetsMap.clear();

			String line;
			String token;
			ParameterSet pSet = null;

			while ((line = fileReader.readLine()) != null) {
				int colCt = 0;
				StringTokenizer tokenizer = new StringTokenizer(line, ",");
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();

					if (colCt == 0) {
						if ("[genesetcollection]".equals(token.toLowerCase())) {
							Map<String, String> attributes = new HashMap<String, String>();
							// readMetadata stops on the next header or blank line and returns that
							// line, so it is tokenized here instead of reading a fresh one;
							// otherwise that header would be lost.
							line = readMetadata(fileReader, attributes);
							String[] atts = extractAttributes(attributes, "$GeneSetCollectionName");
							if (atts[0] != null)
								fName = atts[0];
							if (line == null)
								return;
							tokenizer = new StringTokenizer(line, ",");
							colCt = 0;
							continue;
						}

						if ("[geneset]".equals(token.toLowerCase())) {
							Map<String, String> attributes = new HashMap<String, String>();
							line = readMetadata(fileReader, attributes);
							String[] atts = extractAttributes(attributes, "$GeneSetName", "$GeneSetDescription");
							// An unnamed set gets a numbered name, e.g. collection "panel" already
							// holding two sets gives "panel_3".
							pSet = (atts[0] != null) ? new ParameterSet(atts[0]) : new ParameterSet(fName + "_" + (fParameterSetsMap.size() + 1));
							if (atts[1] != null)
								pSet.setDescription(atts[1]);
							addParameterSet(pSet);
							if (line == null)
								return;
							tokenizer = new StringTokenizer(line, ",");
							colCt = 0;
							continue;
						}

						if ("[genes]".equals(token.toLowerCase())) {
							if (pSet != null) {
								while (tokenizer.hasMoreTokens()) {
									token = tokenizer.nextToken();
									pSet.getExtraColumns().add(token);
								}
							}
							// Only the first column decides a row's meaning, so the row ends here
							// once its extra column headers are taken.
							break;
						}

						if (pSet != null) {
							pSet.getParameterNames().add(token);

							// now look for extra fields to the right; an empty field keeps its column
							List<String> extraValues = new ArrayList<String>();
							pSet.getExtraValues().add(extraValues);
							// The limit of -1 keeps empty cells, e.g. "CD4,,x" gives
							// ["CD4","","x"], so extra column 0 gets "" and column 1 gets "x".
							String[] cells = line.split(",", -1);
							for (int col = 0; col < pSet.getExtraColumns().size(); col++) {
								if (col + 1 < cells.length) {
									extraValues.add(cells[col + 1]);
								} else {
									// still need to add a value to keep things
									// lined up
									extraValues.add("");
								}
							}
							break;
						}
					}

					// A first token that is no header and comes before any set is skipped, and the
					// loop never looks past the first token.
					colCt++;
					if (colCt >= 1)
						break;
				}
			}
		} finally {
			fileReader.close();
		}
	}

	/**
	 * Each line is name, description, then parameter names, tab-separated; lines with fewer than
	 * three tokens add no set.
	 */
	private void readGMT() throws IOException {
		BufferedReader fileReader = new BufferedReader(new FileReader(fFile.getLocalFile()));
		try {
			fParameterSetsMap.clear();

			String line;
			String token;
			ParameterSet pSet = null;

			while ((line = fileReader.readLine()) != null) {
				StringTokenizer tokenizer = new StringTokenizer(line, "\t");
				if (!tokenizer.hasMoreTokens())
					continue;
				token = tokenizer.nextToken();
				String name = token;
				if (!tokenizer.hasMoreTokens())
					continue;
				token = tokenizer.nextToken();
				String description = token;
				if (!tokenizer.hasMoreTokens())
					continue;
				pSet = new ParameterSet(name);
				pSet.setDescription(description);
				addParameterSet(pSet);
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					pSet.getParameterNames().add(token);
				}
			}
		} finally {
			fileReader.close();
		}
	}

	private void readGMX() throws IOException {
		BufferedReader fileReader = new BufferedReader(new FileReader(fFile.getLocalFile()));
		try {
			fParameterSetsMap.clear();

			List<ParameterSet> parameterSets = new ArrayList<ParameterSet>();
			String line;
			String token;
			ParameterSet pSet = null;
			int lineNo = 0;

			while ((line = fileReader.readLine()) != null) {
				StringTokenizer tokenizer = new StringTokenizer(line, "\t");
				// Unlike the tokenizer, this split keeps empty cells so each value stays in its
				// column.
				String[] cells = line.split("\t", -1);

				// populate names
				if (lineNo == 0) {
					while (tokenizer.hasMoreTokens()) {
						token = tokenizer.nextToken();
						String name = token;
						pSet = new ParameterSet(name);
						addParameterSet(pSet);
						parameterSets.add(pSet);
					}
				} else
				// populate descriptions
				if (lineNo == 1) {
					// Descriptions go to sets in token order; extra tokens beyond the named
					// columns are ignored.
					for (int col = 0; tokenizer.hasMoreTokens() && col < parameterSets.size(); col++) {
						token = tokenizer.nextToken();
						String description = token;
						pSet = parameterSets.get(col);
						pSet.setDescription(description);
					}
				} else
				// populate parameter names
				{
					// a cell's column decides its set; the empty cells that pad a shorter set add nothing
					for (int col = 0; col < cells.length && col < parameterSets.size(); col++) {
						token = cells[col];
						if (token.isEmpty())
							continue;
						String parameterName = token;
						pSet = parameterSets.get(col);
						pSet.getParameterNames().add(parameterName);
					}
				}

				lineNo++;

			}
		} finally {
			fileReader.close();
		}
	}

	/**
	 * Reads "key,value" lines into attributes, mapping a key with no value to null; returns the
	 * line that stopped it, or null at end of file.
	 */
	private String readMetadata(BufferedReader fileReader, Map<String, String> attributes) throws IOException {
		String line;
		while ((line = fileReader.readLine()) != null) {
			StringTokenizer tokenizer = new StringTokenizer(line, ",");
			if (!tokenizer.hasMoreTokens())
				break;
			String attribute = tokenizer.nextToken();
			if ("[genes]".equals(attribute.toLowerCase()) || "[geneset]".equals(attribute.toLowerCase())) {
				break;
			}
			if (tokenizer.hasMoreTokens()) {
				String value = tokenizer.nextToken();
				attributes.put(attribute, value);
			} else
				attributes.put(attribute, null);
		}
		return line;
	}

	/**
	 * Matches keys case-insensitively and returns values aligned with desiredAttributes, null
	 * where absent; when two keys differ only by case, the later one in map iteration wins.
	 */
	private String[] extractAttributes(Map<String, String> allAttributes, String... desiredAttributes) {
		String[] values = new String[desiredAttributes.length];
		for (Map.Entry<String, String> entry : allAttributes.entrySet()) {
			for (int i = 0; i < desiredAttributes.length; i++) {
				String att = desiredAttributes[i];
				if (att.toLowerCase().equals(entry.getKey().toLowerCase())) {
					values[i] = entry.getValue();
				}
			}
		}

		return values;
	}

}
