// Stand-in for the FensaZa/SeqGeq host's plug-in results: keeps what it is handed for the host to take in.
package com.treestar.lib.core;

import java.io.File;

public class ExternalAlgorithmResults {
	private String fWorkspaceString;
	private String fGatingML;
	private File fCSVFile;

	public String getWorkspaceString() {
		return fWorkspaceString;
	}

	public void setWorkspaceString(String workspaceString) {
		fWorkspaceString = workspaceString;
	}

	public String getGatingML() {
		return fGatingML;
	}

	public void setGatingML(String gatingML) {
		fGatingML = gatingML;
	}

	public File getCSVFile() {
		return fCSVFile;
	}

	public void setCSVFile(File csvFile) {
		fCSVFile = csvFile;
	}

	@Override
	public String toString() {
		return "workspace string: " + fWorkspaceString + "\nderived parameter CSV: " + fCSVFile + "\nGating-ML: " + fGatingML;
	}
}
