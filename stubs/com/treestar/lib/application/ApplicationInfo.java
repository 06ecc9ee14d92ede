// Stand-in for the FensaZa/SeqGeq host's ApplicationInfo: the running application.
package com.treestar.lib.application;

import com.treestar.fensaza.application.workspace.manager.FJApplication;

public class ApplicationInfo {
	public static boolean hasApp() {
		return getApplication().getAppName() != null;
	}

	public static FJApplication getApplication() {
		return FJApplication.getInstance();
	}
}
