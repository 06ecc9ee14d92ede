/*
 * Checks how a synthetic parameter is named from a set and a statistic and parsed back, how
 * file-based sets are re-pointed at the workspace folder, and how a row item counts a set's valid
 * parameters. Engine names such as "CD4GeomMean" and display names such as "CD4 (Geom. mean)" must
 * convert into each other for every statistic in STATS_LIST.
 */
package com.fensaza.lib.parameters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.treestar.lib.file.LocalFile;
import com.treestar.lib.xml.SElement;

class ParameterSetNamesTest {
	@Test
	void syntheticParameterRoundTrip() {
		SElement elem = ParameterSetUtil.getSyntheticParameterElement(ParameterSetFilesTest.set("CD4", ""), "Geom. mean", List.of("x", "y"));
		String name = elem.getString("name");
		assertEquals(ParameterSetUtil.getSyntheticParameterName("CD4", "Geom. mean"), name);
		// Trace: set CD4 and statistic "Geom. mean" give engine statistic GeomMean, so the name is
		// CD4GeomMean and the formula is GeomMean(Set(0)).
		assertEquals("CD4GeomMean", name);
		assertEquals("synthetic", elem.getString("type"));
		assertEquals("CD4", elem.getString("ParameterSet"));
		assertEquals("GeomMean(Set(0))", elem.getString("formula"));
		List<SElement> params = elem.getChild("Parameters").getChildren("Parameter");
		assertEquals("y", params.get(1).getString("name"));
		assertEquals("CD4", ParameterSetUtil.extractParameterSetName(name));
		assertEquals("GeomMean", ParameterSetUtil.extractStatistic(name));
		assertEquals("CD4 (Geom. mean)", ParameterSetUtil.getParameterDisplayName(name));
	}

	@Test
	void everyStatIsFoundInEngineAndDisplayForm() {
		for (String stat : ParameterSetUtil.STATS_LIST) {
			String engine = ParameterSetUtil.getEngineStatName(stat);
			String display = "P (" + stat + ")";
			// Both the joined engine form and the display form must yield the same set name,
			// statistic and display text.
			for (String name : new String[] { "P" + engine, display }) {
				assertEquals("P", ParameterSetUtil.extractParameterSetName(name), name);
				assertEquals(engine, ParameterSetUtil.extractStatistic(name), name);
				assertEquals(display, ParameterSetUtil.getParameterDisplayName(name), name);
			}
			assertEquals(display, ParameterSetUtil.getSyntheticParameterDisplayName("P", engine));
		}
		// With no statistic the display name is the set name alone.
		assertEquals("P", ParameterSetUtil.getSyntheticParameterDisplayName("P", ""));
		assertEquals("GeomMean", ParameterSetUtil.extractStatistic("Geom. mean"));
		assertEquals("Max", ParameterSetUtil.extractStatistic("Summary (Max)"));
		// A plain parameter name has no statistic and is displayed unchanged.
		assertNull(ParameterSetUtil.extractStatistic("CD4"));
		assertEquals("CD4", ParameterSetUtil.getParameterDisplayName("CD4"));
	}

	@Test
	void resolvePointsMissingFilesAtTheWorkspaceFolder(@TempDir File wsp) throws Exception {
		Files.writeString(new File(wsp, "moved.csv").toPath(), "[GeneSet]\n$GeneSetName,moved\n\n[Genes]\nA\n");
		SElement sets = new SElement("ParameterSets");
		for (String uri : new String[] { "file:/gone/moved.csv", "file:/gone/lost.csv" }) {
			SElement elem = new SElement("FileParameterSet");
			elem.setString("name", "x");
			elem.setString("uri", uri);
			sets.addContent(elem);
		}
		SElement workspace = new SElement("Workspace");
		workspace.addContent(sets);
		// The first uri's file name exists in the workspace folder, so it is re-pointed there.
		// lost.csv is not found and its uri is left as it was.
		ParameterSetUtil.resolveFileParameterSet(workspace, wsp);
		List<SElement> elems = workspace.getChild("ParameterSets").getChildren();
		assertEquals(new LocalFile(new File(wsp, "moved.csv")).toURIString(), elems.get(0).getString("uri"));
		assertEquals("file:/gone/lost.csv", elems.get(1).getString("uri"));
		ParameterSetInterface moved = ParameterSetFactory.makeParameterSet(elems.get(0));
		assertEquals("moved", moved.getName());
		assertEquals(List.of("A"), moved.getParameterNames());
		// A workspace without a ParameterSets child must pass without an exception.
		ParameterSetUtil.resolveFileParameterSet(new SElement("Workspace"), wsp);
	}

	@Test
	void rowItemShowsOnlyValidParameters() {
		ParameterSet set = ParameterSetFilesTest.set("T", "", "a", "b", "c", "d", "e");
		ParameterSetRowItem row = new ParameterSetRowItem(set, List.of("e", "a", "x"));
		// Valid names keep the set's order, not the valid list's ("e", "a" gives a, e), and x,
		// which is not in the set, is ignored.
		assertEquals(List.of("a", "e"), row.getParameterNames());
		assertEquals("T (2 of 5 Valid)", row.toString());
		row.setUseValidList(false);
		assertEquals(set.getParameterNames(), row.getParameterNames());
		// Without the valid list, the label shows only the total count.
		assertEquals("T (5)", row.toString());
		row = new ParameterSetRowItem(set);
		assertEquals("T (5)", row.toString());
		row.setUseValidList(true);
		row.updateValidList(Set.of("c"));
		assertEquals(List.of("c"), row.getParameterNames());
		row.updateValidList(null);
		// A null valid list counts as zero valid parameters.
		assertEquals("T (0 of 5 Valid)", row.toString());
	}
}
