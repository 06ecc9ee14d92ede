// Stand-in for the FensaZa/SeqGeq host's population plug-in interface.
package com.treestar.lib.core;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

public interface PopulationPluginInterface {
	String getName();

	SElement getElement();

	void setElement(SElement element);

	List<String> getParameters();

	String getVersion();

	ExternalAlgorithmResults invokeAlgorithm(SElement element, File sampleFile, File outputFolder);

	boolean promptForOptions(SElement element, List<String> parameterNames);

	Icon getIcon();

	ExportFileTypes useExportFileType();
}
