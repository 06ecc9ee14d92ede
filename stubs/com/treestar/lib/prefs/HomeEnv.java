// Stand-in for the FensaZa/SeqGeq host's HomeEnv: facts about this machine.
package com.treestar.lib.prefs;

public class HomeEnv {
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
