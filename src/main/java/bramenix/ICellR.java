/*
 * Runs an R-backed single-cell analysis as a host population plugin. promptForOptions collects a
 * workflow choice and its parameters through chained option dialogs. invokeAlgorithm then hands
 * the exported sample, the chosen parameter names and an option map to iCellRFlowCalc, and reads
 * the files it leaves in the output folder back into an ExternalAlgorithmResults. The static
 * runAgain flag links the two calls: only a confirmed dialog sets it, and invokeAlgorithm clears
 * it before doing any work, so each confirmation allows one run. Selections are kept in fields, in
 * the fOptions map given to the R step, and in the host element under FcmlQuery, ExternalPopNode
 * and a child named after this class. After a finished run, invFlag and selementer make the next
 * getElement call schedule UtilitiesIJT.removePInode on a worker thread.
 */
package bramenix;

import bramenix.utils.Utilities;
import bramenix.utils.UtilitiesIJT;

import com.fensaza.lib.parameters.ParameterSelectionPanel;
import com.treestar.fensaza.application.workspace.manager.FJApplication;
import com.treestar.fensaza.core.CSVSample;
import com.treestar.fensaza.core.Sample;
import com.treestar.fensaza.core.nodes.AppNode;
import com.treestar.fensaza.core.nodes.NodeList;
import com.treestar.fensaza.core.nodes.PopNode;
import com.treestar.fensaza.engine.utility.EPluginHelper;
import com.treestar.fensaza.engine.utility.RFlowCalculator;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.PluginHelper;
import com.treestar.lib.application.ApplicationInfo;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.PopulationPluginInterface;
import com.treestar.lib.core.SeqGeqExternalAlgorithmResults;
import com.treestar.lib.data.AttributeValuePair;
import com.treestar.lib.data.StringUtil;
import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;
import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.FJList;
import com.treestar.lib.gui.FontUtil;
import com.treestar.lib.gui.GuiFactory;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.actions.FJAction;
import com.treestar.lib.gui.numberfields.RangedDoubleTextField;
import com.treestar.lib.gui.numberfields.RangedIntegerTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.swing.FJCheckBox;
import com.treestar.lib.gui.swing.SwingUtil;
import com.treestar.lib.misc.CommandLineArgProcessor;
import com.treestar.lib.xml.SElement;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Population plugin offering three workflows chosen in promptForOptions: a 3D plot, a
 * machine-learning pipeline (PCA, KNetL, clustering) and, in SeqGeq only, differential expression.
 * The dialog sets static flags and selections, invokeAlgorithm runs once per confirmed dialog, and
 * getElement/setElement save and restore the state under keys suffixed with runID. Fields declared
 * static (the axis and category selections, the workflow flags, selementer, invFlag) are shared by
 * every instance in the JVM, while fields such as runID, plugin, catPar, fFC and the do* flags
 * belong to one instance.
 */
public class ICellR implements PopulationPluginInterface, ActionListener {

    /**
     * pluginName and pluginVersion are joined into every dialog title, for example "iCellR v1.1".
     * pluginName also prefixes the generated plugin name and is passed to the SeqGeq gene set
     * loaders.
     */
    public static String pluginVersion = "1.1";
    public static String pluginName = "iCellR";
    /**
     * Empty until getName generates an ID. Afterwards it reads "iCellR_RunID-" followed by the
     * four characters from Utilities.getSaltString(4), or holds the value restored by setElement.
     */
    public String plugin = "";
    /**
     * Suffix that keeps this node's saved keys and output files apart from other runs. With runID
     * "ab12" the X axis key is "fParXab12", the cluster count file is "Estimated_k_ab12" and the
     * derived parameter is "iClust_ab12". "1" is only the value before getName or setElement
     * replaces it.
     */
    public String runID = "1";
    /**
     * Keys for the differential-expression thresholds; the same names are used in fOptions and in
     * the child element written when the dialog is confirmed.
     */
    public static String fQValName = "fQVal";
    public static String fFCName = "fFC";
    public static String aURL = null;
    /**
     * Resource names resolved relative to this class's package by getResource, so the files must
     * sit beside the class, unlike the "bramenix/images/..." paths that statIconifier resolves
     * from the classpath root.
     */
    private final String pluginIcon = "iCellRTiny.png";
    private final String threeDGif = "3DtSNE.gif";
    private final String pipelineGif = "3Dumap.gif";
    private final String mediumIcon = "CellR_mediumSz.png";
    private final String deltaGif = "diff3G.gif";
    private String selectedOutputFilePath = null;
    /**
     * Holds either the absolute path that checkROutFile kept in this session or the saved
     * reference that setElement restored. When non-empty, the differential-expression and
     * machine-learning dialogs add a button that sends the ShowOutput command to actionPerformed.
     */
    private String fRoutFile = "";
    private String tristram = "tristram.mp3";
    private String openDoor = "door.mp3";

    /**
     * Shared cache filled on the first getIcon call that finds the resource. While the resource is
     * missing it stays null, and getIcon looks again on each call.
     */
    private static Icon myIcon = null;

    public static String fjAppCon = "bramenix/images/square_icon_circle64-72.png";
    public static String sgAppCon = "bramenix/images/sg.square_icon_circle64.png";
    private static String pipelineIcon = "bramenix/images/Pipeline_med.png";
    private static String threeDIcon = "bramenix/images/3D_med.png";
    private static String deltaIcon = "bramenix/images/Delta_med.png";

    /**
     * Base sizes for the selectors. The differential-expression list is 5 * 400 / 4 = 500 by 10 *
     * 25 = 250 pixels, and the machine-learning list is 400 by 12 * 25 = 300. The axis lists are
     * 400 - 150 = 250 wide and the categorical lists 400 - 180 = 220 wide.
     */
    public static final int labelW = 400;
    public static final int labelH = 25;
    /**
     * Read only after a successful run, where true makes invokeAlgorithm pass the result's folder
     * to Utilities.openFolder.
     */
    public static boolean showOutput = false;
    /**
     * Set from the keep-output checkbox of the differential-expression dialog and saved per runID.
     * checkROutFile renames and keeps the R output file only while it is true.
     */
    public static boolean fShowOutput = false;
    /**
     * Passed through useExistingFiles to runAlg. Because it starts true, useExistingFiles returns
     * true whatever the startup state unless this field is changed.
     */
    public static boolean fUseExistingFiles = true;

    /**
     * *******************************************
     * Globally accessible variables
     **********************************************
     */
    public static boolean mlPipeline = true;
    /**
     * Chosen by the 3D dialog's Dark Theme checkbox and handed to the R step as the "useDarkTheme"
     * option; also saved and restored per runID.
     */
    public static boolean fDark = false;
    /**
     * Set true only when the machine-learning dialog is confirmed. Together with mlPipeline it
     * selects the machine-learning branch of invokeAlgorithm, which clears both once the run ends.
     */
    public static boolean mlFlag = false;
    /**
     * Besides choosing the differential-expression workflow, it switches useExportFileType from
     * CSV_CHANNEL to CSV_SCALE. The SeqGeq differential-expression run clears it once its results
     * are loaded.
     */
    public static boolean degFlag = false;

    /**
     * Static gate shared by every instance. A confirmed dialog sets it, invokeAlgorithm refuses to
     * run while it is false and clears it as its first real step, and getParameters returns names
     * only while it is true.
     */
    private static boolean runAgain = false;
    /**
     * Restored from the saved element. When it is true while no run is armed, promptForOptions
     * returns false without showing any dialog.
     */
    private static boolean runFinish = false;
    /**
     * Keeps getName from generating a fresh runID on later calls by the same instance; setElement
     * restores it so a reopened node keeps its saved ID.
     */
    private boolean nameSet = false;
    /**
     * Created only by the differential-expression dialog and read when that dialog is confirmed.
     */
    private RangedDoubleTextField fQValField = null;
    private RangedDoubleTextField fFCField = null;
    /**
     * Fold-change and q-value thresholds, with the bounds given to their input fields. The fields
     * are rebuilt on each pass with 1.2 and 0.05 as initial values, not with the current fFC and
     * fQVal.
     */
    private Double fFC = 1.2;
    private Double minFC = 1.01;
    private Double maxFC = 50.0;
    private Double fQVal = 0.05;
    private Double minQVal = 0.0001;
    private Double maxQVal = 0.9999;
    /**
     * Keys under which the three axis selections are placed in fOptions for the 3D workflow.
     */
    public String fParXName = "fParX";
    public String fParYName = "fParY";
    public String fParZName = "fParZ";
    public static String catPar00Name = "catPar00";
    public static String catPar01Name = "catPar01";
    public static String catPar02Name = "catPar02";
    /**
     * Static axis and categorical selections for the 3D plot. Because they are shared by all
     * instances, getElement saves whatever the last confirmed 3D dialog chose, under the saving
     * instance's runID.
     */
    public static String fParX = "";
    public static String fParY = "";
    public static String fParZ = "";
    public static String catPar00 = "";
    public static String catPar01 = "";
    public static String catPar02 = "";
    public String fClustMtx = "";
    public String fClustDist = "";
    public String fClustIdx = "";
    /**
     * Clustering category for differential expression, kept in the text form of the selection.
     * CategoricalNamer and the result code strip "[" and "]" from it before use.
     */
    public String catPar = "";
    /**
     * Optional second category. When it is empty, invokeAlgorithm builds no second gate map and
     * the single-category result loader is used.
     */
    public String catParTwo = "";
    public static String fClustMtxName = "fClustMtx";
    public static String fClustDistName = "fClustDist";
    public static String fClustIdxName = "fClustIdx";
    public static String catParName = "catPar";
    public static String catParNameTwo = "catParTwo";
    /**
     * When the file returned by runAlg has this name, invokeAlgorithm returns the results object
     * as it stands, without reading any output files.
     */
    public static final String alreadyExists = "AlreadyExists";
    private static final String gShowOutput = "showOutput";
    /**
     * Key of the saved R output reference. ShowOutput is the action command of the output button,
     * and Failed is the workspace string set on a failed run.
     */
    private static final String gROutFile = "ROutFile";
    private static final String ShowOutput = "ShowOutput";
    private static final String Failed = "Failed";
    private static final String gDark = "useDarkTheme";
    public static URL pcaURL = null;
    public static URL tsneURL = null;
    public static URL umapURL = null;
    public static URL threeDURL = null;
    /**
     * Cluster count read from the Estimated_k file of the last run. It keeps its earlier value
     * when that file is missing, and becomes 0 when the file has no numeric line.
     */
    private int kReturned = 0;
    /**
     * Condition count read the same way from the Estimated_conditionNumber file; it is used only
     * when two categories are chosen.
     */
    private int conditionReturned = 0;
    private FJList fParameterNameList = new FJList(new DefaultListModel());
    /**
     * Names of the parameters to export, returned by getParameters while a run is armed and saved
     * under the Parameters child. promptForOptions clears it before each dialog, so every
     * confirmed dialog replaces the list. A parameter chosen in two places, such as an axis that
     * is also the color, appears twice.
     */
    private List<String> fParameterNames = new ArrayList<>();
    /**
     * Options handed to runAlg as a map of strings. Entries are only ever added, so keys from an
     * earlier workflow run by the same instance stay in the map alongside the current ones.
     */
    private HashMap<String, String> fOptions = new HashMap<>();
    private static JComboBox fClustMtxField = new JComboBox();
    private static JComboBox fClustDistField = new JComboBox();
    private static JComboBox fClustIdxField = new JComboBox();
    /**
     * Each model backs one selector list. 00 holds the main parameter set of the
     * differential-expression and machine-learning dialogs, and 01 and 02 the first and second
     * categories. X, Y and Z hold the plot axes, and Cat00, Cat01 and Cat02 the color, cell naming
     * and cell size choices. In FensaZa the selections are read back from these JList holders.
     */
    public ListModel model00 = new DefaultListModel();
    public ListModel model01 = new DefaultListModel();
    public ListModel model02 = new DefaultListModel();
    public ListModel modelX = new DefaultListModel();
    public ListModel modelY = new DefaultListModel();
    public ListModel modelZ = new DefaultListModel();
    public ListModel modelCat00 = new DefaultListModel();
    public ListModel modelCat01 = new DefaultListModel();
    public ListModel modelCat02 = new DefaultListModel();
    public JList fParameterNameListHolder00 = new JList(model00);
    public JList fParameterNameListHolder01 = new JList(model01);
    public JList fParameterNameListHolder02 = new JList(model02);
    public JList fParameterNameListHolderX = new JList(modelX);
    public JList fParameterNameListHolderY = new JList(modelY);
    public JList fParameterNameListHolderZ = new JList(modelZ);
    public JList fParameterNameListHolderCat00 = new JList(modelCat00);
    public JList fParameterNameListHolderCat01 = new JList(modelCat01);
    public JList fParameterNameListHolderCat02 = new JList(modelCat02);

    protected JCheckBox fShowOutputCheckBox = null;
    protected JCheckBox fDarkThemeCheckBox = null;

    private static final String keepResultsLabel = "Save the R script and output messages";
    private static final String clustLabel = "<br/>&nbsp;<br/>&nbsp;Options<br/>&nbsp;";
    private static final String clustMtxLabel = "Method: ";
    private static final String clustDistLabel = "Distance: ";
    private static final String clustIdxLabel = "Index: ";
    private static final String qValLabel = "q-Value: ";
    private static final String fcLabel = "Fold-Change: ";
    private static final String catLabel = "Select a single parameter to add as an annotation for naming each cell. <br/> Particularly useful for categorical parameters, such as 'SampleID'. (Optional)";
    private static final String keepResultsToolTip = "Keep a file that shows execution of the script.";
    private static final String clustMtxToolTip = "Choose a clustering method. Try mcquitty.";
    private static final String clustDistToolTip = "Select the distance metric to use for clustering.";
    private static final String clustIdxToolTip = "Specify an indexing function for clustering.";

    private static final String aboutLabel = "<b>iCellR</b> is a pipeline for analysis of high-parameter single-cell data. This implementation will:<br/>"
            + "&nbsp; - Run dimensionality reduction: PCA, tSNE, and KNetL.<br/>"
            + "&nbsp; - Perform unsupervised clustering.<br/>&nbsp;"
            + "<br/>&nbsp;<b>Please select your input parameters:</b>";
    /**
     * Same text as aboutLabel with the blank line split differently; promptForOptions shows
     * aboutLabel in SeqGeq and this one otherwise.
     */
    private static final String aboutLabelFJ = "<b>iCellR</b> is a pipeline for analysis of high-parameter single-cell data. This implementation will:<br/>"
            + "&nbsp; - Run dimensionality reduction: PCA, tSNE, and KNetL.<br/>"
            + "&nbsp; - Perform unsupervised clustering.<br/>"
            + "&nbsp;<br/>"
            + "&nbsp;<b>Please select your input parameters:</b>";
    private static final String citation = "The iCellR plugin is built on the iCellR pipeline in R, by Sam Example."
            + "<br/>To learn more check out his GitHub site, and read the manuscripts utilizing "
            + "that base package, here: ";
    /**
     * Home dialog text for SeqGeq, the only text that lists differential expression;
     * aboutLabel00fj below leaves that item out.
     */
    public String aboutLabel00 = "The iCellR tools available run through R in order to either:<br/>"
            + " - Generate 3D visualizations from current algorithm results in FensaZa or SeqGeq.<br/>"
            + " - Create DimRedux, and Clustering.<br/>"
            + " - Run Differential Expression analysis for parameters of interest, using thresholds<br/> "
            + "   of your choosing, across a set of clusters defined by a clustering parameter.<br/>&nbsp; <br/>&nbsp; For help or questions regarding this pipeline "
            + "of analysis, please reach out:";
    public String aboutLabel00fj = "The iCellR tools available run through R in order to either:<br/>"
            + " - Generate 3D visualizations from current algorithm results in FensaZa or SeqGeq.<br/>"
            + " - Create DimRedux, and Clustering.<br/>&nbsp; <br/>&nbsp; For help or questions regarding this pipeline "
            + "of analysis, please reach out:";
    public String aboutLabel02 = "This section of the <b>iCellR</b> will allow you to: <br/>"
            + " - Create 3D plots defined wihtin one of FensaZa's bioinformatics platforms.<br/>"
            + " - Color dots in the 3D visualization via a quaternary parameter.";
    public String citation02 = "For more information about the tools coming out of BD Life Sciences, <br/>"
            + " explore the Informatics home page, here:";
    public String catLabel00 = "<b>Color Parameter</b>: Primary Categorical<br/>&nbsp;"
            + " used for coloring 3D plot.<br/>&nbsp;"
            + " Choose one parameter: <i>(Optional)</i>";
    public String catLabel04 = "<b>Cell Naming Parameter</b>: Secondary<br/>&nbsp;"
            + " Categorical Used as cell annotation<br/>&nbsp;"
            + " during 3D mouse-over: <i>(Optional)</i>";
    public String catLabel05 = "<b>Cell Size Parameter</b>: Parameter<br/>&nbsp;"
            + " Used to influence the size of cells <br/>&nbsp;"
            + " in 3D plots: <i>(Optional)</i>";

    private String qValToolTip = "Select the Maximum q-Value threshold for differential expression analysis. <i>(0.0001 - 0.999)</i>";
    private String fcToolTip = "Select the absolute value threshold for Fold-Change in differential expression analysis. <i>(0.2 - 50)</i>";

    private static String[] sClustMtx = {"kmeans", "mcquitty", "ward.D", "ward.D2", "single", "complete", "average", "median", "centroid", "NONE"};
    private static String[] sClustDist = {"euclidean", "minkowski", "maximum", "manhattan", "canberra", "binary", "NULL"};
    private static String[] sClustIdx = {"silhouette", "ch", "mcclain", "kl", "hartigan", "ccc", "scott", "marriot", "trcovw", "tracew", "friedman", "rubin", "cindex", "duda", "pseudot2", "beale", "ratkowsky", "ball", "ptbiserial", "gap", "frey", "gamma", "dunn", "hubert", "sdbw"};
    private String aboutDEGLabel = "The <b>Differential Expression</b> section of your iCellR will calculate<br/>"
            + "&nbsp; parameters differentially expressed according to a Kruskal-Wallis (KW) h-Test, within<br/>"
            + "&nbsp; a selected categorical parameter corresponding to the clusters of interest (Phenograph, SampleID, etc).";
    private String citationDEG = "To start learning more about the Kruskal-Wallis H Test used to calculate differential expression <br/>"
            + "&nbsp; check out the Laerd Statistical manual page, here: ";
    private String thresholdLabel = "Enter Thresholds for Differential Expression";
    private String clustCatLabel = "Choose a parameter identifying clusters to use for differential expression analysis:";
    private String clustTwoHeaderLabel = "Option to perform differential expression of a second category within the first:";
    private String degTitleLabel = "<b>Select Parameters</b>";
    private String degSubHead = "Choose the set of parameters to consider with regard to differential "
            + " expression in a set of clusters selected:";
    private String categoricalLabelPrimary = "<b>Select a Clustering Category<b/> <i>(required)</i>";
    private String categoricalLabelSecondary = "<b>Select a Secondary Category<b/> <i>(optional)</i>";
    /**
     * Set by invokeAlgorithm after a finished run and cleared by the next getElement, which
     * schedules UtilitiesIJT.removePInode once in response. It is saved without a runID suffix
     * under "invokeFlag".
     */
    private static boolean invFlag = false;
    /**
     * Element passed to the latest invokeAlgorithm or restored by setElement. It is handed to
     * removePInode and saved under a "selementer" child.
     */
    private static SElement selementer;

    /**
     * Machine-learning step choices, copied from the dialog's checkboxes when it is confirmed.
     * doTSNE is set false there in every case, and all four reach the R step as "TRUE" or "FALSE"
     * strings.
     */
    public boolean doPCA = false;
    public boolean doClustering = false;
    public boolean doKNETL = false;
    public boolean doTSNE = false;

    /**
     * fOptions keys for the four step choices and for the zoom value. ZOOM itself holds the zoom
     * field's integer as text, for example "233".
     */
    public static String fKNETL = "doKNETL";
    public static String fClustering = "doClustering";
    public static String fPCA = "doPCA";
    public static String fTSNE = "doTSNE";
    public static String fZOOM = "ZOOMer";
    public static int iZOOM = 400;
    public static String ZOOM = "";

    /**
     * Generates the run ID only on the first call, and only while no run is armed. If runAgain is
     * already true on that first call, plugin is returned empty and runID stays "1". Later calls
     * return the stored name, including one restored by setElement.
     */
    @Override
    public String getName() {

        if (nameSet == false && runAgain == false) {
            runID = Utilities.getSaltString(4);
            plugin = pluginName + "_RunID-" + runID;
            nameSet = true;
        }
        return plugin;
    }

    /**
     * Resolves the path from the classpath root through the class loader, for paths such as
     * "bramenix/images/...". Returns null when the resource is missing.
     */
    public ImageIcon statIconifier(String iconLocation) {

        URL cellUrl = getClass().getClassLoader().getResource(iconLocation);
        ImageIcon icon = null;
        if (cellUrl != null) {
            icon = new javax.swing.ImageIcon(cellUrl);
        }
        return icon;

    }

    /**
     * Resolves the name relative to this class's package, so "3DtSNE.gif" is looked up as
     * bramenix/3DtSNE.gif; used for the dialog icons.
     */
    public ImageIcon gifIconifier(String iconLocation) {

        URL cellUrl = ICellR.class.getResource(iconLocation);
        return new javax.swing.ImageIcon(cellUrl);

    }

    /**
     * Writes the node's state as XML: the parameter names go in a Parameters child with one P
     * element each, then attributes whose keys end in runID so that values of different runs don't
     * collide. Static fields are written as they stand at the time of the call, so their values
     * may come from another instance's dialog.
     */
    @Override
    public SElement getElement() {

        // get details of the plugin invocation
        // as an XML fragment.
        SElement result = new SElement(getClass().getName());
        // With no names, no Parameters child is written, and setElement then stops after restoring
        // the ID and name.
        if (!fParameterNames.isEmpty()) {
            SElement elem = new SElement("Parameters");
            result.addContent(elem);
            for (String pName : fParameterNames) {
                SElement e = new SElement("P");
                e.setString("name", pName);
                elem.addContent(e);
            }
        }
        // plugin and runID are written without the suffix because setElement must read runID first
        // to build every other key.
        result.setString("plugin", plugin);
        result.setString("runID", runID);

        result.setBool("nameSet" + runID, nameSet);
        result.setBool("showOutput" + runID, ICellR.fShowOutput);
        result.setBool("useDarkTheme" + runID, ICellR.fDark);
        result.setBool("runAgain" + runID, runAgain);
        result.setBool("runFinish" + runID, runFinish);
        result.setBool("DankPipeline" + runID, mlPipeline);
        result.setBool("dankFlag" + runID, mlFlag);

        result.setString("fClustMtx" + runID, fClustMtx);
        result.setString("fClustDist" + runID, fClustDist);
        result.setString("fClustIdx" + runID, fClustIdx);
        result.setString("catPar" + runID, catPar);
        result.setString("catParTwo" + runID, catParTwo);

        result.setString("fParX" + runID, ICellR.fParX);
        result.setString("fParY" + runID, ICellR.fParY);
        result.setString("fParZ" + runID, ICellR.fParZ);
        result.setString("catPar00" + runID, ICellR.catPar00);
        result.setString("catPar01" + runID, ICellR.catPar01);
        result.setString("catPar02" + runID, ICellR.catPar02);
        result.setString("ZOOM" + runID, ICellR.ZOOM);

        // Thresholds follow the same suffix rule: for runID "ab12" they are saved as "fFCab12" and
        // "fQValab12".
        result.setDouble("fFC" + runID, fFC);
        result.setDouble("fQVal" + runID, fQVal);
        result.setBool("doPCA" + runID, doPCA);
        result.setBool("doClustering" + runID, doClustering);
        result.setBool("doKNETL" + runID, doKNETL);
        result.setBool("doTSNE" + runID, doTSNE);

        result.setBool("invokeFlag", ICellR.invFlag);
        // selementer is the element saved by the latest invokeAlgorithm or setElement. Because it
        // is static, it is the same object for all instances. It is kept under a child named
        // "selementer", where setElement reads it.
        if (selementer != null) {
            SElement selementerElem = new SElement("selementer");
            selementerElem.addContent(selementer);
            result.addContent(selementerElem);
        }

        // What is saved is the reference that EPluginHelper.makeHttpRef returns for the local
        // path. After a restore, actionPerformed tries it as a URL when no local file of that name
        // exists.
        if (!fRoutFile.isEmpty()) {
            result.setString(gROutFile, EPluginHelper.makeHttpRef(fRoutFile));
        }

        // invFlag is cleared before the task is submitted, so removePInode is scheduled once per
        // finished run even though getElement may be called many times. It runs on its own thread,
        // so getElement returns without waiting for it; the pool ends once that task is done.
        if (ICellR.invFlag == true) {

            ExecutorService threadPool = Executors.newFixedThreadPool(1);
            ICellR.invFlag = false;
            try {
                threadPool.submit(new Runnable() {

                    @Override
                    public void run() {
                        // The task reads ICellR.selementer and this instance's doKNETL,
                        // doClustering and runID when it runs, not when it is submitted. An
                        // exception thrown inside it is captured by the Future that submit
                        // returns, which is not read, so the catch below does not print it.
                        UtilitiesIJT.removePInode(ICellR.selementer, doKNETL, doClustering, runID);
                    }
                });
                threadPool.shutdown();
            } catch (Exception e) {
                System.out.println(e);
            }

        }

        return result;
    }

    /**
     * Restores the state getElement wrote, reading runID first because every suffixed key depends
     * on it. The current values are passed as defaults to each lookup.
     */
    @Override
    public void setElement(SElement element) {

        // Set state from an XML element.
        runID = element.getString("runID", runID);
        nameSet = element.getBool("nameSet" + runID, nameSet);
        plugin = element.getString("plugin", plugin);
        SElement params = element.getChild("Parameters");
        // A node saved with an empty parameter list has no Parameters child, because getElement
        // writes one only when names exist. In that case only runID, nameSet and the name are
        // restored, and every other field keeps its current value.
        if (params == null) {
            return;
        }
        // The saved names replace the current list rather than being added to it.
        fParameterNames.clear();
        for (SElement elem : params.getChildren()) {
            fParameterNames.add(elem.getString("name"));
        }
        // A restored runAgain of true arms invokeAlgorithm without a new dialog.
        runAgain = element.getBool("runAgain" + runID, runAgain);
        mlPipeline = element.getBool("DankPipeline" + runID, mlPipeline);
        mlFlag = element.getBool("dankFlag" + runID, mlFlag);
        fShowOutput = element.getBool("showOutput" + runID, fShowOutput);
        fDark = element.getBool("useDarkTheme" + runID, fDark);

        fClustMtx = element.getString("fClustMtx" + runID, fClustMtx);
        fClustDist = element.getString("fClustDist" + runID, fClustDist);
        fClustIdx = element.getString("fClustIdx" + runID, fClustIdx);
        catPar = element.getString("catPar" + runID, catPar);
        catParTwo = element.getString("catParTwo" + runID, catParTwo);
        // ZOOM is static, so restoring one node changes the zoom value every instance sends on its
        // next machine-learning run. The same holds for the axis and category fields restored
        // below.
        ICellR.ZOOM = element.getString("ZOOM" + runID, ZOOM);

        selectedOutputFilePath = element.getString("selectedOutputFile" + runID, selectedOutputFilePath);
        runFinish = element.getBool("runFinish" + runID, runFinish);
        ICellR.fParX = element.getString("fParX" + runID, ICellR.fParX);
        ICellR.fParY = element.getString("fParY" + runID, ICellR.fParY);
        ICellR.fParZ = element.getString("fParZ" + runID, ICellR.fParZ);
        ICellR.catPar00 = element.getString("catPar00" + runID, ICellR.catPar00);
        ICellR.catPar01 = element.getString("catPar01" + runID, ICellR.catPar01);
        ICellR.catPar02 = element.getString("catPar02" + runID, ICellR.catPar02);

        fFC = element.getDouble("fFC" + runID, fFC);
        fQVal = element.getDouble("fQVal" + runID, fQVal);
        // invokeFlag and the selementer child carry no runID suffix, so they describe the last run
        // saved in this element whatever its runID.
        ICellR.invFlag = element.getBool("invokeFlag");
        SElement selementerElem = element.getChild("selementer");
        // The saved element is unwrapped from its "selementer" holder; a missing holder sets the
        // shared selementer to null.
        ICellR.selementer = selementerElem == null ? null : selementerElem.getChild();

        doPCA = element.getBool("doPCA" + runID,doPCA);
        doClustering = element.getBool("doClustering" + runID, doClustering);
        doKNETL = element.getBool("doKNETL" + runID,doKNETL);
        doTSNE = element.getBool("doTSNE" + runID,doTSNE);
        
        String file = element.getString(gROutFile);
        // An empty saved reference leaves the current fRoutFile in place.
        if (!file.isEmpty()) {
            this.fRoutFile = file;
        }
    }

    /**
     * Keeps the R output only when the keep-output option is on. The path then appears as the
     * show-output button in the next dialog and is saved by getElement. A null from renameROutFile
     * leaves the earlier value.
     */
    protected void checkROutFile(RFlowCalculator calculator) {
        if (this.fShowOutput) {

            File rOutFile = calculator.renameROutFile();
            if (rOutFile != null) {
                fRoutFile = rOutFile.getAbsolutePath();
            }
        }
    }

    /**
     * ShowOutput opens the kept R output: a path in the same session, or the reference that
     * getElement saved once the node is reopened.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (ShowOutput.equals(e.getActionCommand())) {
            try {
                File rOutFile = new File(fRoutFile);
                // A path kept in this session is opened as a file URI. A saved reference with no
                // matching local file is parsed as a URL, and text that is neither raises
                // MalformedURLException, which is logged.
                UtilitiesIJT.chromeBeeZee(rOutFile.exists() ? rOutFile.toURI().toURL() : new URL(fRoutFile));
            } catch (MalformedURLException ex) {
                Logger.getLogger(ICellR.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private FJButton createShowOutputButton() {

        // The FJAction's command is ShowOutput and its listener is this object, so a click reaches
        // actionPerformed.
        FJButton outButton = new FJButton(new FJAction((ActionListener) this, ShowOutput), FontUtil.dlog10);
        outButton.setToolTipText("Show the results of executing the R script");
        return outButton;
    }

    /**
     * True when the flag is set or the host is running its startup commands. Without an
     * application object, startup is null and only the flag counts.
     */
    private boolean useExistingFiles() {
        CommandLineArgProcessor startup = (ApplicationInfo.hasApp()) ? ApplicationInfo.getApplication().getStartupCommands() : null;
        return fUseExistingFiles || (startup != null && startup.isExecutingStartupCommands());
    }

    /**
     * Copies the names into a new list, so the list handed to runAlg doesn't change if
     * fParameterNames is cleared or refilled later.
     */
    private List<String> preprocessCompParameterNames() {
        List<String> result = new ArrayList<String>();
        for (String pName : fParameterNames) {
            result.add(pName);
        }
        return result;
    }

    /**
     * Returns the live name list while a run is armed and null otherwise; the caller receives
     * fParameterNames itself, not a copy.
     */
    @Override
    public List<String> getParameters() {
        if (runAgain) {
            return fParameterNames;
        } else {
            return null;
        }
    }

    /**
     * Starts with no URLs and uses the loader of this class as its parent; MyClassloader below
     * makes addURL public.
     */
    private final MyClassloader classLoader = new MyClassloader(new URL[0], this.getClass().getClassLoader());

    @Override
    /* Returns the icon to be associated with the plugin instantiation. */
    public Icon getIcon() {
        // Loaded once and cached in a static field, so every instance shares the same icon object.
        if (myIcon == null) {
            final URL url = getClass().getResource(getIconName());

            if (url == null) {
                return null;
            }
            myIcon = new ImageIcon(url);
        }
        return myIcon;
    }

    /**
     * Protected so a subclass can name a different icon. getIcon resolves it through getClass(),
     * so the name is relative to the runtime class's package.
     */
    protected String getIconName() {
        return pluginIcon;
    }

    /**
     * Differential expression exports scaled values and every other workflow exports channel
     * values. The choice follows whatever degFlag holds when the host asks, which is the value
     * left by the last dialog or run.
     */
    @Override
    public ExportFileTypes useExportFileType() {

        ExportFileTypes exportType = null;

        if (ICellR.degFlag == true) {
            exportType = ExportFileTypes.CSV_SCALE;
        } else {
            exportType = ExportFileTypes.CSV_CHANNEL;
        }

        return exportType;
    }

    public String getVersion() {
        return pluginVersion;
    }

    /**
     * Matches "seqgeq" anywhere in the application name, ignoring case. With no application
     * instance or no name, the code takes the FensaZa path.
     */
    public static boolean isSeqGeq() {

        if (FJApplication.getInstance() != null && FJApplication.getInstance().getAppName() != null
                && FJApplication.getInstance().getAppName().toLowerCase().contains("seqgeq")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one rectangle gate per cluster on parName, spanning 0.3 on either side of the cluster
     * number. For parName "iClust_ab12" and nClust 3, the gates are iClust_ab12_1 over 0.7 to 1.3,
     * iClust_ab12_2 over 1.7 to 2.3 and iClust_ab12_3 over 2.7 to 3.3. An nClust of 0 or less
     * leaves the Gating-ML with no gates.
     */
    public static void addGatingML(ExternalAlgorithmResults results, String parName, int nClust) {
        SElement gatingml = new SElement("gating:Gating-ML");
        for (int i = 1; i <= nClust; i++) {
            SElement gate = new SElement("gating:RectangleGate");
            gate.setString("gating:id", parName + "_" + i);
            gatingml.addContent(gate);

            SElement dimElem = new SElement("gating:dimension");
            dimElem.setDouble("gating:min", i - 0.3);
            dimElem.setDouble("gating:max", i + 0.3);
            gate.addContent(dimElem);

            SElement fcsDimElem = new SElement("data-type:fcs-dimension");
            fcsDimElem.setString("data-type:name", parName);
            dimElem.addContent(fcsDimElem);
        }
        results.setGatingML(gatingml.toString());
    }

    /**
     * Returns the first line of the file that parses as an int, skipping other lines: a file
     * holding "k", "7", "9" gives 7. A line such as "7.0" or " 7" is skipped because
     * Integer.parseInt rejects it. A missing or unreadable file, or one with no such line, gives
     * 0.
     */
    private int getMaxLevel(String maxClustLevel) {
        BufferedReader sampleFileReader = null;
        int result = 0;

        try {
            sampleFileReader = new BufferedReader(new FileReader(maxClustLevel));
            boolean keepReading = true;

            while (keepReading) {
                String line = sampleFileReader.readLine();
                if (line == null) {
                    keepReading = true;
                    break;
                }

                try {
                    // Convert the given string to integer
                    result = Integer.parseInt(line);
                    break;
                } catch (Exception nbrEx) {
                    // If the string is not a number, it will reach here (but the exception
                    // will be ignored as we pass to the next line and read it. 
                }
            }
        } catch (IOException e) {;
        } finally {
            // The reader is closed in finally whether or not a number was found.
            if (sampleFileReader != null) {
                try {
                    sampleFileReader.close();
                } catch (IOException e) {;
                }
            }
        }

        return result;
    }

    /**
     * Appends each selected entry of the given list to fParameterNames after cutting any " :: "
     * description, so "CD3 :: FITC-A" becomes "CD3". An entry starting with " :: " is kept whole
     * because the index must be above 0. The returned list is fParameterNames itself.
     */
    public List<String> manageFJParNameList(JList fParNameList) {
        String parName;

        if (fParameterNameList != null) {
            for (Object obj : fParNameList.getSelectedValuesList()) {
                parName = "" + obj;
                int parDescIndex = parName.indexOf(" :: ");
                if (parDescIndex > 0) {
                    parName = parName.substring(0, parDescIndex);
                }

                fParameterNames.add(parName);
            }
        }

        return fParameterNames;
    }

    public synchronized void playSound(String sFx) {
    }

    /**
     * Shows the home dialog and then the chosen workflow's dialog, looping back to the home dialog
     * when Back is pressed. OK stores the selections in fields and in the element's child named
     * after this class, sets the workflow flags and returns true. Cancel or closing the window
     * returns false.
     */
    @Override
    public boolean promptForOptions(SElement element, List<String> list) {
        // These UIManager defaults are global to the look and feel, so dialogs and panels created
        // afterwards anywhere in the application also get a white background.
        UIManager.put("JOptionPane.background", Color.white);
        UIManager.put("OptionPane.background", Color.white);
        UIManager.put("Panel.background", Color.white);

        if (runFinish && runAgain == false) {
            return false;
        }

        boolean result = false;
        // The names from an earlier dialog are dropped before any choice is made, so a later
        // Cancel leaves the list empty.
        fParameterNames.clear();

        // Each workflow builds into its own panel with its own row counter: componentList for
        // machine learning, componentList02 for the 3D plot and componentList03 for differential
        // expression.
        JPanel componentList = new JPanel(new GridBagLayout());
        componentList.setBackground(Color.WHITE);
        int currGY = 0;

        JPanel componentList02 = new JPanel(new GridBagLayout());
        componentList02.setBackground(Color.WHITE);
        int currGY02 = 0;

        JPanel componentList03 = new JPanel(new GridBagLayout());
        componentList03.setBackground(Color.WHITE);
        int currGY03 = 0;

        JPanel HomePanel = new JPanel(new GridBagLayout());
        int cGY = 0;
        HomePanel.setBackground(Color.WHITE);
        HomePanel.setVisible(true);

        playSound(tristram);

        FJLabel AboutLabel00;

        if (isSeqGeq()) {

            AboutLabel00 = new FJLabel(UtilitiesIJT.makeHTMPar(aboutLabel00, 100, 10, "left", false));
            HomePanel.add(AboutLabel00, UtilitiesIJT.addGBC(cGY, 0, 2, 1, 0, 3));
            cGY += 1;
        } else {
            AboutLabel00 = new FJLabel(UtilitiesIJT.makeHTMPar(aboutLabel00fj, 100, 10, "left", false));
            HomePanel.add(AboutLabel00, UtilitiesIJT.addGBC(cGY, 0, 2, 1, 0, 3));
            cGY += 1;
        }

        if (isSeqGeq()) {
            FJLabel help = UtilitiesIJT.makeCLink("mailto:sg-help@support.example", AboutLabel00);
            HomePanel.add(help, UtilitiesIJT.addGBC(cGY, 0, 2, 1, 0, 1));
            cGY += 1;

        } else {
            FJLabel help = UtilitiesIJT.makeCLink("mailto:fj-help@support.example", AboutLabel00);
            HomePanel.add(help, UtilitiesIJT.addGBC(cGY, 0, 2, 1, 0, 1));
            cGY += 1;

        }

        /*
        SeqGeq offers three workflows, including differential expression;
        FensaZa offers two.
         */
        Object[] sgOpts = {"Cancel", "3D Plot", UtilitiesIJT.makeHTMPar("Machine<br/>&nbsp; Learning", 1, 9, "center", false), UtilitiesIJT.makeHTMPar("Differential<br/>&nbsp; Expression", 1, 9, "center", false)};
        Object[] fjOpts = {"Cancel", "3D Plot", UtilitiesIJT.makeHTMPar("Machine<br/>&nbsp; Learning", 1, 9, "center", false)};

        Object[] opts;

        if (isSeqGeq()) {
            opts = sgOpts;
        } else {
            opts = fjOpts;
        }

        boolean stop = false;

        // Each pass shows the home dialog once. A Back in a workflow dialog empties that panel and
        // continues here, and the break at the bottom ends the loop after an OK.
        while (stop == false) {

            int option00 = JOptionPane.showOptionDialog(null, HomePanel, pluginName + " v" + pluginVersion, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, gifIconifier(mediumIcon), opts, opts[2]);

            // Index 2 is Machine Learning in both option arrays.
            if (option00 == 2) {

                Button button01 = new Button();
                button01.setEnabled(false);

                // The flag pair chooses the panel shown below. mlPipeline true with degFlag
                // false selects machine learning, both false select the 3D plot, and degFlag true
                // selects differential expression.
                mlPipeline = true;
                degFlag = false;

                button01.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ((JButton) e.getSource()).setEnabled(false);
                        new Timer(1, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                componentList.setLocation(componentList.getX() - 1, 0);
                                if ((componentList.getX() + componentList.getWidth()) == 0) {
                                    ((Timer) e.getSource()).stop();
                                }
                            }
                        }).start();
                    }
                });

            } else if (option00 == 1) {

                Button button02 = new Button();
                button02.setEnabled(true);

                // Index 1, the 3D plot, sets both flags false.
                mlPipeline = false;
                degFlag = false;

                button02.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        ((JButton) ev.getSource()).setEnabled(false);

                        new Timer(1, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                componentList02.setLocation(componentList02.getX() - 1, 0);
                                if ((componentList02.getX() + componentList02.getWidth()) == 0) {
                                    ((Timer) ev.getSource()).stop();
                                }
                            }
                        }).start();

                    }
                });

                //DE flags:
            } else if (option00 == 3) {

                Button button03 = new Button();
                button03.setEnabled(true);

                // Index 3, differential expression, can only be returned by the SeqGeq option
                // array.
                mlPipeline = false;
                degFlag = true;

                button03.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        ((JButton) ev.getSource()).setEnabled(false);

                        new Timer(1, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                componentList02.setLocation(componentList02.getX() - 1, 0);
                                if ((componentList02.getX() + componentList02.getWidth()) == 0) {
                                    ((Timer) ev.getSource()).stop();
                                }
                            }
                        }).start();

                    }
                });

            } else if (option00 == 0 || option00 == JOptionPane.CLOSED_OPTION) {
                // Cancel at index 0, or closing the window (CLOSED_OPTION, -1), ends without a
                // workflow. This return, like the other returns inside the loop, skips the
                // runAgain assignment at the end, so runAgain keeps its earlier value.
                result = false;
                return result;
            }

            // degFlag is tested first. Its value was just set by the home choice, so at most one
            // workflow dialog follows each pass.
            if (degFlag == true) {

                playSound(openDoor);

                FJLabel AboutDEGLabel = new FJLabel(UtilitiesIJT.makeHTMPar(aboutDEGLabel, 100, 10, "left", false));
                componentList03.add(AboutDEGLabel, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                JPanel spaceFrame08 = new JPanel();
                componentList03.add(spaceFrame08, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                JPanel spaceFrame09 = new JPanel();
                componentList03.add(spaceFrame09, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //title label
                FJLabel DEGTitleLabel = new FJLabel(UtilitiesIJT.makeHTMPar(degTitleLabel, 100, 10, "left", false));
                componentList03.add(DEGTitleLabel, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //subtitle label
                FJLabel DEGsubheading = new FJLabel(UtilitiesIJT.makeHTMPar(degSubHead, 100, 8, "left", false));
                componentList03.add(DEGsubheading, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //Standard parameter selector
                JPanel degParPanel01 = UtilitiesIJT.universalStdParamSelector(element, model00, fParameterNameListHolder00, list, 5 * labelW / 4, 10 * labelH);
                componentList03.add(degParPanel01, UtilitiesIJT.addGBC(currGY03, 0, 2, 0, 0, 1));
                currGY03 += 1;

                //spaces:
                JPanel spaceFrame00 = new JPanel();
                componentList03.add(spaceFrame00, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //more space
                JPanel spaceFrame01 = new JPanel();
                componentList03.add(spaceFrame01, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //categorical selection for a cluster
                FJLabel ClustHeaderLabel = new FJLabel(UtilitiesIJT.makeHTMPar(categoricalLabelPrimary, 100, 10, "left", true));
                componentList03.add(ClustHeaderLabel, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));

                currGY03 += 1;

                //title label
                FJLabel ClustLabel = new FJLabel(UtilitiesIJT.makeHTMPar(clustCatLabel, 100, 9, "left", false));
                componentList03.add(ClustLabel, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //Standard parameter selector for clusters
                JPanel degParPanel02 = UtilitiesIJT.universalSingleParamSelector(element, model01, fParameterNameListHolder01, list, 5 * labelW / 4);
                componentList03.add(degParPanel02, UtilitiesIJT.addGBC(currGY03, 0, 2, 0, 0, 1));
                currGY03 += 1;

                //categorical selection for a second category
                FJLabel ClustHeaderLabelTwo = new FJLabel(UtilitiesIJT.makeHTMPar(categoricalLabelSecondary, 100, 10, "left", true));
                componentList03.add(ClustHeaderLabelTwo, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));

                currGY03 += 1;

                //title label
                FJLabel ClustLabelTwo = new FJLabel(UtilitiesIJT.makeHTMPar(clustTwoHeaderLabel, 100, 9, "left", false));
                componentList03.add(ClustLabelTwo, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //Standard parameter selector for the second category
                JPanel degParPanel03 = UtilitiesIJT.universalSingleParamSelector(element, model02, fParameterNameListHolder02, list, 5 * labelW / 4);
                componentList03.add(degParPanel03, UtilitiesIJT.addGBC(currGY03, 0, 2, 0, 0, 1));
                currGY03 += 1;

                // Each selector's first component is cast to ParameterSelectionPanel. This branch
                // runs only in SeqGeq, since only that option array has the
                // differential-expression button.
                ParameterSelectionPanel catPanel = (ParameterSelectionPanel) degParPanel02.getComponent(0);
                ParameterSelectionPanel catPanelTwo = (ParameterSelectionPanel) degParPanel03.getComponent(0);
                degParPanel03.setEnabled(false);
                // grey out the second category until a first one is chosen
                catPanel.addParameterSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {

                        // When the text form of the first selection is empty, the second selector
                        // is greyed again, so it can only be used while a first category is
                        // chosen.
                        if (catPanel.getParameterSetSelection().toString().isEmpty()) {
                            ClustHeaderLabelTwo.setForeground(Color.gray);
                            ClustLabelTwo.setForeground(Color.gray);
                            degParPanel03.setBackground(Color.lightGray);
                            degParPanel03.setForeground(Color.gray);
                            catPanelTwo.setEnabled(false);
                        } else {
                            ClustHeaderLabelTwo.setForeground(Color.black);
                            ClustLabelTwo.setForeground(Color.black);
                            degParPanel03.setBackground(Color.white);
                            degParPanel03.setForeground(Color.black);
                            catPanelTwo.setEnabled(true);
                        }
                    }
                });

                //spaces:
                JPanel spaceFrame10 = new JPanel();
                componentList03.add(spaceFrame10, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                JPanel spaceFrame07 = new JPanel();
                componentList03.add(spaceFrame07, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //FC and Q-Val inputs.
                JLabel ThresholdLabel = new JLabel(UtilitiesIJT.makeHTMPar(thresholdLabel, 100, 10, "left", true));
                componentList03.add(ThresholdLabel, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                // The threshold fields receive the bounds minFC and maxFC (1.01 and 50) and
                // minQVal and maxQVal (0.0001 and 0.9999), with initial values 1.2 and 0.05.
                fFCField = UtilitiesIJT.fjDblFieldBox(componentList03, currGY03, fcLabel, fcToolTip, minFC, maxFC, 1.2, 1);
                currGY03 += 1;

                fQValField = UtilitiesIJT.fjDblFieldBox(componentList03, currGY03, qValLabel, qValToolTip, minQVal, maxQVal, 0.05, 1);
                currGY03 += 1;

                //spaces:
                JPanel spaceFrame02 = new JPanel();
                componentList03.add(spaceFrame02, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                JPanel spaceFrame03 = new JPanel();
                componentList03.add(spaceFrame03, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                //keep R script
                fShowOutputCheckBox = new JCheckBox(keepResultsLabel);
                fShowOutputCheckBox.setToolTipText(UtilitiesIJT.makeHTMPar(keepResultsToolTip, 100, 8, "left", false));
                fShowOutputCheckBox.setSelected(fShowOutput);
                // The show-output button appears only when a kept R output path or reference
                // exists.
                if (!fRoutFile.isEmpty()) {
                    componentList03.add(new HBox(Box.createHorizontalGlue(), createShowOutputButton(), Box.createHorizontalGlue()), UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                }

                currGY03 += 1;
                //spaces:
                JPanel spaceFrame05 = new JPanel();
                componentList03.add(spaceFrame05, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;

                // This second checkbox replaces the field and is the one placed in the panel, so
                // its state is what OK reads into fShowOutput.
                fShowOutputCheckBox = new JCheckBox(UtilitiesIJT.makeHTMPar(keepResultsLabel, 100, 8, "left", false));
                fShowOutputCheckBox.setToolTipText("Keep a file that shows execution of the script");
                fShowOutputCheckBox.setSelected(fShowOutput);
                componentList03.add(fShowOutputCheckBox, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;
                
                //spaces:
                JPanel spaceFrame06 = new JPanel();
                componentList03.add(spaceFrame06, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;
                
                //citation and link
                FJLabel citeLabeldeg = new FJLabel(UtilitiesIJT.makeHTMPar(citationDEG, 40, 8, "left", false));
                componentList03.add(citeLabeldeg, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;
                FJLabel link02 = UtilitiesIJT.makeCLink("https://statistics.laerd.com/spss-tutorials/kruskal-wallis-h-test-using-spss-statistics.php", citeLabeldeg);
                componentList03.add(link02, UtilitiesIJT.addGBC(currGY03, 0, 2, 1, 0, 1));
                currGY03 += 1;
                
                // With YES_NO_CANCEL_OPTION the returned index matches the constants: OK is 0
                // (OK_OPTION), Back is 1 (NO_OPTION) and Cancel is 2 (CANCEL_OPTION). Closing the
                // window gives CLOSED_OPTION, -1.
                Object[] ops = {"OK", "Back", "Cancel"};

                int option03 = JOptionPane.showOptionDialog(HomePanel, componentList03, pluginName + " v" + pluginVersion, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, gifIconifier(deltaGif), ops, ops[0]);

                if (option03 == JOptionPane.OK_OPTION) {

                    if (isSeqGeq()) {
                        // Exported names are the chosen parameters, then CellId unless it was
                        // already chosen, then the first and second category selections, so the
                        // categories reach the R step as columns too.
                        ParameterSelectionPanel parPanel = (ParameterSelectionPanel) degParPanel01.getComponent(0);
                        fParameterNames.addAll(parPanel.getParameterSelection());
                        if (!fParameterNames.contains("CellId")) {
                            fParameterNames.add("CellId");
                        }//always include the cell identifier
                        fParameterNames.addAll(catPanel.getParameterSelection());
                        fParameterNames.addAll(catPanelTwo.getParameterSelection());

                    } else {

                        if (fParameterNameList != null) {
                            String parName;
                            for (Object obj : fParameterNameListHolder00.getSelectedValuesList()) {
                                parName = "" + obj;
                                int parDescIndex = parName.indexOf(" :: ");
                                if (parDescIndex > 0) {
                                    parName = parName.substring(0, parDescIndex);
                                }

                                fParameterNames.add(parName);
                            }
                        }

                        for (Object obj : fParameterNameListHolder01.getSelectedValuesList()) {
                            String parName = "" + obj;
                            int parDescIndex = parName.indexOf(" :: ");
                            if (parDescIndex > 0) {
                                parName = parName.substring(0, parDescIndex);
                            }

                            fParameterNames.add(parName);
                        }

                    }
                    //DE options
                    if (isSeqGeq()) {
                        // Thresholds and categories are stored in fields for invokeAlgorithm. They
                        // are also written into the host's element under FcmlQuery,
                        // ExternalPopNode and the child named after this class.
                        fFC = fFCField.getDouble();
                        fQVal = fQValField.getDouble();
                        catPar = catPanel.getParameterSelection().toString();
                        catParTwo = catPanelTwo.getParameterSelection().toString();
                        SElement fcmlQuery = element.getChild("FcmlQuery");

                        SElement EPN = fcmlQuery.getChild("ExternalPopNode");
                        SElement phenoEl = EPN.getChild(ICellR.class.getName());

                        phenoEl.setDouble(fFCName, fFC);
                        phenoEl.setDouble(fQValName, fQVal);

                        phenoEl.setString(catParName, catPar);
                        phenoEl.setString(catParNameTwo, catParTwo);

                    } else {
                        fFC = fFCField.getDouble();
                        fQVal = fQValField.getDouble();
                        catPar = UtilitiesIJT.FJParSetter(fParameterNameListHolder01, catPar);
                        SElement fcmlQuery = element.getChild("FcmlQuery");

                        SElement EPN = fcmlQuery.getChild("ExternalPopNode");
                        SElement phenoEl = EPN.getChild(ICellR.class.getName());

                        phenoEl.setDouble(fFCName, fFC);
                        phenoEl.setDouble(fQValName, fQVal);

                        phenoEl.setString(catParName, catPar);
                    }

                    // degFlag true with mlFlag and mlPipeline false is the combination that
                    // invokeAlgorithm treats as differential expression.
                    fShowOutput = fShowOutputCheckBox.isSelected();
                    mlFlag = false;
                    mlPipeline = false;
                    degFlag = true;

                    result = true;

                } else if (option03 == JOptionPane.CANCEL_OPTION || option03 == JOptionPane.CLOSED_OPTION) {

                    result = false;
                    return result;

                } else if (option03 == JOptionPane.NO_OPTION) {

                    // Back empties the panel so the next pass rebuilds it without duplicates.
                    // currGY03 is not reset, so the new rows simply get higher grid indices.
                    componentList03.removeAll();
                    continue;
                }

            } else if (mlPipeline == true) {

                if (isSeqGeq()) {
                    FJLabel AboutLabel = new FJLabel(UtilitiesIJT.makeHTMPar(aboutLabel, 50, 10, "left", false));
                    componentList.add(AboutLabel, UtilitiesIJT.addGBC(currGY, 0, 1, 0, 0, 1));
                    currGY += 1;
                } else {
                    FJLabel AboutLabel = new FJLabel(UtilitiesIJT.makeHTMPar(aboutLabelFJ, 50, 10, "left", false));
                    componentList.add(AboutLabel, UtilitiesIJT.addGBC(currGY, 0, 1, 0, 0, 1));
                    currGY += 1;
                }

                // Main parameter list for machine learning, 400 by 300 pixels.
                JPanel mlParPanel01 = UtilitiesIJT.universalStdParamSelector(element, model00, fParameterNameListHolder00, list, labelW, 12 * labelH);
                componentList.add(mlParPanel01, UtilitiesIJT.addGBC(currGY, 0, 1, 0, 0, 17));
                currGY += 1;

                JPanel spaceFrame01 = new JPanel();
                componentList.add(spaceFrame01, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                currGY += 1;

                //"Options" label
                int ClustLblGBY = currGY;

                JLabel clusterLabel = new JLabel(UtilitiesIJT.makeHTMPar(clustLabel, 50, 10, "left", true));
                componentList.add(clusterLabel, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));

                currGY += 1;

                //PCA
                FJLabel PCA = new FJLabel("Run PCA:");
                FJCheckBox doPCABox = new FJCheckBox();

                Box pcaBox = SwingUtil.vbox(PCA, doPCABox);

                //KNETL
                int kDefault = 0;
                // The population size comes from the parent population node, or from the sample
                // node when there is no parent.
                Sample sample = FJPluginHelper.getSample(element);
                int count = ((PopNode) (FJPluginHelper.getParentPopNode(element) == null
                        ? sample.getSampleNode() : FJPluginHelper.getParentPopNode(element))).getCount();

                // The default KNN for KNetL is 40 ln(count) - 135, raised to at least 50. For
                // example, 10,000 cells give 368.4 - 135 = 233.4, so 233, and 500 cells give 113.
                // 100 cells give 49.2, which is raised to 50, and a count of 0 gives negative
                // infinity, also 50. Because count is an int, the estimate stays below about 725,
                // so the 2000 cap is not reached.
                Double estKNN = 40 * Math.log(count) - 135;
                if (estKNN < 50) {
                    kDefault = 50;
                } else if (estKNN > 2000) {
                    kDefault = 2000;
                } else {
                    kDefault = (int) Math.floor(estKNN);
                }

                int maxIterSaved = kDefault;//default

                FJLabel KNETL = new FJLabel("Run KNetL:");
                FJCheckBox doKNETLBox = new FJCheckBox();
                // KNetL starts checked, while PCA and clustering start unchecked.
                doKNETLBox.setSelected(true);

                //for zoom label and min-max values:
                FJLabel maxIterLabel = new FJLabel("Zoom: ");
                // The field is created with 5 and 3000 as its limits and starts at the computed
                // default.
                RangedIntegerTextField fKField = new RangedIntegerTextField(5, 3000);
                fKField.setInt(maxIterSaved);
                fKField.setToolTipText(UtilitiesIJT.makeHTMPar("Adjust the granularity by setting KNN for dimensionality reduction.", 200, 8, "left", false));
                fKField.setHorizontalAlignment(JTextField.RIGHT);
                maxIterLabel.setHorizontalAlignment(JLabel.RIGHT);
                GuiFactory.setSizes(maxIterLabel, new Dimension(66, labelH));
                GuiFactory.setSizes(fKField, new Dimension(100, labelH));
                HBox KNETLzoom = new HBox(maxIterLabel, fKField);

                Box preKnetlBox = SwingUtil.hbox(KNETL, doKNETLBox);
                Box knetlBox = SwingUtil.vbox(preKnetlBox, KNETLzoom);

                //CLUSTER
                FJLabel CLUSTER = new FJLabel("Run iClust Clustering:");
                FJCheckBox doClusteringBox = new FJCheckBox();

                Box clusterBox = SwingUtil.vbox(CLUSTER, doClusteringBox);

                FJLabel TSNE = new FJLabel("Run 3D tSNE:");
                FJCheckBox doTSNEBox = new FJCheckBox();

                Box tsneBox = SwingUtil.vbox(TSNE, doTSNEBox);

                FJLabel space0 = new FJLabel(UtilitiesIJT.makeHTMPar("       ", 1, 9, "center", true));
                FJLabel space00 = new FJLabel(UtilitiesIJT.makeHTMPar("       ", 1, 9, "center", true));
                FJLabel space000 = new FJLabel(UtilitiesIJT.makeHTMPar("       ", 1, 9, "center", true));
                FJLabel space01 = new FJLabel(UtilitiesIJT.makeHTMPar("       ", 1, 9, "center", true));

                // Only the PCA, KNetL and clustering columns are placed in the row, with spacer
                // labels between them.
                Box checksBox = SwingUtil.hbox(pcaBox, space0, knetlBox, space00, clusterBox, space000);

                componentList.add(checksBox, UtilitiesIJT.addGBC(currGY, 0, 1, 0.3, 0, 1));
                componentList.add(space01, UtilitiesIJT.addGBC(currGY, 1, 1, 0.7, 0, 1));

                currGY += 1;
                //spaces:
                JPanel spaceFrame02 = new JPanel();
                componentList.add(spaceFrame02, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                currGY += 1;

                //FOR R PLUGIN:
                if (!fRoutFile.isEmpty()) {
                    componentList.add(new HBox(Box.createHorizontalGlue(), createShowOutputButton(), Box.createHorizontalGlue()), UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                }
                currGY += 1;

                //spaces:
                JPanel spaceFrame05 = new JPanel();
                componentList.add(spaceFrame05, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));

                currGY += 1;
                JPanel spaceFrame06 = new JPanel();
                componentList.add(spaceFrame06, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                currGY += 1;

                //citation and link
                FJLabel citeLabel = new FJLabel(UtilitiesIJT.makeHTMPar(citation, 40, 8, "left", false));
                componentList.add(citeLabel, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                currGY += 1;
                FJLabel link02 = UtilitiesIJT.makeCLink("https://github.com/example-author/iCellR", citeLabel);
                componentList.add(link02, UtilitiesIJT.addGBC(currGY, 0, 1, 1, 0, 1));
                currGY += 1;

                Object[] ops = {"OK", "Back", "Cancel"};
                // Same button order as the other workflow dialogs: 0 OK, 1 Back, 2 Cancel.
                int option01 = JOptionPane.showOptionDialog(HomePanel, componentList, pluginName + " v" + pluginVersion, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, gifIconifier(pipelineGif), ops, ops[0]);

                if (option01 == JOptionPane.OK_OPTION) {

                    // For SeqGeq:
                    if (isSeqGeq()) {
                        // In SeqGeq the chosen parameters are exported plus CellId. In FensaZa the
                        // entries of holders 00 and 01 are added after their " :: " descriptions
                        // are cut.
                        ParameterSelectionPanel parPanel = (ParameterSelectionPanel) mlParPanel01.getComponent(0);
                        fParameterNames.addAll(parPanel.getParameterSelection());
                        if (!fParameterNames.contains("CellId")) {
                            fParameterNames.add("CellId");
                        }//always include the cell identifier
                    } // FensaZa:
                    else {
                        if (fParameterNameList != null) {
                            String parName;
                            for (Object obj : fParameterNameListHolder00.getSelectedValuesList()) {
                                parName = "" + obj;
                                int parDescIndex = parName.indexOf(" :: ");
                                if (parDescIndex > 0) {
                                    parName = parName.substring(0, parDescIndex);
                                }
                                fParameterNames.add(parName);
                            }
                        }

                        for (Object obj : fParameterNameListHolder01.getSelectedValuesList()) {
                            String parName = "" + obj;
                            int parDescIndex = parName.indexOf(" :: ");
                            if (parDescIndex > 0) {
                                parName = parName.substring(0, parDescIndex);
                            }
                            fParameterNames.add(parName);
                        }
                    }

                    // The zoom integer becomes the shared ZOOM text, so 233 becomes "233", which
                    // reaches the R step under the "ZOOMer" key.
                    ICellR.ZOOM = String.valueOf(fKField.getInt());

                    if (isSeqGeq()) {
                        // Checkbox states become this instance's step flags. doTSNE is forced
                        // false, and all four are also written as booleans into the element.
                        doClustering = doClusteringBox.isSelected();
                        doKNETL = doKNETLBox.isSelected();
                        doPCA = doPCABox.isSelected();
                        doTSNE = false;

                        SElement fcmlQuery = element.getChild("FcmlQuery");

                        // nearby item for saving parameter is under ExternalPopNode.  The name of
                        // which matches this very plugin class.
                        SElement EPN = fcmlQuery.getChild("ExternalPopNode");
                        SElement phenoEl = EPN.getChild(ICellR.class.getName());

                        phenoEl.setString(fClustMtxName, fClustMtx);
                        phenoEl.setString(fClustDistName, fClustDist);
                        phenoEl.setString(fClustIdxName, fClustIdx);

                        phenoEl.setString(catParName, catPar);

                        phenoEl.setDouble(fFCName, fFC);
                        phenoEl.setDouble(fQValName, fQVal);

                        // The SeqGeq branch stores the zoom under fZOOM ("ZOOMer"), while the
                        // FensaZa branch below uses "ZOOM". Anything reading the node has to use
                        // the key that matches the application.
                        phenoEl.setString(fZOOM, ZOOM);

                        phenoEl.setBool("doClustering", doClustering);
                        phenoEl.setBool("doKNETL", doKNETL);
                        phenoEl.setBool("doPCA", doPCA);
                        phenoEl.setBool("doTSNE", doTSNE);

                    } else {
                        doClustering = doClusteringBox.isSelected();
                        doKNETL = doKNETLBox.isSelected();
                        doPCA = doPCABox.isSelected();
                        doTSNE = false;

                        SElement fcmlQuery = element.getChild("FcmlQuery");

                        // nearby item for saving parameter is under ExternalPopNode.  The name of
                        // which matches this very plugin class.
                        SElement EPN = fcmlQuery.getChild("ExternalPopNode");
                        SElement phenoEl = EPN.getChild(ICellR.class.getName());

                        phenoEl.setString(fClustMtxName, fClustMtx);
                        phenoEl.setString(fClustDistName, fClustDist);
                        phenoEl.setString(fClustIdxName, fClustIdx);

                        phenoEl.setString(catParName, catPar);

                        phenoEl.setString("ZOOM", ZOOM);

                        phenoEl.setBool("doClustering", doClustering);
                        phenoEl.setBool("doKNETL", doKNETL);
                        phenoEl.setBool("doPCA", doPCA);
                        phenoEl.setBool("doTSNE", doTSNE);

                    }
                    // mlFlag and mlPipeline both true with degFlag false selects the
                    // machine-learning branch in invokeAlgorithm.
                    ICellR.mlFlag = true;
                    ICellR.mlPipeline = true;

                    result = true;

                } else if (option01 == JOptionPane.CANCEL_OPTION || option01 == JOptionPane.CLOSED_OPTION) {

                    result = false;
                    return result;

                } else if (option01 == JOptionPane.NO_OPTION) {
                    // Back clears the machine-learning panel so the next pass builds it afresh.
                    componentList.removeAll();
                    continue;
                }

            } else if (mlPipeline == false && degFlag == false) {

                // The 3D workflow panel holds three axis selectors and three optional categorical
                // selectors.
                FJLabel AboutLabel02 = new FJLabel(UtilitiesIJT.makeHTMPar(aboutLabel02, 100, 10, "left", false));
                componentList02.add(AboutLabel02, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                JPanel spaceFrame00 = new JPanel();
                componentList02.add(spaceFrame00, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                JPanel spaceFrame01 = new JPanel();
                componentList02.add(spaceFrame01, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                //AXES select or labels
                FJLabel axisSelectorX = new FJLabel(UtilitiesIJT.makeHTMPar("<b> X-Axis <b/>", 100, 11, "left", false));
                FJLabel axisSelectorY = new FJLabel(UtilitiesIJT.makeHTMPar("<b> Y-Axis <b/>", 100, 11, "left", false));
                FJLabel axisSelectorZ = new FJLabel(UtilitiesIJT.makeHTMPar("<b> Z-Axis <b/>", 100, 11, "left", false));

                componentList02.add(axisSelectorX, UtilitiesIJT.addGBC(currGY02, 0, 1, 0.3, 0, 2));
                componentList02.add(axisSelectorY, UtilitiesIJT.addGBC(currGY02, 1, 1, 0.3, 0, 2));
                componentList02.add(axisSelectorZ, UtilitiesIJT.addGBC(currGY02, 2, 1, 0.3, 0, 2));
                currGY02 += 1;

                //Standard parameter selector -AXES
                JPanel threeDParPanelX = UtilitiesIJT.universalSingleParamSelector(element, modelX, fParameterNameListHolderX, list, labelW - 150);
                componentList02.add(threeDParPanelX, UtilitiesIJT.addGBC(currGY02, 0, 1, 0.3, 0, 2));

                JPanel threeDParPanelY = UtilitiesIJT.universalSingleParamSelector(element, modelY, fParameterNameListHolderY, list, labelW - 150);
                componentList02.add(threeDParPanelY, UtilitiesIJT.addGBC(currGY02, 1, 1, 0.3, 0, 2));

                JPanel threeDParPanelZ = UtilitiesIJT.universalSingleParamSelector(element, modelZ, fParameterNameListHolderZ, list, labelW - 150);
                componentList02.add(threeDParPanelZ, UtilitiesIJT.addGBC(currGY02, 2, 1, 0.3, 0, 2));
                currGY02 += 1;

                //spaces:
                JPanel spaceFrame02 = new JPanel();
                componentList02.add(spaceFrame02, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                //spaces:
                JPanel spaceFrame03 = new JPanel();
                componentList02.add(spaceFrame03, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                JPanel spaceFrame04 = new JPanel();
                componentList02.add(spaceFrame04, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                //CATEGORICAL PARAMETERS FOR ANNOTATION AND COLORING
                FJLabel CatLabel00 = new FJLabel(UtilitiesIJT.makeHTMPar(catLabel00, 100, 9, "left", false));
                FJLabel CatLabel01 = new FJLabel(UtilitiesIJT.makeHTMPar(catLabel04, 100, 9, "left", false));
                FJLabel CatLabel02 = new FJLabel(UtilitiesIJT.makeHTMPar(catLabel05, 100, 9, "left", false));

                // On screen the columns are color, cell size, cell naming. So the Cat02 size
                // selector sits in column 1 and the Cat01 naming selector in column 2.
                componentList02.add(CatLabel00, UtilitiesIJT.addGBC(currGY02, 0, 1, 0.4, 0, 2));
                componentList02.add(CatLabel02, UtilitiesIJT.addGBC(currGY02, 1, 1, 0.3, 0, 2));
                componentList02.add(CatLabel01, UtilitiesIJT.addGBC(currGY02, 2, 1, 0.3, 0, 2));
                currGY02 += 1;

                //Standard parameter selector input, 00 
                JPanel threeDParPanelCat00 = UtilitiesIJT.universalSingleParamSelector(element, modelCat00, fParameterNameListHolderCat00, list, labelW - 180);
                componentList02.add(threeDParPanelCat00, UtilitiesIJT.addGBC(currGY02, 0, 1, 0.4, 0, 2));

                //Standard parameter selector input, 02
                JPanel threeDParPanelCat02 = UtilitiesIJT.universalSingleParamSelector(element, modelCat02, fParameterNameListHolderCat02, list, labelW - 180);
                componentList02.add(threeDParPanelCat02, UtilitiesIJT.addGBC(currGY02, 1, 1, 0.3, 0, 2));

                //Standard parameter selector input, 01
                JPanel threeDParPanelCat01 = UtilitiesIJT.universalSingleParamSelector(element, modelCat01, fParameterNameListHolderCat01, list, labelW - 180);
                componentList02.add(threeDParPanelCat01, UtilitiesIJT.addGBC(currGY02, 2, 1, 0.3, 0, 2));
                currGY02 += 1;

                //spaces:
                JPanel spaceFrame05 = new JPanel();
                componentList02.add(spaceFrame05, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                fDarkThemeCheckBox = new JCheckBox(UtilitiesIJT.makeHTMPar("Dark Theme", 100, 8, "left", false));
                fDarkThemeCheckBox.setToolTipText("Make 3D plot background black");
                fDarkThemeCheckBox.setSelected(fDark);
                componentList02.add(fDarkThemeCheckBox, UtilitiesIJT.addGBC(currGY02, 0, 2, 0.5, 0, 1));
                currGY02 += 1;

                //spaces:
                JPanel spaceFrame06 = new JPanel();
                componentList02.add(spaceFrame06, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                //reference to FJ site for information on the 3D viewer:
                FJLabel citeLabel02 = new FJLabel(UtilitiesIJT.makeHTMPar(citation02, 40, 8, "left", false));
                componentList02.add(citeLabel02, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                currGY02 += 1;

                if (isSeqGeq() == false) {
                    FJLabel link03 = UtilitiesIJT.makeCLink("https://docs.fensaza.com/d2", citeLabel02);
                    componentList02.add(link03, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                    currGY02 += 1;
                } else {
                    FJLabel link04 = UtilitiesIJT.makeCLink("https://docs.fensaza.com/seqgeq", citeLabel02);
                    componentList02.add(link04, UtilitiesIJT.addGBC(currGY02, 0, 2, 1, 0, 1));
                    currGY02 += 1;
                }

                Object[] options = {"OK", "Back", "Cancel"};

                int option02 = JOptionPane.showOptionDialog(HomePanel, componentList02, pluginName + " v" + pluginVersion, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, gifIconifier(threeDGif), options, options[0]);

                if (option02 == JOptionPane.OK_OPTION) {

                    // SeqGeq adds the names in the order X, Y, Z, color, naming, size, then CellId
                    // if none of them was CellId.
                    if (isSeqGeq()) {
                        ParameterSelectionPanel xPanel = (ParameterSelectionPanel) threeDParPanelX.getComponent(0);
                        fParameterNames.addAll(xPanel.getParameterSelection());
                        ParameterSelectionPanel yPanel = (ParameterSelectionPanel) threeDParPanelY.getComponent(0);
                        fParameterNames.addAll(yPanel.getParameterSelection());
                        ParameterSelectionPanel zPanel = (ParameterSelectionPanel) threeDParPanelZ.getComponent(0);
                        fParameterNames.addAll(zPanel.getParameterSelection());
                        ParameterSelectionPanel cat00Panel = (ParameterSelectionPanel) threeDParPanelCat00.getComponent(0);
                        fParameterNames.addAll(cat00Panel.getParameterSelection());
                        ParameterSelectionPanel cat01Panel = (ParameterSelectionPanel) threeDParPanelCat01.getComponent(0);
                        fParameterNames.addAll(cat01Panel.getParameterSelection());
                        ParameterSelectionPanel cat02Panel = (ParameterSelectionPanel) threeDParPanelCat02.getComponent(0);
                        fParameterNames.addAll(cat02Panel.getParameterSelection());
                        if (!fParameterNames.contains("CellId")) {
                            fParameterNames.add("CellId");
                        }//always include the cell identifier
                    } else {
                        // In FensaZa, manageFJParNameList appends each list's selected entries,
                        // cut at " :: ".
                        manageFJParNameList(fParameterNameListHolderX);
                        manageFJParNameList(fParameterNameListHolderY);
                        manageFJParNameList(fParameterNameListHolderZ);
                        manageFJParNameList(fParameterNameListHolderCat00);
                        manageFJParNameList(fParameterNameListHolderCat01);
                        manageFJParNameList(fParameterNameListHolderCat02);
                    }

                    if (isSeqGeq()) {
                        ParameterSelectionPanel xPanel = (ParameterSelectionPanel) threeDParPanelX.getComponent(0);
                        // Each field receives the text form of that selector's choice, and
                        // invokeAlgorithm sends it to the R step unchanged.
                        fParX = xPanel.getParameterSelection().toString();
                        ParameterSelectionPanel yPanel = (ParameterSelectionPanel) threeDParPanelY.getComponent(0);
                        fParY = yPanel.getParameterSelection().toString();
                        ParameterSelectionPanel zPanel = (ParameterSelectionPanel) threeDParPanelZ.getComponent(0);
                        fParZ = zPanel.getParameterSelection().toString();
                        ParameterSelectionPanel cat00Panel = (ParameterSelectionPanel) threeDParPanelCat00.getComponent(0);
                        catPar00 = cat00Panel.getParameterSelection().toString();
                        ParameterSelectionPanel cat01Panel = (ParameterSelectionPanel) threeDParPanelCat01.getComponent(0);
                        catPar01 = cat01Panel.getParameterSelection().toString();
                        ParameterSelectionPanel cat02Panel = (ParameterSelectionPanel) threeDParPanelCat02.getComponent(0);
                        catPar02 = cat02Panel.getParameterSelection().toString();
                    } else {
                        // In FensaZa each value comes from its list holder, and the previous value
                        // is passed along to FJParSetter.
                        fParX = UtilitiesIJT.FJParSetter(fParameterNameListHolderX, fParX);
                        fParY = UtilitiesIJT.FJParSetter(fParameterNameListHolderY, fParY);
                        fParZ = UtilitiesIJT.FJParSetter(fParameterNameListHolderZ, fParZ);
                        catPar00 = UtilitiesIJT.FJParSetter(fParameterNameListHolderCat00, catPar00);
                        catPar01 = UtilitiesIJT.FJParSetter(fParameterNameListHolderCat01, catPar01);
                        catPar02 = UtilitiesIJT.FJParSetter(fParameterNameListHolderCat02, catPar02);
                    }

                    // degFlag is already false from the home choice. Clearing mlFlag and
                    // mlPipeline gives the all-false combination that invokeAlgorithm treats as
                    // the 3D plot.
                    fDark = fDarkThemeCheckBox.isSelected();
                    mlFlag = false;
                    mlPipeline = false;

                    result = true;

                } else if (option02 == JOptionPane.CANCEL_OPTION || option02 == JOptionPane.CLOSED_OPTION) //far right button
                {
                    result = false;
                    return result;

                } else if (option02 == JOptionPane.NO_OPTION) //the second, central button
                {
                    componentList02.removeAll();
                    continue;

                }

            }

            // Reached only after an OK, since Back continues and Cancel returns.
            break;
        }

        // runAgain is set only by a confirmed dialog, so a cancelled one doesn't arm a run.
        runAgain = result;
        return result;

    }

    /**
     * Maps each child gate on the category parameter to the number at its centre. It returns a
     * one-entry map whose only key is the Integer-keyed map and whose value holds the same data
     * keyed by the number's text. Callers iterate the key set rather than look up, because the key
     * is a mutable map. Children come from the parent population, or from the sample node when
     * there is none.
     */
    private HashMap<HashMap<Integer, String>, HashMap<String, String>> CategoricalNamer(SElement fcmlQueryElement, String categorical) {

        Sample sample = FJPluginHelper.getSample(fcmlQueryElement);

        NodeList nodeList01 = ((PopNode) (FJPluginHelper.getParentPopNode(fcmlQueryElement) == null ? sample.getSampleNode() : FJPluginHelper.getParentPopNode(fcmlQueryElement))).getActualChildren();
        HashMap<Integer, String> intPopHash = new HashMap<>();
        HashMap<String, String> popHash = new HashMap<>();
        HashMap<HashMap<Integer, String>, HashMap<String, String>> popHashes = new HashMap<HashMap<Integer, String>, HashMap<String, String>>();

        // The selection's brackets are removed first, so "[Cluster]" searches children gated on
        // "Cluster".
        String catName = categorical.replaceAll("\\[", "").replaceAll("]", "");

        NodeList nodeList02 = nodeList01.getChildrenByXParm(catName);
        for (AppNode pn : nodeList02) {

            String subPopName = pn.getName();
            // Each matching child needs a Gate element whose first child carries the gating:min
            // and gating:max attributes.
            SElement gate = pn.getElement().getChild("Gate").getChild();
            List<AttributeValuePair> gateAttributes = gate.getAttributeList();
            // A bound missing from the gate stays 0.0, so a gate with only gating:max 5.3 has
            // centre 2.65, which rounds to 3.
            Double min = 0.0;
            Double max = 0.0;

            for (AttributeValuePair avp : gateAttributes) {
                String attribute = avp.getAttribute();
                String value = avp.getValue();

                if (attribute.equals("gating:min")) {
                    min = Double.valueOf(value);
                }

                if (attribute.equals("gating:max")) {
                    max = Double.valueOf(value);
                }

            }

            // the gate centre identifies the category value
            long average = Math.round(((max + min) / 2));
            BigDecimal avr = new BigDecimal(average);
            // The whole centre is kept, so each category value, 124 as well as 120, has its own key.
            avr = avr.round(MathContext.UNLIMITED);
            String av = String.valueOf(avr.intValue());

            // A gate from 1.7 to 2.3 gives centre 2.0, so key 2 and text "2". When two gates share
            // a centre, only the later population name stays in both maps.
            popHash.put(av, subPopName);
            intPopHash.put(avr.intValue(), subPopName);

        }

        popHashes.put(intPopHash, popHash);

        return popHashes;
    }

    /**
     * Runs the selected iCellR workflow on the exported sample and loads its
     * outputs into the results object.
     */
    @Override
    public ExternalAlgorithmResults invokeAlgorithm(SElement element, File sampleFile, File outputFolder) {

        ExternalAlgorithmResults results;

        // SeqGeq needs its own results subclass. Every return path below uses the type chosen
        // here, except the blocked run, which builds a new one.
        if (isSeqGeq() != true) {
            results = new ExternalAlgorithmResults();
        } else {
            results = new SeqGeqExternalAlgorithmResults();
        }

        //only runs after the options dialog was confirmed
        if (runAgain == false) {
            System.out.println("Blocked run again, can only be invoked by opening plugin node.");
            if (isSeqGeq() != true) {
                return new ExternalAlgorithmResults();
            } else {
                return new SeqGeqExternalAlgorithmResults();
            }
        }

        // Cleared before any work, so a repeated call by the host returns empty results until
        // another dialog is confirmed, even if this run fails.
        runAgain = false;

        /**
         * ********Specify parameters to run in the invoked algorithm*********
         */
        /*For differential expression the fold-change and q-value thresholds
        and the clustering category are passed on.
         */
        if (degFlag == true && mlFlag == false) {

            // Double.toString gives the threshold texts, for example "1.2" and "0.05". catParTwo
            // is not put here; it is passed to runAlg as its own argument.
            fOptions.put(fFCName, fFC.toString());
            fOptions.put(fQValName, fQVal.toString());
            fOptions.put(catParName, catPar);
            fOptions.put("dankFlag", String.valueOf(mlFlag));
            fOptions.put("degFlag", String.valueOf(degFlag));

        } else if (mlFlag == false && mlPipeline == false && degFlag == false) {
            //3D plot workflow
            fOptions.put(fParXName, fParX);
            fOptions.put(fParYName, fParY);
            fOptions.put(fParZName, fParZ);
            fOptions.put(catPar00Name, catPar00);
            fOptions.put(catPar01Name, catPar01);
            fOptions.put(catPar02Name, catPar02);
            fOptions.put("dankFlag", String.valueOf(mlFlag));
            fOptions.put("useDarkTheme", String.valueOf(fDark));

        } else if (mlFlag == true && mlPipeline == true && degFlag == false) {

            fOptions.put("dankFlag", String.valueOf(mlFlag));
            // Step choices are sent as upper-case "TRUE" or "FALSE", while dankFlag uses
            // String.valueOf and so reads "true" or "false".
            fOptions.put(fClustering, this.doClustering ? "TRUE" : "FALSE");
            fOptions.put(fKNETL, this.doKNETL ? "TRUE" : "FALSE");
            fOptions.put(fPCA, this.doPCA ? "TRUE" : "FALSE");
            fOptions.put(fTSNE, this.doTSNE ? "TRUE" : "FALSE");
            fOptions.put(fZOOM, ZOOM);

        }

        // A missing export shows an error and marks the workspace Failed. Because runAgain is
        // already cleared, retrying needs a new dialog.
        if (!sampleFile.exists()) {
            JOptionPane.showMessageDialog(null, "Input file did not exist.", getName() + " error", JOptionPane.ERROR_MESSAGE);
            results.setWorkspaceString(Failed);
            return results;
        }

        // The gate maps are built from catPar for every workflow, not only differential
        // expression; the second map is built only when catParTwo is set.
        HashMap<HashMap<Integer, String>, HashMap<String, String>> superHashOne = CategoricalNamer(element, catPar);
        HashMap<HashMap<Integer, String>, HashMap<String, String>> superHashTwo = new HashMap<>();
        if (catParTwo.isEmpty() != true) {
            superHashTwo = CategoricalNamer(element, catParTwo);
        }

        HashMap<String, String> popHash = new HashMap<>();
        HashMap<Integer, String> intPopHash = new HashMap<>();
        HashMap<String, String> popHashTwo = new HashMap<>();
        HashMap<Integer, String> intPopHashTwo = new HashMap<>();

        // The single entry of each returned map is unpacked. When no gated children matched, both
        // maps stay empty.
        for (HashMap<Integer, String> intMap : superHashOne.keySet()) {
            popHash = superHashOne.get(intMap);
            intPopHash = intMap;
        }

        if (superHashTwo.size() > 0) {
            for (HashMap<Integer, String> intMap : superHashTwo.keySet()) {
                popHashTwo = superHashTwo.get(intMap);
                intPopHashTwo = intMap;
            }
        }
        

        // sampleName is the file name passed through StringUtil.rtrim with ".fcs", and it is
        // reused for the derived-parameter CSV below.
        String sampleName = StringUtil.rtrim(sampleFile.getName(), ".fcs");
        
        iCellRFlowCalc calculator = new iCellRFlowCalc();

        // runAlg receives the copied name list, the option map, the output folder path, the reuse
        // flag, runID, both name maps keyed by category text, and catParTwo. It returns the file
        // whose location the checks below rely on.
        File algResult = calculator.runAlg(sampleFile, sampleName, preprocessCompParameterNames(), fOptions, outputFolder.getAbsolutePath(), useExistingFiles(), runID, popHash, popHashTwo, catParTwo);

        // The marker name returns before checkROutFile, so no R output is kept for such a call.
        if (alreadyExists.contentEquals(algResult.getName())) {
            return results;
        }

        // The R output is kept before the error check, so a failed run still offers its output in
        // the next dialog.
        checkROutFile(calculator);

        // Failure is signalled by a file beside the result, named after it plus "_err.txt"; for
        // /out/res.csv that is /out/res.csv_err.txt. Its whole content is shown as the message, or
        // "Something went wrong" when it cannot be read.
        File rErrFile = new File(algResult.getAbsolutePath() + "_err.txt");

        if (rErrFile.exists() == true) {

            String errMsg = "Something went wrong";
            try {
                errMsg = new String(Files.readAllBytes(Paths.get(rErrFile.getAbsolutePath())));
            } catch (IOException e) {
                e.printStackTrace();
            }
            JOptionPane.showMessageDialog(null, errMsg, getName() + " error", JOptionPane.ERROR_MESSAGE);
            results.setWorkspaceString(Failed);

        } else {

            // Success needs fin.tsv in the result's folder. When neither that file nor the error
            // file exists, no results are loaded and the workflow flags stay as they are.
            File finFile = new File(algResult.getParentFile() + "/fin.tsv");

            if (finFile.exists()) { //success!

                if (showOutput) {
                    try {
                        Utilities.openFolder(algResult.getParentFile());
                    } catch (IOException ex) {
                        Logger.getLogger(ICellR.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Differential expression loads gene set columns only in SeqGeq, then returns
                // before the selementer assignment at the end, so it sets selementer itself.
                if (degFlag == true && mlFlag == false) {

                    if (isSeqGeq() == true) {

                        // Cluster and condition counts are read from files named with runID in the
                        // output folder. A missing file leaves the earlier count in kReturned or
                        // conditionReturned.
                        File nClustFile = new File(outputFolder + "/Estimated_k_" + runID);

                        if (nClustFile.exists() == true) {
                            try {
                                kReturned = getMaxLevel(nClustFile.getAbsolutePath());
                                System.out.println("   How many clusters did we find?: k = " + kReturned);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        File nCondFile = new File(outputFolder + "/Estimated_conditionNumber_" + runID);

                        if (nCondFile.exists() == true) {
                            try {
                                conditionReturned = getMaxLevel(nCondFile.getAbsolutePath());
                                System.out.println("   How many conditions did we find?: " + conditionReturned);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        String clustPar = catPar.replace("[", "").replace("]", "");
                        String clustParTwo = catParTwo.replace("[", "").replace("]", "");
                        
                        // With one category, an Up and a Down gene set column are loaded using the
                        // cluster count and the gate map.
                        if (clustPar.isEmpty() != true && clustParTwo.isEmpty() == true) {

                            UtilitiesIJT.loadClustGeneSetCol(results, "Up", clustPar, pluginName, kReturned, outputFolder, intPopHash);
                            UtilitiesIJT.loadClustGeneSetCol(results, "Down", clustPar, pluginName, kReturned, outputFolder, intPopHash);

                        } else if (clustPar.isEmpty() != true && clustParTwo.isEmpty() != true) {
                            if (intPopHash.isEmpty() == false) {
                                for (Integer clusterInt : intPopHash.keySet()) {
                                    UtilitiesIJT.loadClustCondGeneSetCol(results, "both", clustPar, clustParTwo, pluginName, conditionReturned, outputFolder, intPopHash.get(clusterInt), intPopHashTwo, clusterInt);
                                }
                            } else {
                                for (int cat = 0; cat < kReturned; cat++) {
                                    UtilitiesIJT.loadClustCondGeneSetCol(results, "both", clustPar, clustParTwo, pluginName, conditionReturned, outputFolder, clustPar + "-" + (cat + 1), intPopHashTwo, (cat + 1));
                                }
                            }
                        }
        
                        // degFlag is cleared so later exports use channel values again, and
                        // invFlag arms the removePInode call in the next getElement.
                        degFlag = false;
                        invFlag = true;
                        selementer = element;

                    }

                    return results;

                } else if (mlFlag == true && degFlag == false) {

                    // The cluster count is read first because it sizes the Gating-ML gates added
                    // below.
                    File nClustFile = new File(outputFolder + "/Estimated_k_" + runID);

                    if (nClustFile.exists() == true) {
                        try {
                            kReturned = getMaxLevel(nClustFile.getAbsolutePath());
                            System.out.println("   How many clusters did we find?: k = " + kReturned);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // SeqGeq's R step writes a CSV that is merged straight into the sample.
                    // FensaZa's writes an .R file that is first converted into a derived-parameter
                    // CSV.
                    File derParFile;
                    if (isSeqGeq()) {
                        derParFile = new File(outputFolder + "/iCellR_Clust_" + runID + ".csv");
                    } else {
                        derParFile = new File(outputFolder + "/iCellR_Clust_" + runID + ".R");
                    }

                    if (derParFile.exists()) {

                        try {
                            FJFileRef dpFileRef = FJFileRefFactory.make(derParFile.getAbsolutePath());

                            if (isSeqGeq() != true) {
                                // In FensaZa, RFlowCalculator turns the .R output into a
                                // derived-parameter CSV using the node's total event count, and
                                // that CSV becomes a cluster parameter named "plugin" in the
                                // results.
                                FJFileRef ref = new RFlowCalculator().generateDerivedParameterCSVFile(dpFileRef, PluginHelper.getNumTotalEvents(element), sampleName, outputFolder.getAbsolutePath());
                                File finalCsvFile = ref.getLocalFile();
                                PluginHelper.createClusterParameter(results, "plugin", finalCsvFile);

                            } else {
                                try {

                                    // In SeqGeq the CSV is merged into the sample, which must be a
                                    // CSVSample for the cast. A false return shows an error and
                                    // marks the run Failed, while an exception is only printed.
                                    boolean result = ((CSVSample) (Object) FJPluginHelper.getSample(element)).mergeDataFile(FJFileRefFactory.make(dpFileRef.toURI()), false, false);
                                    if (!result) {
                                        JOptionPane.showMessageDialog(null, "Failed to merge in " + outputFolder, " error", JOptionPane.ERROR_MESSAGE);
                                        results.setWorkspaceString(Failed);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // The derived parameter name matches the gate names: runID "ab12"
                            // gives "iClust_ab12". Gates are added only when at least one cluster
                            // was counted.
                            String derParName = "iClust_" + runID;

                            if (kReturned > 0) {
                                ICellR.addGatingML(results, derParName, kReturned);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // A missing output file marks the run Failed, but invFlag and selementer
                        // are still set below.
                        JOptionPane.showMessageDialog(null, "Failed to create output.", getName() + " error", JOptionPane.ERROR_MESSAGE);
                        results.setWorkspaceString(Failed);

                    }

                    try {
                        if (sampleFile.getParentFile().getName().compareTo(getName()) == 0) {
                        }

                    } catch (Exception e) {
                    }

                    // Both workflow flags are cleared, so another machine-learning run needs a new
                    // confirmed dialog.
                    invFlag = true;
                    selementer = element;

                    mlFlag = false;
                    mlPipeline = false;

                } else { //open the 3D plot

                    // The plot page is expected beside the result; for runID "ab12" it is named
                    // 3D_FensaZa_Run-ab12.html, and its URL goes to UtilitiesIJT.chromeBeeZee.
                    File threeDPlot = new File(algResult.getParentFile() + "/3D_FensaZa_Run-" + runID + ".html");

                    try {
                        // If a MalformedURLException is thrown, threeDURL keeps its earlier value,
                        // which is static and shared by all instances, and that page is opened
                        // instead.
                        threeDURL = threeDPlot.toURI().toURL();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    UtilitiesIJT.chromeBeeZee(threeDURL);
                    invFlag = true;

                }
            }
        }
        // Every path that reaches this line stores the element for removePInode, including runs
        // without fin.tsv or with an error file. Only the early returns above skip it.
        selementer = element;
        return results;
    }

    /**
     * URLClassLoader whose addURL, protected in the base class, is made public so locations can be
     * added after construction.
     */
    public class MyClassloader extends URLClassLoader {

        public MyClassloader(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        @Override
        public void addURL(URL url) {
            super.addURL(url);
        }
    }

}
