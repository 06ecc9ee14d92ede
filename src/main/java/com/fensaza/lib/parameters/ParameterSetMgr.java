/*
 * Keeps parameter sets in two places: an Uncollected group for sets added directly, and named
 * collections in a map sorted by name. Lookups search the uncollected group first and then each
 * collection in name order. scanFolder fills both from disk on a background thread.
 * stateFromElement rebuilds them from the SElement tree that getElement writes, and
 * importParameterSet reads one file into the uncollected group.
 */
package com.fensaza.lib.parameters;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ParameterSetMgr implements ParameterSetMgrInterface {
    /**
     * Keyed by each collection's own name; the TreeMap makes iteration, and so element output and
     * lookup order, alphabetical.
     */
    private Map<String, ParameterSetCollection> fParameterSetCollectionsMap = new TreeMap<String, ParameterSetCollection>();

    private ParameterSetCollection fUncollectedParameterSets = new ParameterSetCollection("Uncollected");

    @Override
    public void removeParameterSet(ParameterSetInterface set) {
	// Removes the set from the uncollected group, then looks for the same instance inside each
	// collection.
	fUncollectedParameterSets.removeParameterSet(set);

	for (String s : fParameterSetCollectionsMap.keySet()) {
	    Object o = fParameterSetCollectionsMap.get(s);

	    if (o instanceof ParameterSetCollection) {
		ParameterSetCollection psc = (ParameterSetCollection) o;

		if (psc == set) {
		    fParameterSetCollectionsMap.remove(set);
		}

		for (ParameterSetInterface psi : psc.getParameterSets()) {
		    if (psi == set) {
			psc.removeParameterSet(psi);
		    }
		}
	    }

	}
    }

    @Override
    public void addParameterSet(ParameterSetInterface set) {
	fUncollectedParameterSets.addParameterSet(set);
    }

    @Override
    public Set<String> getAllParameterSetNames() {
	// Names are gathered into a Set, so a name used in several groups appears once.
	Set<String> result = fUncollectedParameterSets.getParameterSetNames();

	for (ParameterSetCollection collection : fParameterSetCollectionsMap.values()) {
	    result.addAll(collection.getParameterSetNames());
	}

	return result;
    }

    @Override
    public Set<String> getParameterSetNames() {
	return fUncollectedParameterSets.getParameterSetNames();
    }

    @Override
    public Collection<ParameterSetInterface> getParameterSets() {
	return fUncollectedParameterSets.getParameterSets();
    }

    @Override
    public Collection<ParameterSetInterface> getAllParameterSets() {
	Collection<ParameterSetInterface> result = fUncollectedParameterSets.getParameterSets();

	for (ParameterSetCollection collection : fParameterSetCollectionsMap.values()) {
	    result.addAll(collection.getParameterSets());
	}
	return result;
    }

    @Override
    public ParameterSetInterface getParameterSet(String name) {
	if (name == null)
	    return null;

	// The first match wins: an uncollected set hides a same-named set in a collection, and a
	// collection earlier in name order hides later ones.
	ParameterSetInterface result = fUncollectedParameterSets.getParameterSet(name);
	if (result != null) {
	    return result;
	}

	for (ParameterSetCollection collection : fParameterSetCollectionsMap.values()) {
	    result = collection.getParameterSet(name);
	    if (result != null) {
		return result;
	    }
	}
	return null;
    }

    public void scanFolder(final File folder) {
	if (folder == null)
	    return;

	// The top-level folder feeds the uncollected group and is scanned on its own thread, so the
	// manager can still be empty when this call returns.
	scanFolder(folder, fUncollectedParameterSets, true /* spawnThread */
	);
    }

    private void scanFolder(final File folder, final ParameterSetCollection collection, final boolean spawnThread) {
	if (folder == null)
	    return;

	Runnable task = new Runnable() {
	    @Override
	    public void run() {
		// a folder that is missing or can't be read lists no files
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
		    // Every subdirectory, at any depth, becomes a collection named after the directory and
		    // is added straight to the map. So a/b is stored as b beside a, and a later directory
		    // with the same name replaces the earlier entry.
		    if (file.isDirectory()) {
			ParameterSetCollection newCollection = new ParameterSetCollection(file.getName());
			addParameterSetCollection(newCollection);
			// Nested folders are scanned on the current thread, so the whole tree is finished
			// inside the one background task.
			scanFolder(file, newCollection, false /* spawnThread */
			);
		    } else {

			// Only .csv and .xml files are imported, and a null import result is skipped.
			if (file.getName().endsWith(".csv") || file.getName().endsWith(".xml")) {

			    // ignore the ParameterSet if an exception
			    // occurs on import
			    try {
				ParameterSetInterface pSet = ParameterSetUtil.importParameterSet(file);
				if (pSet != null)
				    collection.addParameterSet(pSet);
			    } catch (Throwable e) {
				System.out.println("ParameterSetMgr.scanFolder caught exception "
					+ e.getMessage());
			    }
			}
		    }

		}
		// Only the outermost call tidies up and reports, after the whole tree has been scanned.
		if (spawnThread) {
		    // remove any ParameterSetCollection containing no
		    // ParameterSet's
		    List<String> removals = new ArrayList<String>();
		    for (ParameterSetCollection collection : fParameterSetCollectionsMap.values()) {
			if (collection.getParameterSets().isEmpty()) {
			    removals.add(collection.getName());
			}
		    }
		    for (String collection : removals)
			fParameterSetCollectionsMap.remove(collection);

		    if (!fParameterSetCollectionsMap.isEmpty()) {
			System.out.println("ParameterSetMgr found collections:");
			for (ParameterSetCollection collection : fParameterSetCollectionsMap.values()) {
			    System.out.println(collection);
			}
		    }

		    if (!fUncollectedParameterSets.getParameterSetNames().isEmpty())
			System.out.println("ParameterSetMgr found parameter sets: "
				+ fUncollectedParameterSets.getParameterSetNames().size());
		}
	    }
	};
	// run executes the task on the calling thread without starting a new thread, while start hands
	// the task to the new thread.
	Thread thread = new Thread(task, "ParameterSet Scanner");
	if (spawnThread)
	    thread.start();
	else
	    thread.run();
    }

    @Override
    public void addParameterSetCollection(ParameterSetCollection collection) {
	// A collection with a name already in the map replaces the stored one.
	fParameterSetCollectionsMap.put(collection.getName(), collection);
    }

    @Override
    public Set<String> getParameterSetCollectionNames() {
	// Returns a copy, so changing the returned set leaves the map alone.
	return new HashSet<String>(fParameterSetCollectionsMap.keySet());
    }

    @Override
    public Collection<ParameterSetCollection> getParameterSetCollections() {
	// A new list, but the collections in it are the same objects the manager holds.
	return new ArrayList<ParameterSetCollection>(fParameterSetCollectionsMap.values());
    }

    @Override
    public ParameterSetCollection getParameterSetCollection(String name) {
	return (name == null) ? null : fParameterSetCollectionsMap.get(name);
    }

    @Override
    public ParameterSetInterface getDefaultParameterSet() {
	// the parameter set manager has no default set
	return null;
    }

    public void stateFromElement(SElement elem) {
	// Children named ParameterSetCollection become collections. Every other child goes to
	// ParameterSetFactory, and children for which it returns null are dropped. This reads the
	// layout that getElement writes.
	for (SElement childElem : elem.getChildren()) {
	    String childName = childElem.getName();
	    if ("ParameterSetCollection".equals(childName)) {
		ParameterSetCollection collection = new ParameterSetCollection(childElem);
		addParameterSetCollection(collection);
	    } else {
		ParameterSetInterface pSet = ParameterSetFactory.makeParameterSet(childElem);
		if (pSet != null)
		    addParameterSet(pSet);
	    }
	}
    }

    public SElement getElement() {
	// collections first, then the uncollected parameter sets
	SElement elem = new SElement("ParameterSets");

	for (String collectionName : fParameterSetCollectionsMap.keySet()) {
	    ParameterSetCollection collection = fParameterSetCollectionsMap.get(collectionName);
	    elem.addContent(collection.getElement());
	}

	for (ParameterSetInterface pSet : fUncollectedParameterSets.getParameterSets()) {
	    elem.addContent(pSet.getElement());
	}

	return elem;
    }

    @Override
    public ParameterSetInterface importParameterSet(File file) {
	// Adds the imported set to the uncollected group and returns null when the import yields
	// nothing.
	ParameterSetInterface pSet = ParameterSetUtil.importParameterSet(file);
	if (pSet != null) {
	    addParameterSet(pSet);
	}
	return pSet;
    }

    @Override
    public void removeParameterCollection(ParameterSetCollection psc) {
	// Removes entries by name rather than by instance, going through the iterator so entries can
	// be dropped during the loop.
	for (Iterator<Map.Entry<String, ParameterSetCollection>> it = fParameterSetCollectionsMap.entrySet()
		.iterator(); it.hasNext();) {
	    Map.Entry<String, ParameterSetCollection> entry = it.next();
	    String entryKey = entry.getKey();
	    String pscName = psc.getName();
	    if (entryKey.equals(pscName))
		it.remove();
	}
    }
}
