package csv;

import java.io.File;

/**
 * The folder CSV backups are written to.
 */
public final class CsvFolder {
    private CsvFolder() {
    }

    /** Makes the folder (and its parents) when it does not exist yet. */
    public static void prepare(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }
}
