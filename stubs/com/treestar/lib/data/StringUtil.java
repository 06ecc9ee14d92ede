// Stand-in for the FensaZa/SeqGeq host's StringUtil.
package com.treestar.lib.data;

public class StringUtil {
	/** The text without the suffix, when it ends with it. */
	public static String rtrim(String text, String suffix) {
		return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
	}
}
