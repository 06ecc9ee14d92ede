// Example main that plays the FensaZa/SeqGeq host for the iCellR plug-in: it opens a CSV sample, adds
// the plug-in's node, prompts, exports, runs the plug-in, takes in its gates and prints what came back.
package host;

import bramenix.ICellR;

import com.treestar.fensaza.application.workspace.manager.FJApplication;
import com.treestar.fensaza.core.CSVSample;
import com.treestar.fensaza.core.nodes.AppNode;
import com.treestar.fensaza.core.nodes.PopNode;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

public class HostExample {
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: HostExample FensaZa|SeqGeq sample.csv outputFolder");
			System.exit(2);
		}
		FJApplication.getInstance().setAppName(args[0]);
		CSVSample sample = new CSVSample(new File(args[1]));
		File outputFolder = new File(args[2]);
		outputFolder.mkdirs();

		ICellR plugin = new ICellR();
		PopNode node = new PopNode(plugin.getName(), sample.getSampleNode().getCount());
		sample.getSampleNode().getActualChildren().add(node);
		SElement element = node.getElement();
		SElement query = new SElement("FcmlQuery");
		query.setString("sampleID", sample.getName());
		SElement externalPopNode = new SElement("ExternalPopNode");
		externalPopNode.addContent(new SElement(ICellR.class.getName()));
		query.addContent(externalPopNode);
		element.addContent(query);

		while (true) {
			if (plugin.promptForOptions(element, sample.getParameterNames())) {
				List<String> parameters = plugin.getParameters();
				// this host's samples hold one kind of value, which it exports for either type
				System.out.println("Exporting " + plugin.useExportFileType() + " values of " + parameters);
				File exported = new File(outputFolder, sample.getName() + ".ExtNode.csv");
				sample.exportCSV(parameters, exported);
				ExternalAlgorithmResults results = plugin.invokeAlgorithm(element, exported, outputFolder);
				System.out.println("Results:\n" + results + "\nSample parameters: " + sample.getParameterNames());
				addGates(node, results.getGatingML());
				printTree(sample.getSampleNode(), "");
			} else {
				System.out.println("The options were not confirmed.");
			}
			SElement saved = plugin.getElement();
			Thread.sleep(500); // the plug-in tidies the tree on a thread of its own
			System.out.println("Saved node:\n" + saved);
			printTree(sample.getSampleNode(), "");
			if (JOptionPane.showConfirmDialog(null, "Open the node again?", "Host", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				break;
			plugin = new ICellR();
			plugin.setElement(saved);
		}
		System.exit(0);
	}

	/** Each Gating-ML gate becomes a population under the node, its Gate holding the gate's dimension. */
	private static void addGates(PopNode node, String gatingML) {
		SElement gates = gatingML == null ? null : new XMLUtil().stringToElement(gatingML);
		if (gates == null)
			return;
		for (SElement rectangle : gates.getChildren("gating:RectangleGate")) {
			PopNode population = new PopNode(rectangle.getString("gating:id"), 0);
			SElement gate = new SElement("Gate");
			gate.addContent(rectangle.getChild("gating:dimension"));
			population.getElement().addContent(gate);
			node.getActualChildren().add(population);
		}
	}

	private static void printTree(PopNode node, String indent) {
		System.out.println(indent + node.getName() + (node.getCount() > 0 ? " (" + node.getCount() + " events)" : ""));
		for (AppNode child : node.getActualChildren())
			printTree((PopNode) child, indent + "  ");
	}
}
