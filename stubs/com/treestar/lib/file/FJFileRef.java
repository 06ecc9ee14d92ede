// Stand-in for the FensaZa/SeqGeq host's FJFileRef: a reference to a file.
package com.treestar.lib.file;

import java.io.File;
import java.net.URI;

public interface FJFileRef {
	String getName();

	File getLocalFile();

	URI toURI();

	String toURIString();
}
