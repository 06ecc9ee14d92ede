// Stand-in for the FensaZa/SeqGeq host's EPluginHelper: a reference to a file that a saved workspace keeps.
package com.treestar.fensaza.engine.utility;

import java.io.File;

public class EPluginHelper {
	/** The file's URI, which this host's browser opens. */
	public static String makeHttpRef(String path) {
		return new File(path).toURI().toString();
	}
}
