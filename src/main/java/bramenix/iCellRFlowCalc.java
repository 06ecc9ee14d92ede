/*
 * Builds the R script for one run and executes it through the inherited executeRScript. runAlg may
 * return early when an earlier result can be reused. Otherwise it clears stale outputs and picks a
 * workflow label from ICellR's flags. It then writes a header of R assignments, built by rString,
 * rVector and rNamed, ahead of the bundled script body. The result file path is returned after a
 * run or an error, and errors are recorded in the _err.txt file beside it.
 */
package bramenix;

import com.treestar.fensaza.engine.utility.RFlowCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the R script of one iCellR run (a header of R assignments followed by the body in the
 * resource bramenix/iCellR.R) and runs it. The script writes iCellR_Run-runID.txt and fin.tsv on
 * success, or iCellR_Run-runID.txt_err.txt with R's message on failure.
 */
public class iCellRFlowCalc extends RFlowCalculator {

    private static final String scriptResource = "/bramenix/iCellR.R";

    public File runAlg(File sampleFile, String sampleName, List<String> parameterNames, Map<String, String> options,
            String outputFolderPath, boolean useExistingFiles, String runID, Map<String, String> popHash,
            Map<String, String> popHashTwo, String catParTwo) {

        File outputFolder = new File(outputFolderPath);
        File resultFile = new File(outputFolder, "iCellR_Run-" + runID + ".txt");
        // With reuse requested and a result present, nothing is deleted or run, and the return is
        // a file named ICellR.alreadyExists in the output folder, not the result file.
        if (useExistingFiles && resultFile.exists()) {
            return new File(outputFolderPath, ICellR.alreadyExists);
        }

        outputFolder.mkdirs();
        // Deleting fin.tsv and the error file first keeps leftovers of an earlier run from passing
        // as this run's outcome. The check after executeRScript depends on errFile being absent
        // before R starts.
        new File(outputFolder, "fin.tsv").delete();
        File errFile = new File(resultFile.getAbsolutePath() + "_err.txt");
        errFile.delete();

        // the same branches as ICellR.invokeAlgorithm
        String workflow;
        // The ML flag wins: with degFlag and mlFlag both true the workflow is "ML", and with
        // neither it is "3D".
        if (ICellR.degFlag && !ICellR.mlFlag) {
            workflow = "DE";
        } else if (ICellR.mlFlag) {
            workflow = "ML";
        } else {
            workflow = "3D";
        }

        File scriptFile = new File(outputFolder, "iCellR_" + runID + ".R");
        try {
            // Every string goes through rString, so a path such as C:\data\s.fcs becomes
            // "C:\\data\\s.fcs" and stays a valid R literal. A null catParTwo is written as ""
            // rather than NA.
            String header = "# iCellR run of sample " + rString(sampleName) + "\n"
                    + "sampleFile <- " + rString(sampleFile.getAbsolutePath()) + "\n"
                    + "outputFolder <- " + rString(outputFolder.getAbsolutePath()) + "\n"
                    + "resultFile <- " + rString(resultFile.getAbsolutePath()) + "\n"
                    + "runID <- " + rString(runID) + "\n"
                    + "workflow <- " + rString(workflow) + "\n"
                    + "seqgeq <- " + (ICellR.isSeqGeq() ? "TRUE" : "FALSE") + "\n"
                    + "parameterNames <- " + rVector(parameterNames) + "\n"
                    + "opts <- " + rNamed("list", options) + "\n"
                    + "catParTwo <- " + rString(catParTwo == null ? "" : catParTwo) + "\n"
                    + "popHash <- " + rNamed("c", popHash) + "\n"
                    + "popHashTwo <- " + rNamed("c", popHashTwo) + "\n\n";
            // The header comes before the body so the body can use the variables it assigns.
            Files.write(scriptFile.toPath(), (header + readScriptBody()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            writeText(errFile, "Could not write the R script " + scriptFile + ": " + e.getMessage());
            // When the script cannot be written, R is not started, and the error file holds the
            // reason.
            return resultFile;
        }

        boolean ok = executeRScript(scriptFile);

        // R stopped before the script could report the error itself
        if (!ok && !errFile.exists()) {
            // Written only when R left no error file, so the script's own message is never
            // overwritten.
            writeText(errFile, "R could not be run. Is R installed and on the PATH?");
        }

        return resultFile;
    }

    private String readScriptBody() throws IOException {
        try (InputStream in = iCellRFlowCalc.class.getResourceAsStream(scriptResource)) {
            if (in == null) {
                throw new IOException("resource " + scriptResource + " not found");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void writeText(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only printed, not rethrown, so runAlg still returns its result
            // path.
            e.printStackTrace();
        }
    }

    /**
     * An R string literal. Backslash, double quote and control characters are escaped, and
     * non-ASCII characters are written as \U{hex} so the script is plain ASCII.
     */
    private static String rString(String s) {
        if (s == null) {
            return "NA_character_";
        }
        StringBuilder sb = new StringBuilder("\"");
        // The loop steps by code point, so a surrogate pair is escaped once as a whole: U+1F600
        // gives \U{1f600}, not two halves. Likewise é (0xE9) gives \U{e9}.
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            i += Character.charCount(c);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == 0) {
                // NUL is dropped, so "a\0b" is written as "ab".
                continue; // R strings cannot hold NUL
            } else if (c < 32 || c > 126) {
                sb.append("\\U{").append(Integer.toHexString(c)).append("}");
            } else {
                sb.appendCodePoint(c);
            }
        }
        return sb.append("\"").toString();
    }

    // c("a", "b"), or character(0)
    private static String rVector(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "character(0)";
        }
        List<String> items = new ArrayList<>();
        for (String v : values) {
            items.add(rString(v));
        }
        return "c(" + String.join(", ", items) + ")";
    }

    // list("name" = "value", ...) or c(...), sorted by name; empty maps give list() or character(0)
    private static String rNamed(String fn, Map<String, String> map) {
        // The TreeMap sorts entries by key, so the same map always gives the same header text.
        // Null keys are skipped because a TreeMap would throw on them, while null values become
        // NA_character_ through rString.
        TreeMap<String, String> sorted = new TreeMap<>();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null) {
                    sorted.put(e.getKey(), e.getValue());
                }
            }
        }
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            items.add(rString(e.getKey()) + " = " + rString(e.getValue()));
        }
        if (items.isEmpty()) {
            // An empty or null map gives "list()" when fn is "list" and "character(0)" for any
            // other fn.
            return "list".equals(fn) ? "list()" : "character(0)";
        }
        return fn + "(" + String.join(", ", items) + ")";
    }
}
