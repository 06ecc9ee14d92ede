// Stand-in for the FensaZa/SeqGeq host's TextPresentable: a value with display text.
package com.treestar.lib.i18n;

public interface TextPresentable {
	String getPresentationString();
}
