package pages;

import java.io.File;

import app.util.AppConstants;

/**
 * Walks the pages of a PageSource in order, once per copy: after the last page it starts again at
 * the first. Paths relative to the app's folder (template-list pages) are resolved to files.
 */
public class PageSourceCursor {
    private final PageSource source;
    private int next = 0;
    private int[] printableArea;

    public PageSourceCursor(PageSource source) {
        this.source = source;
    }

    /** Printable area of the loaded paper, in printer dots: {width, height}. */
    public void setPrintableArea(int[] area) {
        this.printableArea = area;
    }

    public int[] getPrintableArea() {
        return printableArea;
    }

    /** Path of the next page's file; null when the source has no pages. */
    public String nextFile() {
        int count = source.getPageCount();
        if (count == 0) {
            return null;
        }
        if (next >= count) {
            next = 0;
        }
        String path = source.getPagePath(next++);
        if (path == null || new File(path).isAbsolute()) {
            return path;
        }
        return AppConstants.getAppFile(path).getPath();
    }

    /** The files handed out are the job's own files, not copies made for printing. */
    public boolean isTemporary() {
        return false;
    }

    public void finish() {
        next = 0;
    }

    public void release() {
        printableArea = null;
    }
}
