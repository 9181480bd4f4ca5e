/*
 * Reports zero pages, so PageSourceCursor.nextFile returns null for it.
 */
package pages;

/** A job without pages. */
public class EmptyPageSource implements PageSource {
    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public String getPagePath(int index) {
        return null;
    }
}
