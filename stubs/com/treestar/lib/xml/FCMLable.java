// Stand-in for the FensaZa/SeqGeq host's FCMLable: a value with an FCML label.
package com.treestar.lib.xml;

public interface FCMLable {
	String toFCML();
}
