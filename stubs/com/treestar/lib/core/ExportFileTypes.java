// Stand-in for the FensaZa/SeqGeq host's export types: scale or channel values.
package com.treestar.lib.core;

public enum ExportFileTypes {
	CSV_SCALE, CSV_CHANNEL
}
