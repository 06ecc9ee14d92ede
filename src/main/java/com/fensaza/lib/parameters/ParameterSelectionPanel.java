/*
 * Builds a Swing panel for picking parameters and parameter sets by handing the generic selection
 * panel a factory that wraps each string in a StringListItem. The convenience constructors all
 * funnel into the six-argument one, filling in missing choices with defaults or with a fresh
 * ParameterSetMgr. The selection mode enum maps each option to a fixed integer that Find turns
 * back into a constant. The main method fills a manager with collections and sets, shows the panel
 * in a frame and prints selection, collection and operation events to standard output.
 */
package com.fensaza.lib.parameters;

import com.fensaza.lib.ListItemFactory;
import com.fensaza.lib.StringListItem;
import com.treestar.lib.gui.swing.SwingUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ParameterSelectionPanel extends GenericParameterSelectionPanel<StringListItem> {

	/**
	 * Each constant carries the integer code stored in Mode; the codes run 0 to 2 in declaration
	 * order.
	 */
	public enum eParameterSelectionMode {
		JustParameters(0), JustParameterSets(1), WithSetsAndParameters(2);
		private final int Mode;

		eParameterSelectionMode(int mode) {
			Mode = mode;
		}

		/**
		 * Maps an integer code back to its constant by comparing it with each constant's Mode, so
		 * Find(1) gives JustParameterSets; any code outside 0 to 2 returns null, which callers
		 * must handle.
		 */
		public static eParameterSelectionMode Find(int mode) {
			eParameterSelectionMode answer = null;
			if (mode == JustParameters.Mode)
				answer = JustParameters;
			else if (mode == JustParameterSets.Mode)
				answer = JustParameterSets;
			else if (mode == WithSetsAndParameters.Mode)
				answer = WithSetsAndParameters;
			return answer;
		}
		
		public int getMode(){
			return Mode;
		}
	}

	public ParameterSelectionPanel(ParameterSetMgrInterface parmManager, eParameterSelectionMode mode,
			boolean multiselectParameters, boolean multiselectSets, boolean pickOperations, boolean pickCollections) {
		// Delegates to the generic panel, adding a factory that turns each parameter name into a
		// StringListItem and a one-element array holding the text Parameters.
		super(parmManager, mode, multiselectParameters, multiselectSets, pickOperations, pickCollections,
				new ListItemFactory<StringListItem>() {
					@Override
					public StringListItem convert(String s) {
						return new StringListItem(s);
					}
				}, new String[] { "Parameters" });
	}

	/**
	 * Creates parameter selection panel with operations and collections
	 * 
	 * @param parmManager
	 *            the parameter set manager
	 * @param mode
	 *            the selection mode
	 * @param multiselectParameters
	 *            true if several parameters can be selected
	 * @param multiselectSets
	 *            true if several parameter sets can be selected
	 */
	public ParameterSelectionPanel(ParameterSetMgrInterface parmManager, eParameterSelectionMode mode,
			boolean multiselectParameters, boolean multiselectSets) {
		this(parmManager, mode, multiselectParameters, multiselectSets, true, true);
	}

	/**
	 * Creates parameter selection panel that supports single parameter set
	 * mode, selection priority is for parameters
	 * 
	 * @param mode
	 *            the selection mode
	 */
	public ParameterSelectionPanel(ParameterSetMgrInterface parmManager, eParameterSelectionMode mode) {
		// Parameters can be multiselected and sets cannot, with operations and collections both
		// enabled.
		this(parmManager, mode, true, false, true, true);
	}

	/**
	 * Creates parameter selection panel with a new parameter set manager
	 * 
	 * @param mode
	 *            the selection mode
	 */
	public ParameterSelectionPanel(eParameterSelectionMode mode, boolean multiselectParameters,
			boolean multiselectSets, boolean pickOperations, boolean pickCollections) {
		// The panel starts with a new, empty ParameterSetMgr rather than one shared with other
		// panels.
		this(new ParameterSetMgr(), mode, multiselectParameters, multiselectSets, pickOperations, pickCollections);
	}

	/**
	 * Creates parameter selection panel that supports single parameter set
	 * mode, selection priority is for parameters
	 * 
	 * @param mode
	 *            the selection mode
	 */
	public ParameterSelectionPanel(eParameterSelectionMode mode) {
		this(new ParameterSetMgr(), mode, true, false, true, true);
	}

	public static void main(String[] args) {
		ParameterSetMgr manager = new ParameterSetMgr();
		manager.addParameterSetCollection(new ParameterSetCollection("SetCollection1"));
		manager.addParameterSetCollection(new ParameterSetCollection("SetCollection2"));
		List<String> genelist = new ArrayList<String>();
		genelist.add("gene one");
		genelist.add("gene two");
		List<String> genelist2 = new ArrayList<String>();
		genelist2.add("gene one");
		genelist2.add("gene four");
		List<String> alllist = new ArrayList<String>();
		alllist.add("gene three");
		// ParameterSet keeps the passed list itself, so set2 and genelist2 are the same list
		// object.
		ParameterSet set1 = new ParameterSet("Set1", genelist);
		ParameterSet set2 = new ParameterSet("Set2", genelist2);
		ParameterSet allSet = new ParameterSet("All", alllist);
		// Merging copies the names present at this moment, so All ends as gene three, gene one,
		// gene two, gene four.
		allSet.merge(set1);
		allSet.merge(set2);
		// These additions reach set2 through the shared list but not All, which already copied its
		// names; set2 now holds four names.
		genelist2.add("gene five");
		genelist2.add("Really long name for a gene to test horizontal scrolling!!!!!!");
		manager.addParameterSet(set1);
		manager.addParameterSet(set2);
		manager.addParameterSet(allSet);

		List<ParameterSetInterface> setlist = new ArrayList<ParameterSetInterface>();
		// set1 and All are now reachable both as uncollected sets and inside SetCollection2.
		manager.getParameterSetCollection("SetCollection2").addParameterSet(set1);
		manager.getParameterSetCollection("SetCollection2").addParameterSet(allSet);
		setlist.add(new ParameterSet("geneset one", genelist2));
		// Parameters can be multiselected and sets cannot; operations are off and collections are
		// on.
		final ParameterSelectionPanel pane = new ParameterSelectionPanel(manager,
				eParameterSelectionMode.WithSetsAndParameters, true, false, /* ops */false,
				/* coll */true);
		JFrame frame = new JFrame();
		frame.getContentPane().add(SwingUtil.vbox(new Component[] { pane }));

		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The parameter listener prints whether each selection event is still adjusting.
		pane.addParameterSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				System.out.println("Adjusting: " + e.getValueIsAdjusting());
			}
		});

		pane.addCollectionSelectionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(pane.getParameterSetCollectionSelection());
			}
		});

		pane.addOperationSelectionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(pane.getParameterSetOperationSelection());
			}
		});
	}
}
