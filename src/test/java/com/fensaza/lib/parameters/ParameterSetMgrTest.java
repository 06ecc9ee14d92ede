/*
 * Checks that scanning a folder tree fills a ParameterSetMgr and that its state survives a trip
 * through XML. scanned lays out a fixed tree in a temporary folder, starts scanFolder, then joins
 * the threads named "ParameterSet Scanner" so the scan is done before assertions. Files at the top
 * become the manager's own sets, and each folder holding sets becomes a collection named after it.
 */
package com.fensaza.lib.parameters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

class ParameterSetMgrTest {
	@TempDir
	File dir;

	void write(String path, String text) throws IOException {
		File file = new File(dir, path);
		// Creates parent folders so nested paths such as sub/deep/d.csv can be written directly.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	static String csv(String name, String... genes) {
		return "[GeneSet]\n$GeneSetName," + name + "\n\n[Genes]\n" + String.join("\n", genes) + "\n";
	}

	/** a.csv, b.xml and two files that are skipped at the top; sub/c.csv; sub/deep/d.csv; two folders with no sets. */
	ParameterSetMgr scanned() throws Exception {
		write("a.csv", csv("a", "A1", "A2"));
		write("b.xml", ParameterSetFilesTest.set("b", "", "B1").getElement().toString());
		write("bad.xml", "<ParameterSet");
		write("notes.txt", csv("n", "N1"));
		write("sub/c.csv", csv("c", "C1"));
		write("sub/deep/d.csv", csv("d", "D1", "D2"));
		write("other/readme.txt", "x");
		new File(dir, "empty").mkdir();
		ParameterSetMgr mgr = new ParameterSetMgr();
		mgr.scanFolder(dir);
		// Waits up to ten seconds for each scanner thread; if the scan has already ended, no
		// thread matches and nothing is joined.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("ParameterSet Scanner".equals(t.getName()))
				t.join(10000);
		return mgr;
	}

	@Test
	void scanFolderMakesCollectionsOfSubFolders() throws Exception {
		ParameterSetMgr mgr = scanned();
		assertEquals(Set.of("a", "b"), mgr.getParameterSetNames());
		// deep is its own collection beside sub rather than inside it. The folders other and empty
		// hold no sets and give no collection.
		assertEquals(Set.of("sub", "deep"), mgr.getParameterSetCollectionNames());
		assertEquals(Set.of("c"), mgr.getParameterSetCollection("sub").getParameterSetNames());
		assertEquals(Set.of("a", "b", "c", "d"), mgr.getAllParameterSetNames());
		assertEquals(4, mgr.getAllParameterSets().size());
		assertEquals(List.of("D1", "D2"), mgr.getParameterSet("d").getParameterNames());
	}

	@Test
	void stateRoundTripsAndSetsAndCollectionsAreRemoved() throws Exception {
		ParameterSetMgr mgr = scanned();
		ParameterSetMgr restored = new ParameterSetMgr();
		restored.stateFromElement(new XMLUtil().stringToElement(mgr.getElement().toString()));
		// a file set whose uri gives no file keeps its stored parameters and is saved again
		SElement noFile = new XMLUtil().stringToElement("<ParameterSets><FileParameterSet name=\"m\"><Parameter name=\"M1\"/></FileParameterSet></ParameterSets>");
		restored.stateFromElement(noFile);
		ParameterSetMgr again = new ParameterSetMgr();
		again.stateFromElement(restored.getElement());
		assertEquals(List.of("M1"), again.getParameterSet("m").getParameterNames());
		// The collection keeps the name passed in, c, rather than the name m of the element it is
		// built from.
		assertEquals("c", new FileParameterSetCollection("c", noFile.getChild()).getElement().getString("name"));
		// Loading a second element adds m to what restored already holds, instead of replacing a
		// and b.
		assertEquals(Set.of("a", "b", "m"), restored.getParameterSetNames());
		assertEquals(Set.of("sub", "deep"), restored.getParameterSetCollectionNames());
		assertEquals(Set.of("d"), restored.getParameterSetCollection("deep").getParameterSetNames());
		assertEquals(List.of("D1", "D2"), restored.getParameterSet("d").getParameterNames());
		assertEquals(List.of("A1", "A2"), restored.getParameterSet("a").getParameterNames());

		mgr.removeParameterSet(mgr.getParameterSet("a"));
		// Removing c also takes it out of collection sub, which stays behind empty.
		mgr.removeParameterSet(mgr.getParameterSet("c"));
		// A fresh collection object named deep removes the scanned one, so removal here goes by
		// name.
		mgr.removeParameterCollection(new ParameterSetCollection("deep"));
		assertEquals(Set.of("b"), mgr.getAllParameterSetNames());
		assertEquals(Set.of("sub"), mgr.getParameterSetCollectionNames());
		assertTrue(mgr.getParameterSetCollection("sub").getParameterSets().isEmpty());
	}
}
