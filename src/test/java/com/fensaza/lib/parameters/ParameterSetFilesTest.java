/*
 * Checks reading and writing parameter sets and collections as files in a JUnit temporary folder.
 * Single sets round-trip through CSV and XML, collections are imported from CSV, GMT and GMX text,
 * sets are saved into folders, and GMT output keeps set names unique within one written-name set.
 * The static helper set builds the sets that the other tests of the package use as well.
 */
package com.fensaza.lib.parameters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterSetFilesTest {
	@TempDir
	File dir;

	static ParameterSet set(String name, String description, String... params) {
		// An ArrayList is passed so names can be added later, as the save test does with CD8.
		ParameterSet set = new ParameterSet(name, new ArrayList<String>(Arrays.asList(params)));
		set.setDescription(description);
		return set;
	}

	File write(String name, String text) throws IOException {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	static List<String> names(ParameterSetCollection c, String set) {
		return c.getParameterSet(set).getParameterNames();
	}

	@Test
	void importsSetFromCsvAndXml() throws IOException {
		ParameterSet set = set("tcells", "T cells", "CD4", "CD8");
		set.getExtraColumns().addAll(List.of("fc", "p"));
		set.getExtraValues().add(List.of("1.5", "0.01"));
		set.getExtraValues().add(List.of("2", "0.5"));
		// Both files come from the same set, and the file name is the assertion message so a
		// failure tells which format broke.
		for (File file : new File[] { write("a.csv", set.getFileString(true)), write("b.xml", set.getElement().toString()) }) {
			ParameterSetInterface in = ParameterSetUtil.importParameterSet(file);
			assertEquals("tcells", in.getName(), file.getName());
			assertEquals("T cells", in.getDescription());
			assertEquals(List.of("CD4", "CD8"), in.getParameterNames());
			assertEquals(List.of("fc", "p"), in.getExtraColumns());
			assertEquals(List.of(List.of("1.5", "0.01"), List.of("2", "0.5")), in.getExtraValues());
		}
		// The type attribute "boolean union" makes a boolean set, and the flag survives a trip
		// through getElement and the factory.
		ParameterSetInterface union = ParameterSetUtil.importParameterSet(write("u.xml", "<ParameterSet name=\"u\" type=\"boolean union\"/>"));
		assertTrue(union.isBoolean());
		assertTrue(ParameterSetFactory.makeParameterSet(union.getElement()).isBoolean());
		// A .txt file is refused though its text is valid CSV.
		assertNull(ParameterSetUtil.importParameterSet(write("c.txt", set.getFileString(true))));
		// Malformed XML and an XML root other than ParameterSet both yield null rather than an
		// exception.
		assertNull(ParameterSetUtil.importParameterSet(write("d.xml", "<ParameterSet")));
		assertNull(ParameterSetUtil.importParameterSet(write("e.xml", "<Other name=\"x\"/>")));
	}

	@Test
	void importsCollectionsFromCsvGmtGmx() throws IOException {
		// Section headers match in any case. Extra values are cut to the two columns (A drops
		// "extra") or padded with "" (D keeps an empty fc, B gets two empties). The second set has
		// no name, so it is called panel_2, and it has no extra column headers, so C's 9 is
		// dropped.
		ParameterSetCollection csv = ParameterSetUtil.importParameterSetCollection(write("c.csv",
				"[GeneSetCollection]\n$GeneSetCollectionName,panel\n[GeneSet]\n$GeneSetName,up\n$GeneSetDescription,raised\n"
						+ "[Genes],fc,p\nA,1,0.1,extra\nD,,0.2\nB\n\n[geneset]\n[genes]\nC,9\n"));
		assertEquals("panel", csv.getName());
		assertEquals(List.of("up", "panel_2"), new ArrayList<String>(csv.getParameterSetNames()));
		ParameterSetInterface up = csv.getParameterSet("up");
		assertEquals("raised", up.getDescription());
		assertEquals(List.of("A", "D", "B"), up.getParameterNames());
		assertEquals(List.of("fc", "p"), up.getExtraColumns());
		assertEquals(List.of(List.of("1", "0.1"), List.of("", "0.2"), List.of("", "")), up.getExtraValues());
		assertEquals(List.of("C"), names(csv, "panel_2"));
		assertTrue(csv.getParameterSet("panel_2").getExtraColumns().isEmpty());

		ParameterSetCollection gmt = ParameterSetUtil.importParameterSetCollection(write("genes.gmt",
				"s1\td1\tA\tB\nshort\tonly\nlonely\n\ns2\td2\tC\n"));
		assertEquals("genes", gmt.getName());
		assertEquals(Set.of("s1", "s2"), gmt.getParameterSetNames());
		assertEquals(List.of("A", "B"), names(gmt, "s1"));
		assertEquals("d2", gmt.getParameterSet("s2").getDescription());

		ParameterSetCollection gmx = ParameterSetUtil.importParameterSetCollection(write("sets.gmx",
				"A\tB\tC\nda\tdb\tdc\na1\tb1\tc1\na2\t\tc2\na3\tb2\n"));
		assertEquals(List.of("A", "B", "C"), new ArrayList<String>(gmx.getParameterSetNames()));
		assertEquals("db", gmx.getParameterSet("B").getDescription());
		assertEquals(List.of("a1", "a2", "a3"), names(gmx, "A"));
		assertEquals(List.of("b1", "b2"), names(gmx, "B"));
		assertEquals(List.of("c1", "c2"), names(gmx, "C"));

		// An empty .txt gives null, not an empty collection.
		assertNull(ParameterSetUtil.importParameterSetCollection(write("x.txt", "")));
	}

	@Test
	void savesCsvToFolderAndWritesGmt() throws IOException {
		ParameterSet set = set("tcells", "T", "CD4");
		set.saveToFolder(dir, false);
		set.getParameterNames().add("CD8");
		// After the second save, with true, the file holds CD8 as well as CD4, matching
		// getFileString(true).
		set.saveToFolder(dir, true);
		File saved = new File(dir, "tcells.csv");
		assertEquals(set.getFileString(true), Files.readString(saved.toPath()));
		assertEquals(List.of("CD4", "CD8"), ParameterSetUtil.importParameterSet(saved).getParameterNames());

		// The path "other" is saved as other.csv in dir, not into a folder. The single extra value
		// row covers CD4, so CD8 is padded with "".
		set.saveToFolder(new File(dir, "other"), true, List.of("fc"), List.of(List.of("2")));
		ParameterSetInterface other = ParameterSetUtil.importParameterSet(new File(dir, "other.csv"));
		assertEquals(List.of("fc"), other.getExtraColumns());
		assertEquals(List.of(List.of("2"), List.of("")), other.getExtraValues());

		File gmt = new File(dir, "out.gmt");
		Set<String> written = new HashSet<String>();
		try (PrintWriter writer = new PrintWriter(gmt)) {
			assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set, "panel", written));
			// The name tcells is already in written, so the second set is stored as tcells1. The
			// first set's description T gains the collection name as "T (panel)".
			assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set("tcells", "", "CD3"), "panel", written));
		}
		ParameterSetCollection in = ParameterSetUtil.importParameterSetCollection(gmt);
		assertEquals(List.of("CD4", "CD8"), names(in, "tcells"));
		assertEquals("T (panel)", in.getParameterSet("tcells").getDescription());
		assertEquals(List.of("CD3"), names(in, "tcells1"));
	}

	@Test
	void gmtNamesAreUniqueAndSkippedSetsWriteNothing() {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		Set<String> written = new HashSet<String>();
		// Trace of the expected output: the first X has an empty description, written n/a. The
		// second X becomes X1. All with no collection and the set with no parameters return false
		// and write nothing, as does a null writer. The tab and newline in a description become
		// spaces, and the tab inside "e\tf" becomes a dot, under the name X2. All with collection
		// coll is written with description "(coll)".
		assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set("X", "", "a"), null, written));
		assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set("X", "", "b"), null, written));
		assertFalse(ParameterSetUtil.writeGeneSetToGMT(writer, set("All", "", "c"), null, written));
		assertFalse(ParameterSetUtil.writeGeneSetToGMT(writer, set("X", "d"), "coll", written));
		assertFalse(ParameterSetUtil.writeGeneSetToGMT(null, set("X", "", "a"), null, written));
		assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set("X", "two\tlines\n", "e\tf"), null, written));
		assertTrue(ParameterSetUtil.writeGeneSetToGMT(writer, set("All", "", "c"), "coll", written));
		writer.flush();
		assertEquals("X\tn/a\ta\nX1\tn/a\tb\nX2\ttwo lines \te.f\nAll\t(coll)\tc\n", out.toString());
		// Only names actually written are recorded, so the refused calls add nothing.
		assertEquals(Set.of("X", "X1", "X2", "All"), written);
	}
}
