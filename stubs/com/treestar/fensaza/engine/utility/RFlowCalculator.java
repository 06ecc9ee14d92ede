// Stand-in for the FensaZa/SeqGeq host's R calculator: runs R scripts and turns R's tables into derived parameters.
package com.treestar.fensaza.engine.utility;

import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.LocalFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RFlowCalculator {

    // R's output file of the latest executeRScript, or the file renameROutFile kept it as
    private File fROutFile = null;

    public RFlowCalculator() {
    }

    /**
     * Runs "R CMD BATCH --no-save --no-restore script script.Rout" in the script's folder and
     * waits for it. The .Rout file is named after the script without its ".R" extension.
     */
    protected boolean executeRScript(File scriptFile) {
        File script = scriptFile.getAbsoluteFile();
        File folder = script.getParentFile();
        String base = script.getName().replaceFirst("\\.[Rr]$", "");
        fROutFile = new File(folder, base + ".Rout");
        // bare file names, since R CMD BATCH does not cope with spaces in paths
        ProcessBuilder builder = new ProcessBuilder("R", "CMD", "BATCH", "--no-save", "--no-restore",
                script.getName(), fROutFile.getName());
        builder.directory(folder);
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            System.out.println("Could not start R: " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Moves R's output file to "name_yyyyMMdd-HHmmss-SSS.Rout.txt" in the same folder, so the
     * next run does not overwrite it. Returns null when there is no R output file.
     */
    public File renameROutFile() {
        if (fROutFile == null || !fROutFile.exists()) {
            return null;
        }
        if (fROutFile.getName().endsWith(".Rout.txt")) {
            return fROutFile; // already kept
        }
        String base = fROutFile.getName().replaceFirst("\\.Rout$", "");
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File kept = new File(fROutFile.getParentFile(), base + "_" + stamp + ".Rout.txt");
        for (int i = 1; kept.exists(); i++) {
            kept = new File(fROutFile.getParentFile(), base + "_" + stamp + "-" + i + ".Rout.txt");
        }
        if (!fROutFile.renameTo(kept)) {
            return null;
        }
        fROutFile = kept;
        return kept;
    }

    /**
     * Writes outputFolder/sampleName.tableName.csv: the header "EventNumberDP," followed by R's
     * header, then each row of R's table prefixed with its 1-based event number.
     */
    public FJFileRef generateDerivedParameterCSVFile(FJFileRef rTable, int numEvents, String sampleName, String outputFolder) throws IOException {
        String tableName = rTable.getName();
        int dot = tableName.lastIndexOf('.');
        if (dot > 0) {
            tableName = tableName.substring(0, dot);
        }
        File file = new File(outputFolder, sampleName + "." + tableName + ".csv");
        int rows = 0;
        try (BufferedReader reader = Files.newBufferedReader(rTable.getLocalFile().toPath(), StandardCharsets.UTF_8);
                BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            String header = reader.readLine();
            if (header == null || header.trim().isEmpty()) {
                throw new IOException("R table " + rTable.getName() + " has no header");
            }
            writer.write("EventNumberDP," + header);
            writer.newLine();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                rows++;
                writer.write(rows + "," + line);
                writer.newLine();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        if (rows != numEvents) {
            file.delete();
            throw new IOException("R table " + rTable.getName() + " has " + rows + " rows but the sample has " + numEvents + " events");
        }
        return new LocalFile(file);
    }
}
