// Stand-in for the FensaZa/SeqGeq host application: its name (FensaZa or SeqGeq) and its startup commands.
package com.treestar.fensaza.application.workspace.manager;

import com.treestar.lib.misc.CommandLineArgProcessor;

public class FJApplication {
	private static final FJApplication fInstance = new FJApplication();
	private String fAppName;
	private final CommandLineArgProcessor fStartupCommands = new CommandLineArgProcessor();

	public static FJApplication getInstance() {
		return fInstance;
	}

	public String getAppName() {
		return fAppName;
	}

	public void setAppName(String appName) {
		fAppName = appName;
	}

	public CommandLineArgProcessor getStartupCommands() {
		return fStartupCommands;
	}
}
