/*
 * Runs the plug-in end to end as a host would. Host builds the sample and the node, Dialogs
 * answers the plug-in's option panes, and real R runs through run or invoke. Before each test,
 * static plug-in state that would otherwise carry over is reset, and standard output is teed into
 * printed so tests can see which file the plug-in asked to open. The tests cover the home dialog
 * in each application, the 3D plot, machine learning, differential expression, Back, saving and
 * reopening a node, and each failure message. Helpers at the end fill in panels and read results.
 */
package bramenix;

import static bramenix.Dialogs.all;
import static bramenix.Dialogs.click;
import static bramenix.Dialogs.lists;
import static bramenix.Dialogs.pick;
import static bramenix.Dialogs.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensaza.lib.parameters.ParameterSetCollection;
import com.fensaza.lib.parameters.ParameterSetInterface;
import com.treestar.fensaza.core.CSVSample;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's jobs as the host runs them: dialogs driven under Xvfb, then real R. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ICellRTest {

    /**
     * assertSizesFollowTheirOwnCells reads columns 1 to 4 as CD3E, MS4A1, NKG7 and IL7R, and
     * failedMergeFails drops column 0, so the column order matters.
     */
    static final File SAMPLE = new File("stubs/sample.csv");
    static final String[] GENES = {"CD3E", "MS4A1", "NKG7", "IL7R", "LYZ"};

    /**
     * A fresh folder for each test. Host writes exports here and R writes its output here.
     */
    @TempDir
    File out;
    Dialogs ui;
    /**
     * The real stdout, kept so tearDown can put it back.
     */
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() throws Exception {
        // runAgain is private static, so it is reset by reflection. Like the public statics below
        // it, it would otherwise carry one test's choices into the next.
        Field runAgain = ICellR.class.getDeclaredField("runAgain");
        runAgain.setAccessible(true);
        runAgain.set(null, false); // a fresh session: no dialog confirmed yet
        ICellR.fParX = ICellR.fParY = ICellR.fParZ = "";
        ICellR.catPar00 = ICellR.catPar01 = ICellR.catPar02 = "";
        ICellR.fShowOutput = false;
        ui = new Dialogs();
        // Copies each byte both to the real stdout and to printed. Autoflush is on so printed is
        // current when it is read.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                printed.write(b);
            }
        }, true));
    }

    @AfterEach
    void tearDown() {
        // Stops this test's dialog driver; the next setUp starts a new one.
        ui.close();
        System.setOut(stdout);
    }

    @Test
    void startGivesAStableNameAnIconAndTheVersion() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        String name = host.plugin.getName();
        // A fixed prefix followed by a four-character alphanumeric run ID.
        assertTrue(name.matches("iCellR_RunID-[A-Za-z0-9]{4}"), name);
        Host second = new Host("FensaZa", SAMPLE, out); // a second node of the same session has its own name
        // Making a second Host must not change the first plug-in's name.
        assertEquals(name, host.plugin.getName());
        assertEquals(second.node.getName(), second.plugin.getName());
        ICellR reopened = new ICellR(); // a node saved before any confirmed dialog opens again under its name
        reopened.setElement(host.plugin.getElement());
        assertEquals(name, reopened.getName());
        assertNotNull(host.plugin.getIcon());
        assertEquals("1.1", host.plugin.getVersion());
    }

    @Test
    void homeOffersTheAppsWorkflowsAndCancelOrCloseReturnsFalse() throws Exception {
        List<List<String>> buttons = new ArrayList<>();
        List<String> help = new ArrayList<>();
        // Records the pane's button texts and the address in any mailto link. The replace strips
        // everything up to mailto: and everything from the first quote on, so <a
        // href='mailto:x@y'> gives x@y.
        Dialogs.Step look = p -> {
            buttons.add(Dialogs.texts(p));
            for (JLabel label : all(p, JLabel.class)) {
                if (String.valueOf(label.getText()).contains("href='mailto:")) {
                    help.add(label.getText().replaceAll(".*mailto:|'.*", ""));
                }
            }
        };
        Host fensaZa = new Host("FensaZa", SAMPLE, out);
        ui.then(p -> {
            look.on(p);
            click(p, "Cancel");
        });
        // Cancel on the home dialog makes prompt return false.
        assertFalse(fensaZa.prompt());
        Host seqGeq = new Host("SeqGeq", SAMPLE, out);
        ui.then(p -> {
            look.on(p);
            Dialogs.close(p);
        });
        // Closing the window must also make prompt return false.
        assertFalse(seqGeq.prompt());
        ui.check();
        // assertButtons wants exactly these buttons in this order. FensaZa has no Differential,
        // and SeqGeq adds it.
        assertButtons(buttons.get(0), "Cancel", "3D Plot", "Machine");
        assertButtons(buttons.get(1), "Cancel", "3D Plot", "Machine", "Differential");
        assertEquals(List.of("fj-help@support.example", "sg-help@support.example"), help);
    }

    // a 3D plot leaves no node behind
    @Test
    void plot3DWritesADarkPlotlyPageAndTheNodeGoes() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        ui.then(press("3D Plot"), p -> {
            List<JList> l = lists(p); // X, Y, Z, colour, size, naming
            pick(l.get(0), "CD3E");
            pick(l.get(1), "MS4A1");
            pick(l.get(2), "NKG7");
            pick(l.get(3), "Cluster");
            pick(l.get(4), "IL7R");
            pick(l.get(5), "Condition");
            all(p, JCheckBox.class).get(0).setSelected(true);
            click(p, "OK");
        });
        assertTrue(host.prompt());
        ExternalAlgorithmResults results = host.run();
        ui.check();
        // The 3D plot asks for channel values, while differential expression asks for scale
        // values.
        assertEquals(ExportFileTypes.CSV_CHANNEL, host.exportType);
        // A null workspace string means success; each failure below gives Failed.
        assertNull(results.getWorkspaceString());
        // The page name carries the application name and the run ID.
        File page = new File(out, "3D_FensaZa_Run-" + host.runID() + ".html");
        String html = Files.readString(page.toPath());
        assertTrue(html.contains("\"type\":\"scatter3d\""));
        assertTrue(html.contains("\"bgcolor\":\"black\""));
        assertTrue(html.contains("Condition: 2"));
        assertSizesFollowTheirOwnCells(html);
        assertTrue(printed.toString().contains("Opening " + page.toURI()));
        // After getElement is called, as the host does, the node is expected to leave the tree
        // within 2 seconds.
        host.plugin.getElement();
        assertFalse(host.nodeInTreeAfter(2000));
    }

    // the optional choices of an earlier node's dialog do not carry over to the next node
    @Test
    void plot3DTakesOnlyItsOwnOptionalChoices() throws Exception {
        // The first node picks Condition for naming and the second picks nothing, so only the
        // second node's own empty choice may reach R.
        ui.then(press("3D Plot"), axes("Condition"));
        assertTrue(new Host("FensaZa", SAMPLE, out).prompt());
        Host host = new Host("FensaZa", SAMPLE, out);
        ui.then(press("3D Plot"), axes());
        assertTrue(host.prompt());
        ExternalAlgorithmResults results = host.run();
        ui.check();
        // No message dialog may appear, since the plug-in reports failures that way.
        assertEquals(List.of(), ui.messages);
        assertNull(results.getWorkspaceString());
    }

    // a clustering run keeps its node
    @Test
    void machineLearningGivesClusterParametersAndGates() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        // KNetL and iClust are both ticked.
        ui.then(press("Machine"), machineLearning(false));
        assertTrue(host.prompt());
        ExternalAlgorithmResults results = host.run();
        ui.check();
        String id = host.runID();
        assertNull(results.getWorkspaceString());
        List<String> rows = Files.readAllLines(results.getCSVFile().toPath());
        // A header and 300 rows.
        assertEquals(301, rows.size());
        List<String> header = List.of(rows.get(0).split(","));
        assertTrue(header.containsAll(List.of("iClust_" + id, "KNetL1_" + id, "KNetL2_" + id)), header.toString());
        // With three known clusters, three distinct pairs means no known cluster is split across
        // found clusters, row for row.
        assertEquals(3, sameGroups(Files.readAllLines(SAMPLE.toPath()), "Cluster", rows, "iClust_" + id));
        // One gate for each found cluster, named after the cluster parameter with _ and the
        // cluster number.
        assertEquals(List.of("iClust_" + id + "_1", "iClust_" + id + "_2", "iClust_" + id + "_3"), host.gates());
        host.plugin.getElement();
        // Unlike the 3D plot's node, this node stays in the tree.
        assertTrue(host.nodeInTreeAfter(1000));
    }

    @Test
    void machineLearningInSeqGeqMergesTheClustersIntoTheSample() throws Exception {
        Host host = new Host("SeqGeq", SAMPLE, out);
        ui.then(press("Machine"), machineLearning(false));
        assertTrue(host.prompt());
        ExternalAlgorithmResults results = host.run();
        ui.check();
        String clusters = "iClust_" + host.runID();
        assertNull(results.getWorkspaceString());
        // In SeqGeq the cluster column joins the sample's own parameters, so it can be exported
        // next to Cluster.
        assertTrue(host.sample.getParameterNames().contains(clusters));
        List<String> merged = Files.readAllLines(host.export(List.of("Cluster", clusters)).toPath());
        assertEquals(3, sameGroups(merged, "Cluster", merged, clusters));
        assertEquals(3, host.gates().size());
    }

    // one category, with the saved node and its kept R output
    @Test
    void differentialExpressionByClusterAndTheKeptROutput() throws Exception {
        Host host = deHost();
        ui.then(press("Differential"), p -> {
            List<JList> l = lists(p); // parameters, category, second category
            pick(l.get(0), GENES);
            pick(l.get(1), "Cluster");
            all(p, JCheckBox.class).get(0).setSelected(true);
            click(p, "OK");
        });
        assertTrue(host.prompt());
        SeqGeqExternalAlgorithmResults results = (SeqGeqExternalAlgorithmResults) host.run();
        ui.check();
        // Scale values here, where the 3D plot uses channel values.
        assertEquals(ExportFileTypes.CSV_SCALE, host.exportType);
        Map<String, List<String>> sets = sets(results);
        // One Up and one Down collection for the category, named after it.
        assertEquals(List.of("iCellR Cluster Up", "iCellR Cluster Down"), new ArrayList<>(sets.keySet()));
        // Populations gated on a cluster lend it their names; cluster 3 has no population and is
        // named Cluster-3.
        assertEquals(List.of("T cells", "B cells", "Cluster-3"), sets.get("iCellR Cluster Up"));
        Map<String, ParameterSetInterface> up = new LinkedHashMap<>();
        for (ParameterSetInterface set : results.getGeneSetCollections().get(0).getParameterSets()) {
            up.put(set.getName(), set);
        }
        assertTrue(up.get("T cells").getParameterNames().contains("CD3E"));
        assertTrue(up.get("B cells").getParameterNames().contains("MS4A1"));
        assertTrue(up.get("Cluster-3").getParameterNames().contains("NKG7"));

        SElement saved = host.plugin.getElement();
        String rOut = saved.getString("ROutFile");
        // ROutFile holds a file URI for the kept R transcript.
        assertTrue(rOut.endsWith(".Rout.txt") && new File(URI.create(rOut)).exists(), rOut);
        // The saved element keeps the host's element under selementer, and that element's
        // FcmlQuery still names the sample.
        assertEquals(host.sample.getName(), saved.getChild("selementer").getChild().getChild("FcmlQuery").getString("sampleID"));
        ICellR reopened = new ICellR();
        reopened.setElement(saved);
        // Taken before the dialog so that opening the output and cancelling can be shown to leave
        // the saved element unchanged.
        String resaved = reopened.getElement().toString();
        ui.then(press("Differential"), p -> {
            // ShowOutput opens the kept R output from the panel, which prints the Opening line
            // checked below.
            click(p, "ShowOutput");
            click(p, "Cancel");
        });
        assertFalse(reopened.promptForOptions(host.element, host.sample.getParameterNames()));
        ui.check();
        assertTrue(printed.toString().contains("Opening " + rOut), rOut);
        assertEquals(saved.toString(), resaved);
    }

    @Test
    void differentialExpressionOfConditionsWithinClusters() throws Exception {
        Host host = deHost();
        // The second category list's enabled state, read before and after a first category is
        // picked.
        boolean[] secondEnabled = new boolean[2];
        ui.then(press("Differential"), p -> {
            List<JList> l = lists(p);
            pick(l.get(0), GENES);
            secondEnabled[0] = l.get(2).isEnabled();
            pick(l.get(1), "Cluster");
            secondEnabled[1] = l.get(2).isEnabled();
            pick(l.get(2), "Condition");
            click(p, "OK");
        });
        assertTrue(host.prompt());
        SeqGeqExternalAlgorithmResults results = (SeqGeqExternalAlgorithmResults) host.run();
        ui.check();
        assertFalse(secondEnabled[0]);
        assertTrue(secondEnabled[1]);
        Map<String, List<String>> sets = sets(results);
        for (List<String> names : sets.values()) {
            // Condition-1 is the condition value with no population of its own; Treated is the one
            // gated at 2.
            assertEquals(List.of("Condition-1 Up", "Condition-1 Down", "Treated Up", "Treated Down"), names);
        }
        // Each cluster population gets its own collection, named with both.
        assertTrue(sets.keySet().containsAll(Set.of("iCellR T cells both", "iCellR B cells both")));
    }

    @Test
    void backRebuildsEachWorkflowPanelAndCancelOrCloseReturnsFalse() throws Exception {
        Host host = new Host("SeqGeq", SAMPLE, out);
        List<Integer> rows = new ArrayList<>();
        // Records the panel's row count, the components of its message panel, then goes back to
        // the home dialog.
        Dialogs.Step countAndBack = p -> {
            rows.add(((JPanel) p.getMessage()).getComponentCount());
            click(p, "Back");
        };
        for (int visit = 0; visit < 2; visit++) {
            // Queued twice: each workflow is visited once, then again after Back, so the last
            // three counts show rebuilt panels of the same size.
            ui.then(press("3D Plot"), countAndBack, press("Machine"), countAndBack, press("Differential"), countAndBack);
        }
        // From a workflow panel, Cancel makes prompt return false, and so does closing the window.
        ui.then(press("3D Plot"), press("Cancel"));
        assertFalse(host.prompt());
        ui.then(press("Machine"), Dialogs::close);
        assertFalse(host.prompt());
        ui.check();
        assertEquals(rows.subList(0, 3), rows.subList(3, 6));
    }

    // the node, opened after one the user dropped, keeps its name
    @Test
    void missingInputFileFails() throws Exception {
        ui.then(press("Cancel"));
        assertFalse(new Host("FensaZa", SAMPLE, out).prompt());
        Host host = new Host("FensaZa", SAMPLE, out);
        // OK with nothing picked on the 3D panel still confirms the dialog.
        ui.then(press("3D Plot"), press("OK"));
        assertTrue(host.prompt());
        // invoke skips the export, so the plug-in is handed a file that does not exist.
        ExternalAlgorithmResults results = host.invoke(new File(out, "missing.csv"));
        ui.check();
        assertEquals("Failed", results.getWorkspaceString());
        assertEquals(List.of("Input file did not exist."), ui.messages);
        assertEquals(host.node.getName(), host.plugin.getName());
    }

    @Test
    void rErrorIsShownAndFails() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        ui.then(press("3D Plot"), axes());
        assertTrue(host.prompt());
        // Only CD3E and MS4A1 are exported, so R lacks NKG7 for the Z axis and fails.
        ExternalAlgorithmResults results = host.invoke(host.export(List.of("CD3E", "MS4A1")));
        ui.check();
        assertEquals("Failed", results.getWorkspaceString());
        // R's error is written next to the run output, and its whole text is shown in a message
        // dialog.
        String error = Files.readString(new File(out, "iCellR_Run-" + host.runID() + ".txt_err.txt").toPath());
        assertTrue(error.contains("Parameter 'NKG7' is not in the exported data."), error);
        assertEquals(List.of(error), ui.messages);
    }

    // R finished without the machine-learning output
    @Test
    void machineLearningWithoutOutputFails() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        ui.then(press("Machine"), machineLearning(false));
        assertTrue(host.prompt());
        Thread remover = new Thread(() -> { // takes R's table away as soon as it is written
            try {
                while (true) {
                    // Deletes every iCellR_Clust_ file about once a millisecond, so the plug-in
                    // never finds the clustering table.
                    for (File f : out.listFiles((dir, n) -> n.startsWith("iCellR_Clust_"))) {
                        f.delete();
                    }
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                return;
            }
        });
        remover.start();
        ExternalAlgorithmResults results;
        try {
            results = host.run();
        } finally {
            // Stopped and joined even if run throws, so the thread cannot touch the next test's
            // folder.
            remover.interrupt();
            remover.join();
        }
        ui.check();
        assertEquals("Failed", results.getWorkspaceString());
        assertEquals(List.of("Failed to create output."), ui.messages);
        assertNull(results.getGatingML());
    }

    @Test
    void failedMergeFails() throws Exception {
        // A copy of the sample without its first column, the cell IDs.
        File noIds = new File(out, "noIds.csv");
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(SAMPLE.toPath())) {
            lines.add(line.substring(line.indexOf(',') + 1));
        }
        Files.write(noIds.toPath(), lines);
        Host host = new Host("SeqGeq", noIds, out);
        ui.then(press("Machine"), machineLearning(true));
        assertTrue(host.prompt());
        File exported = new File(out, "exported.csv"); // with the CellIds the sample lacks
        // Exported from the full sample instead, so the file carries CellIds that the host's
        // sample lacks and the merge cannot match them.
        new CSVSample(SAMPLE).exportCSV(host.plugin.getParameters(), exported);
        ExternalAlgorithmResults results = host.invoke(exported);
        ui.check();
        assertEquals("Failed", results.getWorkspaceString());
        assertEquals(List.of("Failed to merge in " + out), ui.messages);
    }

    @Test
    void existingOutputsAreTakenAsTheyAre() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        ui.then(press("Machine"), machineLearning(true));
        assertTrue(host.prompt());
        // The first run, clustering only, writes its outputs and returns gates.
        assertNotNull(host.run().getGatingML());
        File result = new File(out, "iCellR_Run-" + host.runID() + ".txt");
        long written = result.lastModified();
        ui.then(press("Machine"), machineLearning(true));
        assertTrue(host.prompt());
        // The second prompt keeps the same run ID, finds the output already there, and returns
        // empty results rather than Failed.
        assertEmpty(host.run());
        ui.check();
        // An unchanged timestamp shows R did not rewrite the file.
        assertEquals(written, result.lastModified());
        assertEquals(List.of(), ui.messages);
    }

    // no run without a confirmed dialog, neither before any nor after a cancelled one
    @Test
    void unconfirmedRunsAreBlocked() throws Exception {
        Host host = new Host("FensaZa", SAMPLE, out);
        File missing = new File(out, "missing.csv");
        // Before any prompt, invoke returns empty results and reports nothing, even for a missing
        // file.
        assertEmpty(host.invoke(missing));
        ui.then(press("Machine"), press("Cancel"));
        assertFalse(host.prompt());
        assertEmpty(host.invoke(missing));
        ui.check();
        assertEquals(List.of(), ui.messages);
    }

    /** The 3D panel: axes CD3E, MS4A1, NKG7, and the naming parameter if given. */
    static Dialogs.Step axes(String... naming) {
        return p -> {
            List<JList> l = lists(p);
            pick(l.get(0), "CD3E");
            pick(l.get(1), "MS4A1");
            pick(l.get(2), "NKG7");
            // With no naming given, pick clears the naming list's selection.
            pick(l.get(5), naming);
            click(p, "OK");
        };
    }

    /** The machine-learning panel: the genes, KNetL (ticked already), iClust when asked, Zoom 60. */
    static Dialogs.Step machineLearning(boolean clusterOnly) {
        return p -> {
            pick(lists(p).get(0), GENES);
            List<JCheckBox> boxes = all(p, JCheckBox.class); // PCA, KNetL, iClust
            // KNetL is left ticked unless only clustering is asked for.
            boxes.get(1).setSelected(!clusterOnly);
            boxes.get(2).setSelected(true);
            // The first text field is Zoom.
            all(p, JTextField.class).get(0).setText("60");
            click(p, "OK");
        };
    }

    /** A SeqGeq host whose sample has populations gated on Cluster 1 and 2 and on Condition 2. */
    Host deHost() throws IOException {
        Host host = new Host("SeqGeq", SAMPLE, out);
        host.population("T cells", "Cluster", 1);
        host.population("B cells", "Cluster", 2);
        host.population("Treated", "Condition", 2);
        return host;
    }

    /** Each point of each trace (X CD3E, Y MS4A1, Z NKG7) is sized by its own cell's IL7R, 2 to 12. */
    static void assertSizesFollowTheirOwnCells(String html) throws IOException {
        List<String> rows = Files.readAllLines(SAMPLE.toPath());
        Map<List<Double>, Double> il7r = new HashMap<>();
        // Maps each cell's (CD3E, MS4A1, NKG7) point to its IL7R value; two cells at the same
        // point would share one entry.
        for (String row : rows.subList(1, rows.size())) {
            String[] c = row.split(",");
            il7r.put(point(c[1], c[2], c[3]), Double.parseDouble(c[4]));
        }
        double min = Collections.min(il7r.values()), max = Collections.max(il7r.values());
        // Captures each x, y, z or size array in the order the page lists them.
        Matcher m = Pattern.compile("\"(x|y|z|size)\":\\[([^\\]]*)\\]").matcher(html);
        Map<String, String[]> trace = new HashMap<>();
        int points = 0;
        while (m.find()) {
            String[] values = m.group(2).split(",");
            if (!m.group(1).equals("size")) {
                trace.put(m.group(1), values);
            } else if (!trace.isEmpty()) { // the marker's sizes; the text font's follow
                for (int i = 0; i < values.length; i++, points++) {
                    double cell = il7r.get(point(trace.get("x")[i], trace.get("y")[i], trace.get("z")[i]));
                    // IL7R is scaled linearly from 2 at the minimum to 12 at the maximum. With a
                    // minimum of 0 and a maximum of 4, a cell at 1 gets 2 + 10 * 1/4 = 4.5.
                    assertEquals(2 + 10 * (cell - min) / (max - min), Double.parseDouble(values[i]), 1e-6);
                }
                trace.clear();
            }
        }
        // The marker sizes across all traces must cover every cell exactly once in total.
        assertEquals(rows.size() - 1, points);
    }

    static List<Double> point(String x, String y, String z) {
        return List.of(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
    }

    /**
     * Null workspace string, gates and CSV: a run that did nothing, as opposed to one that Failed.
     */
    static void assertEmpty(ExternalAlgorithmResults results) {
        assertNull(results.getWorkspaceString());
        assertNull(results.getGatingML());
        assertNull(results.getCSVFile());
    }

    /**
     * Maps each collection's name to its set names, in the order the results list them.
     */
    static Map<String, List<String>> sets(SeqGeqExternalAlgorithmResults results) {
        Map<String, List<String>> sets = new LinkedHashMap<>();
        for (ParameterSetCollection collection : results.getGeneSetCollections()) {
            sets.put(collection.getName(), new ArrayList<>(collection.getParameterSetNames()));
        }
        return sets;
    }

    static void assertButtons(List<String> texts, String... expected) {
        // Checks the exact count first, then that each text contains the expected fragment at the
        // same position.
        assertEquals(expected.length, texts.size(), texts.toString());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(texts.get(i).contains(expected[i]), texts.toString());
        }
    }

    /** How many distinct (a, b) pairs the rows of two CSV tables make, row by row. */
    static int sameGroups(List<String> rowsA, String a, List<String> rowsB, String b) {
        // Rows are paired by index, so both tables must list the cells in the same order. Cluster
        // values 1, 1, 2 against iClust values 5, 5, 7 give the pairs 1:5 and 2:7, so the result
        // is 2.
        int ia = List.of(rowsA.get(0).split(",")).indexOf(a);
        int ib = List.of(rowsB.get(0).split(",")).indexOf(b);
        Set<String> pairs = new HashSet<>();
        for (int i = 1; i < rowsA.size(); i++) {
            pairs.add(rowsA.get(i).split(",")[ia] + ":" + rowsB.get(i).split(",")[ib]);
        }
        return pairs.size();
    }
}
