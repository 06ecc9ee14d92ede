// Stand-in for the FensaZa/SeqGeq host's PluginHelper: event counts and cluster parameters for a plug-in.
package com.treestar.lib;

import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.File;

public class PluginHelper {
	public static int getNumTotalEvents(SElement element) {
		return FJPluginHelper.getSample(element).getSampleNode().getCount();
	}

	/** Hands the derived-parameter CSV to the results; the host names the parameters from its header. */
	public static void createClusterParameter(ExternalAlgorithmResults results, String name, File csvFile) {
		results.setCSVFile(csvFile);
	}
}
