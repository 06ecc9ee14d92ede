// Stand-in for the FensaZa/SeqGeq host's CSV sample, which can take in new columns joined by CellId.
package com.treestar.fensaza.core;

import com.treestar.lib.file.FJFileRef;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVSample extends Sample {
	private static final String CELL_ID = "CellId";

	public CSVSample(File csvFile) throws IOException {
		super(csvFile);
	}

	/**
	 * Adds the file's columns other than CellId to the sample, each event taking the values of
	 * the row with its CellId (empty where there is none). False when either side has no CellId
	 * column or the file can't be read. This host asks nothing, so the flags change nothing.
	 */
	public boolean mergeDataFile(FJFileRef file, boolean interactive, boolean replace) {
		List<String> header = new ArrayList<String>();
		List<String> lines;
		try {
			lines = readCSV(file.getLocalFile(), header);
		} catch (IOException e) {
			return false;
		}
		int fileId = header.indexOf(CELL_ID);
		int sampleId = fParameterNames.indexOf(CELL_ID);
		if (fileId < 0 || sampleId < 0)
			return false;
		Map<String, String[]> byId = new HashMap<String, String[]>();
		for (String line : lines) {
			String[] values = split(line);
			byId.put(values[fileId], values);
		}
		for (int col = 0; col < header.size(); col++) {
			if (col == fileId)
				continue;
			fParameterNames.add(header.get(col));
			for (List<String> row : fRows) {
				String[] values = byId.get(row.get(sampleId));
				row.add(values == null || col >= values.length ? "" : values[col]);
			}
		}
		return true;
	}
}
