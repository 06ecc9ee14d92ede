/*
 * Converts statistic labels between the names users see and the names an engine uses, builds
 * synthetic parameter names from a set name plus a statistic, and takes such names apart again.
 * getSyntheticParameterName appends the engine name with no separator,
 * getSyntheticParameterDisplayName appends the display name in parentheses, and
 * extractParameterSetName and extractStatistic accept either form. It also builds the
 * DerivedParameter element for a synthetic parameter, imports sets and collections by file
 * extension, repoints FileParameterSet uris at a workspace folder, and writes sets as GMT lines.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.file.LocalFile;
import com.treestar.lib.prefs.HomeEnv;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

public class ParameterSetUtil {
	public static String STAT_SUM = "Sum";
	public static String STAT_MEAN = "Mean";
	public static String STAT_GEOM_MEAN = "Geom. mean";
	public static String STAT_MEDIAN = "Median";
	public static String STAT_PERCENT_POS = "% positive";
	public static String STAT_COUNT_POS = "Count positive";
	public static String STAT_MAX = "Max";
	public static String STAT_IQR = "IQR";
	public static String STAT_ABS_DEVIATION_EUCLIDEAN = "Deviation from Median";
	
	public static final int MAX_GENES = 1000;
	
	public static String[] STATS_LIST = { STAT_SUM, STAT_MEAN, STAT_GEOM_MEAN, STAT_MEDIAN, STAT_PERCENT_POS, STAT_COUNT_POS, STAT_MAX, STAT_ABS_DEVIATION_EUCLIDEAN };
	/**
	 * Order matters for suffix matching: GeomMean must be tried before Mean and
	 * DeviationFromMedian before Median, because "CD4GeomMean" also ends with "Mean" and would
	 * otherwise give the set name "CD4Geom". IQR is in neither list.
	 */
	public static String[] STATS_SEARCH_LIST = { STAT_SUM, STAT_GEOM_MEAN, STAT_MEAN, STAT_ABS_DEVIATION_EUCLIDEAN, STAT_MEDIAN, STAT_PERCENT_POS, STAT_COUNT_POS, STAT_MAX };
	
	/**
	 * Compares against display names only, so an engine name such as "GeomMean" or a non-String
	 * argument returns false, while "Mean" or "Max" match in both forms.
	 */
	public static boolean isStat(Object stat) {
		for (String s : STATS_LIST)
			if (s.equals(stat))
				return true;
		return false;
	}
	public static String getSyntheticParameterName(String pSetName, String stat) {
		// No separator is added: ("CD4", "Geom. mean") gives "CD4GeomMean".
		return pSetName + getEngineStatName(stat);
	}

	/**
	 * The statistics control engine may have different names from the ones users expect
	 */
	public static String getEngineStatName(String stat) {
		// Only four labels are renamed; Sum, Mean, Median, Max, IQR and null come back unchanged.
		if (STAT_GEOM_MEAN.equals(stat))
			stat = "GeomMean";
		else if (STAT_PERCENT_POS.equals(stat))
			stat = "PercentPos";
		else if (STAT_COUNT_POS.equals(stat))
			stat = "CountPos";
		else if (STAT_ABS_DEVIATION_EUCLIDEAN.equals(stat))
			stat = "DeviationFromMedian";
		return stat;
	}
	
	/**
	 * The engine may return a different name
	 */
	public static String getDisplayStatName(String stat) {
		// Inverse of getEngineStatName for the same four labels; anything else passes through.
		if ("GeomMean".equals(stat))
			stat = STAT_GEOM_MEAN;
		else if ("PercentPos".equals(stat))
			stat = STAT_PERCENT_POS;
		else if ("CountPos".equals(stat))
			stat = STAT_COUNT_POS;
		else if ("DeviationFromMedian".equals(stat))
			stat = STAT_ABS_DEVIATION_EUCLIDEAN;
		return stat;
	}
	
	public static String extractParameterSetName(String dpName) {
		// Tries both forms for each statistic. "CD4GeomMean" matches the engine suffix and gives
		// "CD4"; "CD4 (Geom. mean)" matches "(Geom. mean)" and gives "CD4 " trimmed to "CD4". Any
		// name that merely ends with an engine name is also cut, so "CheckSum" gives "Check".
		for (String s : STATS_SEARCH_LIST) {
			String stat = getEngineStatName(s);
			if (dpName.endsWith(stat)) {
				return dpName.substring(0, dpName.length() - stat.length());
			}
			stat = "(" + s + ")";
			if (dpName.endsWith(stat)) {
				return dpName.substring(0, dpName.length() - stat.length()).trim();
			}
		}
		return dpName;
	}
	
	public static String getSyntheticParameterDisplayName(String pSetName, String stat) {
		// Engine names are turned back into display names: ("CD4", "PercentPos") gives "CD4 (%
		// positive)".
		if (stat == null || stat.isEmpty())
			return pSetName;
		stat = getDisplayStatName(stat);
		return pSetName + " (" + stat + ")";
	}

	public static String extractStatistic(String syntheticParmName) {
		// Returns the engine name, not the display name. After the suffix test, the display name
		// counts only when it is the whole string or sits directly between the first "(" and first
		// ")": in "CD4 (Geom. mean)" it starts at 5, "(" is at 4 and ")" at 15 = 5 + 10, so
		// "GeomMean" is returned. When no statistic matches, the result is null.
		for (String s : STATS_SEARCH_LIST) {
			String engineStatName = getEngineStatName(s);
			if (syntheticParmName.endsWith(engineStatName)) {
				return engineStatName;
			}
			int index = syntheticParmName.indexOf(s);
			if (index >= 0) {
				if (index == 0 && s.length() == syntheticParmName.length())
					return engineStatName;
				int openIndex = syntheticParmName.indexOf("(");
				int closeIndex = syntheticParmName.indexOf(")");
				if (openIndex == (index - 1) && closeIndex == (index + s.length()))
					return engineStatName;
			}
		}
		return null;
	}
	
	/**
	 * Synthetic parameters are a kind of derived parameter with particular characteristics
	 * such as the formula and some additional tags. The caller of this method can (and should)
	 * make additional modifications to add additional tags if appropriate.
	 */
	public static SElement getSyntheticParameterElement(ParameterSetInterface pSet, String stat, List<String> parmNames) {
		// For set "CD4" and stat "Geom. mean" this gives name "CD4GeomMean" and formula
		// "GeomMean(Set(0))", with one Parameter child per entry of parmNames in list order.
		String dpName = getSyntheticParameterName(pSet.getName(), stat);
		SElement elem = new SElement("DerivedParameter");
		elem.setString("name", dpName);
		elem.setString("type", "synthetic");
			
		stat = getEngineStatName(stat);
		elem.setString("ParameterSet", pSet.getName());
		elem.setString("formula", stat + "(Set(0))");
		SElement params = new SElement("Parameters");
		elem.addContent(params);
		for (String parmName : parmNames) {
			SElement pElem = new SElement("Parameter");
			pElem.setString("name", parmName);
			params.addContent(pElem);
		}
		return elem;
	}
	
	
	public static ParameterSetInterface importParameterSet(File file) {
		// Only the exact lower-case suffixes are recognized; any other file name gives null.
		if (file.getName().endsWith(".csv"))
			return importCSVParameterSet(file);
		else if (file.getName().endsWith(".xml"))
			return importXMLParameterSet(file);
		return null;
	}
	
	private static ParameterSetInterface importCSVParameterSet(File file) {
		return new FileParameterSet(new LocalFile(file));
	}
	private static ParameterSetInterface importXMLParameterSet(File file) {
		XMLUtil xmlUtil = new XMLUtil();
		SElement elem = xmlUtil.fileToElement(file);
		// A file that cannot be parsed into an element yields null rather than an exception from
		// here.
		if (elem == null)
			return null;
		ParameterSetInterface pSet = com.fensaza.lib.parameters.ParameterSetFactory.makeParameterSet(elem);
		return pSet;
	}

	public static ParameterSetCollection importParameterSetCollection(File file) {
		// .gmt and .gmx files are read by the same reader as .csv files.
		if (file.getName().endsWith(".csv"))
			return importCSVParameterSetCollection(file);
		else if (file.getName().endsWith(".gmt"))
			return importCSVParameterSetCollection(file);
		else if (file.getName().endsWith(".gmx"))
			return importCSVParameterSetCollection(file);
		return null;
	}
	
	
	private static ParameterSetCollection importCSVParameterSetCollection(File file) {
		return new FileParameterSetCollection(new LocalFile(file));
	}

	/**
	 * For each FileParameterSet whose uri no longer names an existing file, looks for a file with
	 * the same name in wspDir and rewrites the uri only if one is found there; otherwise the
	 * element is left untouched.
	 */
	public static void resolveFileParameterSet(SElement workspaceElement, File wspDir) {
		SElement pSets = workspaceElement.getChild("ParameterSets");
		if (pSets == null)
			return;
		for (SElement elem : pSets.getChildren()) {
			if ("FileParameterSet".equals(elem.getName())) {
				String uri = elem.getString("uri");
				// The raw string is kept as a path unless it parses as a file URI; new File(URI)
				// throws IllegalArgumentException for URIs that are not absolute file URIs.
				File file = new File(uri);
				try {
					file = new File(new URI(uri));
				} catch (URISyntaxException | IllegalArgumentException e) {
					// not a file URI: the string is tested as a path
				}
				if (file.exists())
					continue;
				String fileName = file.getName();
				// Strips the platform's file URI prefix if the extracted name still starts with
				// it.
				String fileURIPrefix = HomeEnv.isWindows() ? "file:/" : "file:";
				if (fileName.startsWith(fileURIPrefix))
					fileName = fileName.substring(fileURIPrefix.length());
				file = new File(wspDir, fileName);
				if (file.exists()) {
					LocalFile lFile = new LocalFile(file);
					elem.setString("uri", lFile.toURIString());
				}
			}
		}
	}

	public static String getParameterDisplayName(String paramName) {
		// "CD4GeomMean" splits into "CD4" and "GeomMean" and is shown as "CD4 (Geom. mean)"; a
		// name with no recognized statistic is returned as given.
		String pSetName = extractParameterSetName(paramName);
		String stat = extractStatistic(paramName);
		if (stat != null)
			return getSyntheticParameterDisplayName(pSetName, stat);
		return paramName;
	}	

	/**
	 * Write GMT file per line. Line is:
	 * gene set name, gene set description, gene name 1, ... gene name N
	 * @param geneSetsWritten gene sets added to this collection (to keep them unique)
	 */
	public static boolean writeGeneSetToGMT(PrintWriter writer, ParameterSetInterface pSet, String collectionName, Set<String> geneSetsWritten) {
		// Rejects a missing writer, set or set name, and a set named "All" when no collection name
		// is given to qualify it.
		if (writer == null
				|| pSet == null
				|| pSet.getName() == null
				|| ("All".compareTo(pSet.getName()) == 0 && collectionName == null)) {
			return false;
		}
		List<String> parNames = pSet.getParameterNames();
		// An empty set writes nothing and returns false before ensureUnique, so it does not take a
		// name in geneSetsWritten.
		if (parNames.isEmpty())
			return false;
		String gsName = ensureUnique(pSet.getName(), geneSetsWritten);
		String gsDesc = pSet.getDescription();
		if (gsDesc == null)
			gsDesc = "";
		// Set "Tcell" with no description in collection "Hallmark" gets the description
		// "(Hallmark)"; with neither it becomes "n/a", so the field is never empty.
		if (collectionName != null && !collectionName.isEmpty()) {
			if (gsDesc.isEmpty())
				gsDesc = "(" + collectionName + ")";
			else
				gsDesc = gsDesc + " (" + collectionName + ")";
		}
		if (gsDesc.isEmpty())
			gsDesc = "n/a";
		
		// Tabs and line breaks are collapsed so each set stays one tab-separated line: to a space
		// in the description, to "." in gene and set names.
		gsDesc = gsDesc.replaceAll("[\\t\\n\\r]+", " ");
		writer.print(gsName + "\t" + gsDesc);
		for (String parName : parNames) {
			writer.print("\t" + parName.replaceAll("[\\t\\n\\r]+", "."));
		}
		writer.println();
		return true;
	}

	/**
	 * Adds the chosen name to geneSetsWritten, so the caller's set grows on each call. A repeated
	 * name gets the smallest free numeric suffix: "Tcell" written three times gives "Tcell",
	 * "Tcell1", "Tcell2".
	 */
	private static String ensureUnique(String name, Set<String> geneSetsWritten) {
		String fixedName = name.replaceAll("[\\t\\n\\r]+", ".");
		if (!geneSetsWritten.contains(fixedName)) {
			geneSetsWritten.add(fixedName);
			return fixedName;
		}
		for (int suffix=1; true; suffix++) {
			String uniqueName = fixedName + suffix;
			if (!geneSetsWritten.contains(uniqueName)) {
				geneSetsWritten.add(uniqueName);
				return uniqueName;
			}
		}
	}
}
