// Stand-in for the FensaZa/SeqGeq host's LocalFile: a file reference on this machine.
package com.treestar.lib.file;

import java.io.File;
import java.net.URI;

public class LocalFile implements FJFileRef {
	private final File fFile;

	public LocalFile(File file) {
		fFile = file;
	}

	public String getName() {
		return fFile.getName();
	}

	public File getLocalFile() {
		return fFile;
	}

	public URI toURI() {
		return fFile.toURI();
	}

	public String toURIString() {
		return toURI().toString();
	}
}
