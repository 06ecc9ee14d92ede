package bramenix.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * General helpers of the iCellR plugin.
 */
public class Utilities {

    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    private static final SecureRandom rnd = new SecureRandom();

    /**
     * A random string of letters and digits of the given length, used to tell runs apart.
     */
    public static String getSaltString(int length) {
        StringBuilder salt = new StringBuilder();
        while (salt.length() < length) {
            salt.append(SALT_CHARS.charAt(rnd.nextInt(SALT_CHARS.length())));
        }
        return salt.toString();
    }

    /**
     * Shows the folder in the system's file browser.
     */
    public static void openFolder(File folder) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            throw new IOException("No file browser to open " + folder);
        }
        Desktop.getDesktop().open(folder);
    }
}
