// Stand-in for the FensaZa/SeqGeq host's sample: a table of events read from a CSV file, its root node, and the export the host hands to a plug-in.
package com.treestar.fensaza.core;

import com.treestar.fensaza.core.nodes.PopNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sample {
	private static final Map<String, Sample> fOpenSamples = new HashMap<String, Sample>();

	protected final List<String> fParameterNames = new ArrayList<String>();
	protected final List<List<String>> fRows = new ArrayList<List<String>>();
	private final String fName;
	private final PopNode fSampleNode;

	/** Opens the CSV file: a header of parameter names, then one row per event. */
	public Sample(File csvFile) throws IOException {
		List<String> lines = readCSV(csvFile, fParameterNames);
		for (String line : lines)
			fRows.add(new ArrayList<String>(Arrays.asList(split(line))));
		fName = csvFile.getName();
		fSampleNode = new PopNode(fName, fRows.size());
		fOpenSamples.put(fName, this);
	}

	/** The open sample of that name, or null. */
	public static Sample find(String name) {
		return fOpenSamples.get(name);
	}

	public String getName() {
		return fName;
	}

	public PopNode getSampleNode() {
		return fSampleNode;
	}

	public List<String> getParameterNames() {
		return new ArrayList<String>(fParameterNames);
	}

	/** Writes the named columns, all events, to the file. */
	public void exportCSV(List<String> parameterNames, File file) throws IOException {
		PrintWriter out = new PrintWriter(file);
		out.println(String.join(",", parameterNames));
		for (List<String> row : fRows) {
			List<String> values = new ArrayList<String>();
			for (String name : parameterNames)
				values.add(row.get(fParameterNames.indexOf(name)));
			out.println(String.join(",", values));
		}
		out.close();
	}

	/** The data lines of a CSV file; its header's names go to header. */
	protected static List<String> readCSV(File file, List<String> header) throws IOException {
		List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath()));
		if (lines.isEmpty())
			throw new IOException("Empty file " + file);
		header.addAll(Arrays.asList(split(lines.remove(0))));
		return lines;
	}

	protected static String[] split(String line) {
		String[] values = line.split(",", -1);
		for (int i = 0; i < values.length; i++)
			values[i] = values[i].trim().replaceAll("^\"|\"$", "");
		return values;
	}
}
