/*
 * Static, lazily filled lists of menu titles and item names read from a JSON file at the title
 * list path. The first getter call that finds the title list empty parses the file. It reads
 * numberOfStrings as N, then pairs menu1..menuN with item1..itemN by index, and it also reads an
 * expiry date item count. The lists are shared by all callers.
 */
package app.print;

import app.glyph.FileUtils;

import app.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MenuCatalog {

    private static final List menuTitles = new ArrayList();
    private static final List menuItemNames = new ArrayList();

    /**
     * Stays 1 until a load reaches the JSON object. It becomes 0 when the numberOfExpiryDatesItems
     * key is absent.
     */
    private static int expiryDateItemCount = 1;

    /**
     * A reload happens whenever no titles are held. A file that failed to parse, or that lists
     * zero entries, is therefore read again on every call.
     */
    private static void ensureLoaded() {
        if (menuTitles.isEmpty()) {
            loadMenus();
        }

        if (menuTitles.size() != menuItemNames.size()) {
            new StringBuilder().append("").append(menuTitles.size());
        }
    }

    public static int getExpiryDateItemCount() {
        ensureLoaded();
        return expiryDateItemCount;
    }

    public static int getMenuCount() {
        ensureLoaded();
        return menuTitles.size();
    }

    public static String getMenuItemName(int index) {
        ensureLoaded();
        return (String) menuItemNames.get(index);
    }

    /**
     * Does not trigger loading, so it only sees entries after some other getter has loaded the
     * lists.
     */
    public static String getMenuTitle(int index) {
        return (String) menuTitles.get(index);
    }

    private static void loadMenus() {
        // The lists are cleared first, so an unparsable file leaves them empty rather than stale.
        menuTitles.clear();
        menuItemNames.clear();

        String raw = FileUtils.readText(AppConstants.getAppFile(AppConstants.getTitleListPath()));

        JSONObject json;
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
            return;
        }

        try {
            expiryDateItemCount = json.has("numberOfExpiryDatesItems") ? json.getInt("numberOfExpiryDatesItems") : 0;

            // With numberOfStrings 2, this reads menu1, item1, menu2 and item2. A missing key
            // stops the loop, and the pairs already added are kept.
            int count = json.getInt("numberOfStrings");
            for (int i = 1; i <= count; i++) {
                String menuKey = "menu" + i;
                String itemKey = "item" + i;

                String title = json.getString(menuKey);
                String item = json.getString(itemKey);

                menuTitles.add(title);
                menuItemNames.add(item);
            }
        } catch (JSONException e) {
        }
    }
}
