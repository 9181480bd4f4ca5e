package pages;

/** The pages of a print job, by index; each page is an image file. */
public interface PageSource {
    int getPageCount();

    /** Path of the page's image file; null when the page has none. */
    String getPagePath(int index);
}
