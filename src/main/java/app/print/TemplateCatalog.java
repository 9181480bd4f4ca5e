/*
 * Resolves the page image paths for one template type and caches them until reset. The list file's
 * first line that contains a colon is split at colons into types, and each type is split at commas
 * into file names. The entries for typeIndex are then joined to the template list directory. The
 * cache is filled lazily under the instance lock by the synchronized getters and cleared by reset.
 */
package app.print;

import android.content.Context;

import com.epson.nenga.EpsonApplication;

import app.util.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TemplateCatalog {
    private static final String LIST_FILE_NAME = AppConstants.getFileListPath();

    /**
     * Null means the paths are not loaded yet. The synchronized getters fill it, and reset clears
     * it.
     */
    private ArrayList pagePaths = null;
    private int typeIndex;

    public TemplateCatalog(final int typeIndex) {
        this.typeIndex = typeIndex;
    }

    private synchronized void ensureLoaded() {
        if (pagePaths != null) {
            return;
        }
        pagePaths = loadPagePaths(EpsonApplication.getAppContext());
    }

    /**
     * Each file name becomes a path under the template list directory, in file order.
     */
    private ArrayList loadPagePaths(final Context context) {
        final List typeEntries = getTypeEntries(context, typeIndex);
        final ArrayList fullPaths;
        final String dir = AppConstants.getTemplateListDir();

        if (typeEntries != null) {
            fullPaths = new ArrayList(typeEntries.size());
        } else {
            fullPaths = null;
        }

        for (String fileName : (List<String>) typeEntries) {
            Objects.requireNonNull(fullPaths);
            fullPaths.add(new File(dir, fileName).getPath());
        }

        Objects.requireNonNull(fullPaths);
        return fullPaths;
    }

    // Parsuje listę typów z pliku (typy rozdzielone dwukropkami, elementy przecinkami)
    private String[][] readTypeList(Context context) {
        // Example: the line "a.png,b.png:c.png" gives type 0 = [a.png, b.png] and type 1 =
        // [c.png]. Lines without a colon are skipped.
        String firstColonLine = readFirstColonLine();

        if (firstColonLine == null) {
            return null;
        }

        String[] typeLines = firstColonLine.split(":");
        String[][] result = new String[typeLines.length][];
        for (int i = 0; i < typeLines.length; i++) {
            result[i] = typeLines[i].split(",");
        }
        return result;
    }

    // Otwórz strumień do pliku z listami
    private InputStream openListFile() throws FileNotFoundException {
        File file = AppConstants.getAppFile(AppConstants.getFileListPath());
        return new FileInputStream(file);
    }

    private List getTypeEntries(final Context context, final int typeIndex) {
        String[][] typeFileList = readTypeList(context);
        if (typeFileList == null) {
            return null;
        }

        // A type index past the last type yields null.
        if (typeIndex >= typeFileList.length) {
            new StringBuilder().append("outofbounds: typeFileList= ").append(typeFileList).append(" type = ").append(typeIndex);
            return null;
        }

        return Arrays.asList(typeFileList[typeIndex]);
    }

    private String readFirstColonLine() {
        // An unreadable file, or one with no line containing a colon, gives null.
        try (final InputStream is = openListFile()) {
            try (final BufferedReader br =
                         new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Interesuje jest pierwsza linia zawierajaca dwukropek
                    if (line.contains(":")) {
                        return line;
                    }
                }
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    // Zwróć listę ścieżek do stron wybranego typu (zero-based)
    public synchronized ArrayList getPagePaths(final Context context) {
        // The cached list itself is returned, not a copy, so changes made by callers show up in
        // later calls until reset.
        ensureLoaded();
        return pagePaths;
    }

    public synchronized int getCount() {
        ensureLoaded();
        return pagePaths.size();
    }

    /**
     * Builds a new PrintPage for each cached path on every call.
     */
    public synchronized ArrayList getPages() {
        ensureLoaded();
        ArrayList results = new ArrayList();
        for (String path : (ArrayList<String>) pagePaths) {
            results.add(new PrintPage(path));
        }
        return results;
    }

    public int getType() {
        return typeIndex;
    }

    /**
     * The next getter call reads the list file again.
     */
    public synchronized void reset() {
        pagePaths = null;
    }
}
