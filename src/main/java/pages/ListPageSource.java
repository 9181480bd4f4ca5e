package pages;

import java.util.List;

/** Pages given as a list of image paths. */
public class ListPageSource implements PageSource {
    private final List<String> paths;

    public ListPageSource(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getPageCount() {
        return paths.size();
    }

    @Override
    public String getPagePath(int index) {
        return paths.get(index);
    }
}
