// Stand-in for the FensaZa/SeqGeq host's EPluginHelper: a reference to a file that a saved workspace keeps.
package com.treestar.fensaza.engine.utility;

import java.io.File;

public class EPluginHelper {
	/** The file's URI, which this host's browser opens; a reference is kept as it is. */
	public static String makeHttpRef(String path) {
		return path.startsWith("file:") ? path : new File(path).toURI().toString();
	}
}
