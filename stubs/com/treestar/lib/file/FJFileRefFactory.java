// Stand-in for the FensaZa/SeqGeq host's FJFileRefFactory: makes a file reference from a path or a file URI.
package com.treestar.lib.file;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class FJFileRefFactory {
	public static FJFileRef make(String pathOrURI) throws IOException {
		if (pathOrURI == null || pathOrURI.isEmpty())
			throw new IOException("No file given");
		return pathOrURI.startsWith("file:") ? make(URI.create(pathOrURI)) : new LocalFile(new File(pathOrURI));
	}

	public static FJFileRef make(URI uri) throws IOException {
		try {
			return new LocalFile(new File(uri));
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
