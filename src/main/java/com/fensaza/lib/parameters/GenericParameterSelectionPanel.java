package com.fensaza.lib.parameters;

import com.fensaza.lib.ListItemFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user pick parameters, parameter sets, or sets and then parameters of the chosen sets,
 * depending on the mode. Parameters are shown as items of type T made by the item factory; sets
 * are shown as ParameterSetRowItems. An optional collection picker narrows the sets shown, and an
 * optional operation picker chooses how the parameters of several chosen sets are combined
 * (union when there is no picker).
 */
public class GenericParameterSelectionPanel<T> extends JPanel {
	private static final String ALL_SETS = "All Parameter Sets";

	protected ParameterSetMgrInterface fParmManager;
	protected ListItemFactory<T> fItemFactory;
	/** Every parameter name of every set of the manager, in order, each once. */
	protected List<String> fValidNames;
	protected JList<T> fParameterList;
	protected JList<ParameterSetRowItem> fSetList;
	protected JComboBox<Object> fCollectionCombo;
	protected JComboBox<ParameterSetFlavors> fOperationCombo;

	/**
	 * @param parmManager
	 *            the parameter set manager that supplies sets and collections
	 * @param mode
	 *            the selection mode
	 * @param multiselectParameters
	 *            true if several parameters can be selected
	 * @param multiselectSets
	 *            true if several parameter sets can be selected
	 * @param pickOperations
	 *            true to offer a union / intersection / complement picker; used only in
	 *            WithSetsAndParameters mode
	 * @param pickCollections
	 *            true to offer a picker of the manager's collections; not used in JustParameters
	 *            mode, which shows no sets
	 * @param itemFactory
	 *            makes the list item shown for a parameter name
	 * @param columnNames
	 *            the header of the parameter list
	 */
	public GenericParameterSelectionPanel(ParameterSetMgrInterface parmManager,
			ParameterSelectionPanel.eParameterSelectionMode mode, boolean multiselectParameters,
			boolean multiselectSets, boolean pickOperations, boolean pickCollections,
			ListItemFactory<T> itemFactory, String[] columnNames) {
		super(new BorderLayout());
		fParmManager = parmManager;
		fItemFactory = itemFactory;

		Set<String> validNames = new LinkedHashSet<String>();
		for (ParameterSetInterface set : parmManager.getAllParameterSets())
			validNames.addAll(set.getParameterNames());
		fValidNames = new ArrayList<String>(validNames);

		JPanel pickers = new JPanel(new GridLayout(0, 1));
		if (pickCollections && mode != ParameterSelectionPanel.eParameterSelectionMode.JustParameters) {
			fCollectionCombo = new JComboBox<Object>();
			fCollectionCombo.addItem(ALL_SETS);
			for (ParameterSetCollection collection : parmManager.getParameterSetCollections())
				fCollectionCombo.addItem(collection);
			fCollectionCombo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						updateSets();
				}
			});
			pickers.add(fCollectionCombo);
		}
		if (pickOperations && mode == ParameterSelectionPanel.eParameterSelectionMode.WithSetsAndParameters) {
			fOperationCombo = new JComboBox<ParameterSetFlavors>(new ParameterSetFlavors[] {
					ParameterSetFlavors.BOOLEAN_UNION, ParameterSetFlavors.BOOLEAN_INTERSECTION,
					ParameterSetFlavors.BOOLEAN_COMPLEMENT });
			fOperationCombo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						updateParameters();
				}
			});
			pickers.add(fOperationCombo);
		}
		if (pickers.getComponentCount() > 0)
			add(pickers, BorderLayout.NORTH);

		JPanel lists = new JPanel(new GridLayout(1, 0));
		if (mode != ParameterSelectionPanel.eParameterSelectionMode.JustParameters) {
			fSetList = new JList<ParameterSetRowItem>();
			fSetList.setSelectionMode(multiselectSets ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
					: ListSelectionModel.SINGLE_SELECTION);
			fSetList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateParameters();
				}
			});
			lists.add(makeScrollPane(fSetList, new String[] { "Parameter Sets" }));
			updateSets();
		}
		if (mode != ParameterSelectionPanel.eParameterSelectionMode.JustParameterSets) {
			fParameterList = new JList<T>();
			fParameterList.setSelectionMode(multiselectParameters
					? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
			lists.add(makeScrollPane(fParameterList, columnNames));
			if (fSetList == null)
				fParameterList.setListData(toItems(fValidNames));
			else
				updateParameters();
		}
		add(lists, BorderLayout.CENTER);
	}

	/**
	 * In JustParameterSets mode the listener hears the set list; otherwise the parameter list.
	 */
	public void addParameterSelectionListener(ListSelectionListener listener) {
		if (fParameterList != null)
			fParameterList.addListSelectionListener(listener);
		else
			fSetList.addListSelectionListener(listener);
	}

	/** Does nothing when there is no collection picker. */
	public void addCollectionSelectionListener(ActionListener listener) {
		if (fCollectionCombo != null)
			fCollectionCombo.addActionListener(listener);
	}

	/** Does nothing when there is no operation picker. */
	public void addOperationSelectionListener(ActionListener listener) {
		if (fOperationCombo != null)
			fOperationCombo.addActionListener(listener);
	}

	/**
	 * A new list of the selected parameter names. In JustParameterSets mode, the union of the
	 * selected sets' parameter names.
	 */
	public List<String> getParameterSelection() {
		List<String> answer = new ArrayList<String>();
		if (fParameterList != null) {
			for (T item : fParameterList.getSelectedValuesList())
				answer.add(item.toString());
		} else
			answer = combine(fSetList.getSelectedValuesList(), ParameterSetFlavors.BOOLEAN_UNION);
		return answer;
	}

	/**
	 * The selected set names joined by ", ", or in JustParameters mode the selected parameter
	 * names; "" while nothing is selected.
	 */
	public String getParameterSetSelection() {
		List<String> names = new ArrayList<String>();
		if (fSetList != null) {
			for (ParameterSetRowItem row : fSetList.getSelectedValuesList())
				names.add(row.getName());
		} else
			names = getParameterSelection();
		String answer = "";
		for (int i = 0; i < names.size(); i++)
			answer += (i > 0 ? ", " : "") + names.get(i);
		return answer;
	}

	/** The picked collection; null when all sets are picked or there is no collection picker. */
	public ParameterSetCollection getParameterSetCollectionSelection() {
		Object selected = fCollectionCombo == null ? null : fCollectionCombo.getSelectedItem();
		return selected instanceof ParameterSetCollection ? (ParameterSetCollection) selected : null;
	}

	/** The picked operation; null when there is no operation picker. */
	public ParameterSetFlavors getParameterSetOperationSelection() {
		return fOperationCombo == null ? null : (ParameterSetFlavors) fOperationCombo.getSelectedItem();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (fParameterList != null)
			fParameterList.setEnabled(enabled);
		if (fSetList != null)
			fSetList.setEnabled(enabled);
		if (fCollectionCombo != null)
			fCollectionCombo.setEnabled(enabled);
		if (fOperationCombo != null)
			fOperationCombo.setEnabled(enabled);
	}

	private JScrollPane makeScrollPane(JList<?> list, String[] columnNames) {
		JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		if (columnNames != null && columnNames.length > 0) {
			JPanel header = new JPanel(new GridLayout(1, 0));
			for (String columnName : columnNames)
				header.add(new JLabel(columnName));
			scrollPane.setColumnHeaderView(header);
		}
		scrollPane.setPreferredSize(new Dimension(220, 200));
		return scrollPane;
	}

	/** Fills the set list from the picked collection, or from all sets. */
	private void updateSets() {
		if (fSetList == null)
			return;
		ParameterSetCollection collection = getParameterSetCollectionSelection();
		Vector<ParameterSetRowItem> rows = new Vector<ParameterSetRowItem>();
		for (ParameterSetInterface set : collection == null ? fParmManager.getAllParameterSets()
				: collection.getParameterSets())
			rows.add(new ParameterSetRowItem(set, fValidNames));
		fSetList.setListData(rows);
		updateParameters();
	}

	/**
	 * In WithSetsAndParameters mode, shows the selected sets' parameters combined by the picked
	 * operation. Selected parameters that are still shown stay selected.
	 */
	private void updateParameters() {
		if (fSetList == null || fParameterList == null)
			return;
		ParameterSetFlavors operation = getParameterSetOperationSelection();
		List<String> names = combine(fSetList.getSelectedValuesList(),
				operation == null ? ParameterSetFlavors.BOOLEAN_UNION : operation);
		List<String> selected = getParameterSelection();
		fParameterList.setListData(toItems(names));
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			if (selected.contains(names.get(i)))
				indices.add(i);
		}
		int[] reselect = new int[indices.size()];
		for (int i = 0; i < reselect.length; i++)
			reselect[i] = indices.get(i);
		fParameterList.setSelectedIndices(reselect);
	}

	/**
	 * Union: each name of any set once, in order of first appearance. Intersection: the names in
	 * every set. Complement: the names of the first set that are in none of the others.
	 */
	private List<String> combine(List<ParameterSetRowItem> sets, ParameterSetFlavors operation) {
		Set<String> answer = new LinkedHashSet<String>();
		for (int i = 0; i < sets.size(); i++) {
			List<String> names = sets.get(i).getParameterNames();
			if (i == 0 || operation == ParameterSetFlavors.BOOLEAN_UNION)
				answer.addAll(names);
			else if (operation == ParameterSetFlavors.BOOLEAN_INTERSECTION)
				answer.retainAll(names);
			else
				answer.removeAll(names);
		}
		return new ArrayList<String>(answer);
	}

	private Vector<T> toItems(List<String> names) {
		Vector<T> items = new Vector<T>(names.size());
		for (String name : names)
			items.add(fItemFactory.convert(name));
		return items;
	}
}
