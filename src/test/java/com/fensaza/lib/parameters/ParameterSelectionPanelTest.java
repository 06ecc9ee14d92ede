/*
 * Checks the Swing panel that picks parameter sets, a collection, a set operation and parameters
 * by driving its lists and combo boxes on the event dispatch thread. Each test calls build, which
 * fills a manager with sets S1 and S2 and a collection C holding S3, creates the panel, counts its
 * three kinds of selection events, and gathers its lists and combo boxes with walk. Assertions
 * then compare what each list shows and what the panel's getters return after each selection.
 */
package com.fensaza.lib.parameters;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.fensaza.lib.parameters.ParameterSelectionPanel.eParameterSelectionMode;

class ParameterSelectionPanelTest {
	/**
	 * Shared with build, and compared by identity after the collection combo picks it.
	 */
	ParameterSetCollection fCollection = new ParameterSetCollection("C");
	ParameterSelectionPanel fPanel;
	/**
	 * Filled by walk in depth-first component order, so the tests' indexes depend on the panel's
	 * layout order.
	 */
	List<JList<?>> fLists = new ArrayList<JList<?>>();
	List<JComboBox<?>> fCombos = new ArrayList<JComboBox<?>>();
	/**
	 * Each counter is bumped by one listener attached in build, so a test can check how many
	 * events a selection fired.
	 */
	AtomicInteger fParameterEvents = new AtomicInteger(), fCollectionEvents = new AtomicInteger(), fOperationEvents = new AtomicInteger();

	/** Sets S1 [a, b] and S2 [b, c], and S3 [c, d] in collection C. */
	void build(eParameterSelectionMode mode, boolean multiParameters, boolean multiSets) {
		// S1 and S2 go straight into the manager, but S3 is reachable only through collection C,
		// which is why S3 appears in the set list only once C is chosen or in the modes that show
		// every set.
		ParameterSetMgr mgr = new ParameterSetMgr();
		mgr.addParameterSet(ParameterSetFilesTest.set("S1", "", "a", "b"));
		mgr.addParameterSet(ParameterSetFilesTest.set("S2", "", "b", "c"));
		fCollection.addParameterSet(ParameterSetFilesTest.set("S3", "", "c", "d"));
		mgr.addParameterSetCollection(fCollection);
		fPanel = new ParameterSelectionPanel(mgr, mode, multiParameters, multiSets, true, true);
		fPanel.addParameterSelectionListener(e -> fParameterEvents.incrementAndGet());
		fPanel.addCollectionSelectionListener(e -> fCollectionEvents.incrementAndGet());
		fPanel.addOperationSelectionListener(e -> fOperationEvents.incrementAndGet());
		// Must run after the panel is built, since the component lists are read from the panel's
		// tree once and never refreshed.
		walk(fPanel);
	}

	/**
	 * A JList or JComboBox is also a Container, so the recursion descends into it too, and any
	 * list or combo nested inside would be collected as well.
	 */
	void walk(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JList)
				fLists.add((JList<?>) child);
			if (child instanceof JComboBox)
				fCombos.add((JComboBox<?>) child);
			if (child instanceof Container)
				walk((Container) child);
		}
	}

	/** Runs on the EDT and rethrows what failed there. */
	static void edt(Runnable r) throws Throwable {
		try {
			// invokeAndWait blocks the test thread until r finishes, so assertions made inside r
			// count toward the test.
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// Rethrows the original failure rather than the InvocationTargetException wrapper, so
			// JUnit reports the failed assertion itself.
			throw e.getCause();
		}
	}

	/**
	 * Uses each element's toString, which for a set row gives text such as "S1 (2 of 2 Valid)".
	 */
	static List<String> shown(JList<?> list) {
		List<String> answer = new ArrayList<String>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			answer.add(list.getModel().getElementAt(i).toString());
		return answer;
	}

	@Test
	void setsAndParametersCombineByOperation() throws Throwable {
		edt(() -> {
			build(eParameterSelectionMode.WithSetsAndParameters, true, true);
			// Index 0 is the set list and index 1 the parameter list; combo index 1 is the
			// operation chooser.
			JList<?> sets = fLists.get(0), params = fLists.get(1);
			JComboBox<?> operations = fCombos.get(1);
			assertEquals(List.of("S1 (2 of 2 Valid)", "S2 (2 of 2 Valid)", "S3 (2 of 2 Valid)"), shown(sets));
			assertEquals("", fPanel.getParameterSetSelection());
			sets.setSelectedIndices(new int[] { 0, 1 });
			// With S1 [a, b] and S2 [b, c] selected, the parameter list shows the union a, b, c
			// before any operation is chosen.
			assertEquals(List.of("a", "b", "c"), shown(params));
			params.setSelectedIndices(new int[] { 1, 2 });
			assertEquals(List.of("b", "c"), fPanel.getParameterSelection());
			assertTrue(fParameterEvents.get() > 0);
			operations.setSelectedItem(ParameterSetFlavors.BOOLEAN_INTERSECTION);
			// Intersection of [a, b] and [b, c] leaves only b, and the selection of b and c
			// narrows to the b that remains.
			assertEquals(List.of("b"), shown(params));
			assertEquals(List.of("b"), fPanel.getParameterSelection());
			operations.setSelectedItem(ParameterSetFlavors.BOOLEAN_COMPLEMENT);
			// Complement keeps S1's a minus S2's b and c, so neither selected name is left and the
			// selection becomes empty.
			assertEquals(List.of("a"), shown(params));
			assertEquals(List.of(), fPanel.getParameterSelection());
			assertEquals(ParameterSetFlavors.BOOLEAN_COMPLEMENT, fPanel.getParameterSetOperationSelection());
			// One event for each of the two setSelectedItem calls.
			assertEquals(2, fOperationEvents.get());
			// The chosen set names are joined with ", ".
			assertEquals("S1, S2", fPanel.getParameterSetSelection());
		});
	}

	@Test
	void justParameterSetsPicksOneSetFromTheChosenCollection() throws Throwable {
		edt(() -> {
			build(eParameterSelectionMode.JustParameterSets, true, false);
			assertEquals(1, fLists.size());
			assertEquals(1, fCombos.size());
			JList<?> sets = fLists.get(0);
			// multiSets is false, so the set list allows one pick only.
			assertEquals(ListSelectionModel.SINGLE_SELECTION, sets.getSelectionMode());
			sets.setSelectedIndex(1);
			assertEquals(1, fParameterEvents.get());
			assertEquals("S2", fPanel.getParameterSetSelection());
			// Picking a set selects all of its parameters, here S2's b and c.
			assertEquals(List.of("b", "c"), fPanel.getParameterSelection());
			assertNull(fPanel.getParameterSetCollectionSelection());
			// This mode has no operation chooser, so the getter returns null.
			assertNull(fPanel.getParameterSetOperationSelection());
			fCombos.get(0).setSelectedItem(fCollection);
			assertEquals(1, fCollectionEvents.get());
			assertSame(fCollection, fPanel.getParameterSetCollectionSelection());
			assertEquals(List.of("S3 (2 of 2 Valid)"), shown(sets));
			// Switching collection replaces the set list with C's sets and clears the set
			// selection.
			assertEquals("", fPanel.getParameterSetSelection());
		});
	}

	@Test
	void justParametersListsEveryNameOnce() throws Throwable {
		edt(() -> {
			build(eParameterSelectionMode.JustParameters, false, true);
			assertEquals(1, fLists.size());
			assertTrue(fCombos.isEmpty());
			JList<?> params = fLists.get(0);
			// b and c belong to two sets and d only to S3 in collection C, yet each name is listed
			// once and d is included.
			assertEquals(List.of("a", "b", "c", "d"), shown(params));
			assertEquals(ListSelectionModel.SINGLE_SELECTION, params.getSelectionMode());
			assertEquals("", fPanel.getParameterSetSelection());
			params.setSelectedIndex(2);
			assertEquals(1, fParameterEvents.get());
			assertEquals(List.of("c"), fPanel.getParameterSelection());
			// In this mode the set-selection text is the chosen parameter name itself.
			assertEquals("c", fPanel.getParameterSetSelection());
			assertNull(fPanel.getParameterSetCollectionSelection());
		});
	}
}
