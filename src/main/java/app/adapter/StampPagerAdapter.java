/*
 * Splits a flat clip-art list into pages of 12 items, or 6 in compact mode, and serves one
 * ClipArtFragment2 per page to a view pager. getItem creates fragments lazily and caches them in
 * the pages array. setClipArts, refreshPages and setListener walk that array to push new page
 * data, refresh fragment adapters or pass a new listener to fragments already built.
 */
package app.adapter;

import app.clipart.ClipArtFragment2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.epson.nenga.model.ClipArt;

import java.util.ArrayList;
import java.util.Arrays;

public class StampPagerAdapter extends FragmentStatePagerAdapter {

    private static final int DEFAULT_PAGE_ITEM_COUNT = 12;

    private int pageSize;
    private final int sortOrder;
    private final boolean compact;
    private final int stampSize;
    private ArrayList clipArts;
    /**
     * Cache of page fragments indexed by page position; each slot stays null until getItem fills
     * it.
     */
    private ClipArtFragment2[] pages;
    private ClipArtFragment2.OnClipArtChosenListener listener;

    public StampPagerAdapter(FragmentManager fm, ArrayList clipArts, boolean compact, int stampSize, int sortOrder) {
        super(fm);
        this.clipArts = clipArts;
        this.compact = compact;
        this.stampSize = stampSize;
        this.sortOrder = sortOrder;
        updatePageSize();
        // Starts with 20 page fragment slots; getItem() grows the array when a later position is asked for.
        pages = new ClipArtFragment2[20];
    }

    private void updatePageSize() {
        if (compact) {
            pageSize = DEFAULT_PAGE_ITEM_COUNT / 2;
        } else {
            pageSize = DEFAULT_PAGE_ITEM_COUNT;
        }
    }

    private ArrayList getPageItems(int position) {
        ArrayList items = new ArrayList();
        // Positions past the last page get an empty list. When the list is null or empty, getCount() is
        // 0, so every position does.
        if (position >= getCount()) {
            return items;
        }

        // Example with 25 items and pageSize 12: getCount is 3 and page 1 covers indices 12 to 23.
        // The last page, page 2, has its end clamped to the list size, so it holds only index 24.
        int startIndex = pageSize * position;
        int endIndex = startIndex + pageSize;
        if (position == getCount() - 1) {
            endIndex = clipArts.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            items.add(clipArts.get(i));
        }
        return items;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (clipArts != null) {
                // The page count is the ceiling of size divided by pageSize: 24 items give 2
                // pages, 25 give 3.
                if (clipArts.size() % pageSize == 0) {
                    count = clipArts.size() / pageSize;
                } else {
                    count = clipArts.size() / pageSize + 1;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        (new StringBuilder()).append("Page count of stamp:").append(count).append(" page number item:").append(pageSize);
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= pages.length) {
            // copyOf pads the added slots with null, so a request for page 25 grows the array to
            // 26 slots.
            pages = Arrays.copyOf(pages, position + 1);
        }
        if (pages[position] == null) {
            // The fragment gets the listener current at creation; setListener later updates only
            // fragments already stored in the array.
            pages[position] = new ClipArtFragment2(getPageItems(position), listener, compact, stampSize, sortOrder);
        }

        return pages[position];
    }

    public void refreshPages() {
        // Walks all slots, not just getCount(), so fragments for empty pages get created too.
        for (int i = 0; i < pages.length; i++) {
            if (((ClipArtFragment2) getItem(i)).getAdapter() != null)
                ((ClipArtFragment2) getItem(i)).getAdapter().notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    public int pageIndexOf(ArrayList clipArts, ClipArt ca) {
        if (clipArts == null || ca == null) return 0;

        // indexOf returns -1 for an item not in the list, and -1 / pageSize truncates toward zero,
        // so such an item maps to page 0.
        int p = clipArts.indexOf(ca);

        return pageSize == 0 ? 0 : p / pageSize;
    }

    public void setClipArts(ArrayList items) {
        this.clipArts = items;
        // Every slot gets its page list, including slots past the new page count, which receive
        // empty lists from getPageItems.
        for (int i = 0; i < pages.length; i++) {
            ((ClipArtFragment2) getItem(i)).setClipArts(getPageItems(i));
        }
        notifyDataSetChanged();
    }

    public void setListener(ClipArtFragment2.OnClipArtChosenListener listener) {
        this.listener = listener;
        if (pages != null) {
            for (ClipArtFragment2 fr : pages) {
                if (fr != null) fr.setListener(listener);
            }
        }
    }

}
