/*
 * Stands in for the host application around one plug-in node. It sets the application name, loads
 * a CSV sample, and hangs a PopNode named after the plug-in under the sample. The node's element
 * gets an FcmlQuery that names the sample and the ICellR class. Tests then call prompt and either
 * run or export followed by invoke, and read back the gates. invoke turns each rectangle gate in
 * the returned Gating-ML into a child population of the node.
 */
package bramenix;

import com.treestar.fensaza.application.workspace.manager.FJApplication;
import com.treestar.fensaza.core.CSVSample;
import com.treestar.fensaza.core.nodes.AppNode;
import com.treestar.fensaza.core.nodes.PopNode;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays the host as host.HostExample does: sample, the plug-in's node and element, prompt, export, run, gates. */
final class Host {

    final CSVSample sample;
    final ICellR plugin = new ICellR();
    final PopNode node;
    final SElement element;
    final File out;
    /**
     * Set only by run, so it stays null after prompt or invoke on their own.
     */
    ExportFileTypes exportType;

    Host(String app, File csv, File out) throws IOException {
        // Set first so the plug-in sees which host it runs in; the tests use FensaZa and SeqGeq.
        FJApplication.getInstance().setAppName(app);
        sample = new CSVSample(csv);
        this.out = out;
        // Named with whatever getName returns now, before any prompt. The count is the sample's
        // event count.
        node = new PopNode(plugin.getName(), sample.getSampleNode().getCount());
        sample.getSampleNode().getActualChildren().add(node);
        element = node.getElement();
        SElement query = new SElement("FcmlQuery");
        query.setString("sampleID", sample.getName());
        SElement externalPopNode = new SElement("ExternalPopNode");
        externalPopNode.addContent(new SElement(ICellR.class.getName()));
        query.addContent(externalPopNode);
        element.addContent(query);
    }

    /** The run ID in the node's name. */
    String runID() {
        // Drops the fixed prefix, so iCellR_RunID-Ab12 gives Ab12.
        return node.getName().substring("iCellR_RunID-".length());
    }

    boolean prompt() {
        return plugin.promptForOptions(element, sample.getParameterNames());
    }

    /** Exports getParameters() and runs the plug-in on them. */
    ExternalAlgorithmResults run() throws IOException {
        exportType = plugin.useExportFileType();
        return invoke(export(plugin.getParameters()));
    }

    File export(List<String> parameters) throws IOException {
        // The file name is fixed for each sample, so a later export overwrites an earlier one.
        File csv = new File(out, sample.getName() + ".ExtNode.csv");
        sample.exportCSV(parameters, csv);
        return csv;
    }

    ExternalAlgorithmResults invoke(File csv) {
        ExternalAlgorithmResults results = plugin.invokeAlgorithm(element, csv, out);
        // A result with no Gating-ML adds no gates.
        SElement gates = results.getGatingML() == null ? null : new XMLUtil().stringToElement(results.getGatingML());
        if (gates != null) {
            // Only RectangleGate children are read. Each becomes a population named by its
            // gating:id and gated on its first dimension.
            for (SElement rectangle : gates.getChildren("gating:RectangleGate")) {
                add(node, rectangle.getString("gating:id"), rectangle.getChild("gating:dimension"));
            }
        }
        return results;
    }

    /** A population under the sample gated on value +- 0.3 of the parameter. */
    void population(String name, String parameter, int value) {
        // A value of 2 gives the band 1.7 to 2.3, so integer category codes never overlap.
        SElement dimension = new SElement("gating:dimension");
        dimension.setDouble("gating:min", value - 0.3);
        dimension.setDouble("gating:max", value + 0.3);
        SElement fcsDimension = new SElement("data-type:fcs-dimension");
        fcsDimension.setString("data-type:name", parameter);
        dimension.addContent(fcsDimension);
        add(sample.getSampleNode(), name, dimension);
    }

    private static void add(PopNode parent, String name, SElement dimension) {
        // New populations start with a count of 0 and carry one Gate element that wraps the
        // dimension.
        PopNode population = new PopNode(name, 0);
        SElement gate = new SElement("Gate");
        gate.addContent(dimension);
        population.getElement().addContent(gate);
        parent.getActualChildren().add(population);
    }

    List<String> gates() {
        List<String> names = new ArrayList<>();
        for (AppNode child : node.getActualChildren()) {
            names.add(child.getName());
        }
        return names;
    }

    /** Whether the plug-in's node is still under the sample after waiting ms for the tidying thread. */
    boolean nodeInTreeAfter(long ms) throws InterruptedException {
        // Polls every 50 ms until the node leaves the sample or time runs out, then checks once
        // more, so a short ms still gives one real answer.
        long end = System.currentTimeMillis() + ms;
        while (sample.getSampleNode().getActualChildren().contains(node) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return sample.getSampleNode().getActualChildren().contains(node);
    }
}
