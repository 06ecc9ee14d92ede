// Stand-in for the FensaZa/SeqGeq host's startup commands; this host runs none.
package com.treestar.lib.misc;

public class CommandLineArgProcessor {
	public boolean isExecutingStartupCommands() {
		return false;
	}
}
