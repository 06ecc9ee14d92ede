package bramenix.utils;

import bramenix.ICellR;

import com.fensaza.lib.parameters.ParameterSelectionPanel;
import com.fensaza.lib.parameters.ParameterSet;
import com.fensaza.lib.parameters.ParameterSetCollection;
import com.fensaza.lib.parameters.ParameterSetInterface;
import com.fensaza.lib.parameters.ParameterSetMgr;
import com.fensaza.lib.parameters.ParameterSetUtil;
import com.treestar.fensaza.core.Sample;
import com.treestar.fensaza.core.nodes.PopNode;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.numberfields.RangedDoubleTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.xml.SElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Swing, workspace and result helpers of the iCellR dialogs and runs.
 */
public class UtilitiesIJT {

    private static final int singleSelectorHeight = 120;
    private static final String geneSetFilePart = "_DE_";

    /**
     * Wraps text as an HTML paragraph for Swing: width in steps of 3 px (100 gives a 300 px
     * column), size in points, align as in HTML.
     */
    public static String makeHTMPar(String text, int width, int size, String align, boolean bold) {
        return "<html><body style='width: " + (3 * width) + "px'><p align='" + align + "' style='font-size: " + size + "pt'>"
                + (bold ? "<b>" + text + "</b>" : text) + "</p></body></html>";
    }

    /**
     * Grid-bag constraints for a row: left-aligned and stretched across, with ipady extra pixels of
     * height.
     */
    public static GridBagConstraints addGBC(int gridy, int gridx, int gridwidth, double weightx, double weighty, int ipady) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = gridy;
        gbc.gridx = gridx;
        gbc.gridwidth = gridwidth;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.ipady = ipady;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        return gbc;
    }

    /**
     * A label showing the https or mailto link, in the font of the label beside it, that opens the
     * link when clicked.
     */
    public static FJLabel makeCLink(final String link, FJLabel beside) {
        FJLabel label = new FJLabel("<html><a href='" + link + "'>" + link.replaceFirst("^mailto:", "") + "</a></html>");
        label.setFont(beside.getFont());
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                openURI(URI.create(link));
            }
        });
        return label;
    }

    /**
     * Opens the page in the system browser.
     */
    public static void chromeBeeZee(URL page) {
        try {
            openURI(page.toURI());
        } catch (Exception e) {
            System.out.println("Could not open " + page + ": " + e);
        }
    }

    private static void openURI(URI uri) {
        System.out.println("Opening " + uri);
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
            } else {
                new ProcessBuilder("xdg-open", uri.toString()).start();
            }
        } catch (Exception e) {
            System.out.println("Could not open " + uri + ": " + e);
        }
    }

    /**
     * A selector of the sample's parameters, several at a time.
     */
    public static JPanel universalStdParamSelector(SElement element, ListModel model, JList list, List<String> parameterNames, int width, int height) {
        return paramSelector(model, list, parameterNames, true, width, height);
    }

    /**
     * A selector of one of the sample's parameters.
     */
    public static JPanel universalSingleParamSelector(SElement element, ListModel model, JList list, List<String> parameterNames, int width) {
        return paramSelector(model, list, parameterNames, false, width, singleSelectorHeight);
    }

    /**
     * SeqGeq: a ParameterSelectionPanel over the parameters, as the panel's first component.
     * FensaZa: the given list over the given model, refilled with the parameters. Enabling the
     * returned panel enables what it holds.
     */
    private static JPanel paramSelector(ListModel model, JList list, List<String> parameterNames, boolean multiple, int width, int height) {
        JPanel panel = new JPanel(new BorderLayout()) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                for (Component c : getComponents()) {
                    c.setEnabled(enabled);
                }
            }
        };
        if (ICellR.isSeqGeq()) {
            ParameterSetMgr manager = new ParameterSetMgr();
            manager.addParameterSet(new ParameterSet("All", new ArrayList<String>(parameterNames)));
            ParameterSelectionPanel selector = new ParameterSelectionPanel(manager, ParameterSelectionPanel.eParameterSelectionMode.JustParameters, multiple, false, false, false);
            selector.setPreferredSize(new Dimension(width, height));
            panel.add(selector);
        } else {
            DefaultListModel listModel = (DefaultListModel) model;
            listModel.clear();
            for (String name : parameterNames) {
                listModel.addElement(name);
            }
            list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scroller = new JScrollPane(list);
            scroller.setPreferredSize(new Dimension(width, height));
            panel.add(scroller);
        }
        return panel;
    }

    /**
     * Adds a labelled decimal field row to the panel and returns the field.
     */
    public static RangedDoubleTextField fjDblFieldBox(JPanel panel, int gridy, String label, String toolTip, Double min, Double max, double value, int ipady) {
        RangedDoubleTextField field = new RangedDoubleTextField(min, max);
        field.setDouble(value);
        field.setToolTipText(makeHTMPar(toolTip, 100, 8, "left", false));
        panel.add(new HBox(new FJLabel(label), field), addGBC(gridy, 0, 2, 1, 0, ipady));
        return field;
    }

    /**
     * The bare name chosen in the list ("CD3 :: FITC" gives "CD3") to replace the current value,
     * or none ("") when nothing is chosen, as SeqGeq's empty selection.
     */
    public static String FJParSetter(JList list, String current) {
        Object chosen = list.getSelectedValue();
        if (chosen == null) {
            return "";
        }
        String parName = "" + chosen;
        int parDescIndex = parName.indexOf(" :: ");
        return parDescIndex > 0 ? parName.substring(0, parDescIndex) : parName;
    }

    /**
     * Loads R's Up or Down gene sets of a clustering category into the SeqGeq results, one set per
     * cluster, named after the population gated on that cluster where there is one, else
     * "category-n".
     */
    public static void loadClustGeneSetCol(ExternalAlgorithmResults results, String direction, String clustPar, String pluginName, int k, File outputFolder, HashMap<Integer, String> intPopHash) {
        File file = new File(outputFolder, pluginName + geneSetFilePart + clustPar + "_" + direction + ".csv");
        loadGeneSets(results, file, pluginName + " " + clustPar + " " + direction, clustPar, intPopHash);
    }

    /**
     * Loads R's Up and Down gene sets of each condition within one cluster into the SeqGeq results,
     * named after the population gated on that condition where there is one, else "category-n".
     */
    public static void loadClustCondGeneSetCol(ExternalAlgorithmResults results, String direction, String clustPar, String clustParTwo, String pluginName, int conditions, File outputFolder, String clusterName, HashMap<Integer, String> intPopHashTwo, int clusterInt) {
        File file = new File(outputFolder, pluginName + geneSetFilePart + clustPar + "-" + clusterInt + "_" + clustParTwo + "_" + direction + ".csv");
        loadGeneSets(results, file, pluginName + " " + clusterName + " " + direction, clustParTwo, intPopHashTwo);
    }

    /**
     * R names each set by the category value, optionally followed by "_Up" or "_Down".
     */
    private static void loadGeneSets(ExternalAlgorithmResults results, File file, String collectionName, String category, HashMap<Integer, String> intPopHash) {
        if (!file.exists()) {
            System.out.println("No gene sets in " + file);
            return;
        }
        ParameterSetCollection collection = new ParameterSetCollection(collectionName);
        for (ParameterSetInterface set : ParameterSetUtil.importParameterSetCollection(file).getParameterSets()) {
            String[] valueAndDirection = set.getName().split("_", 2);
            Integer value = Integer.valueOf(valueAndDirection[0]);
            String name = intPopHash.containsKey(value) ? intPopHash.get(value) : category + "-" + value;
            set.setName(valueAndDirection.length > 1 ? name + " " + valueAndDirection[1] : name);
            collection.addParameterSet(set);
        }
        ((SeqGeqExternalAlgorithmResults) results).addGeneSetCollection(collection);
    }

    /**
     * Removes the run's own node (iCellR_RunID-runID) from under its parent population, unless
     * the run made KNetL or cluster parameters, whose results live on that node.
     */
    public static void removePInode(SElement element, boolean doKNETL, boolean doClustering, String runID) {
        if (element == null || doKNETL || doClustering) {
            return;
        }
        Sample sample = FJPluginHelper.getSample(element);
        if (sample == null) {
            return;
        }
        PopNode parent = FJPluginHelper.getParentPopNode(element) == null ? sample.getSampleNode() : FJPluginHelper.getParentPopNode(element);
        final String nodeName = ICellR.pluginName + "_RunID-" + runID;
        parent.getActualChildren().removeIf(node -> node.getName().equals(nodeName));
    }
}
