// Stand-in for the FensaZa/SeqGeq host's check box.
package com.treestar.lib.gui.swing;

import javax.swing.JCheckBox;

public class FJCheckBox extends JCheckBox {
}
