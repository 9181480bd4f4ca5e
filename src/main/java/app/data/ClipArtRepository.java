package app.data;

import android.app.Activity;
import android.content.Context;

import com.epson.nenga.model.Category;
import com.epson.nenga.model.ClipArt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.glyph.FileUtils;
import app.util.AppConstants;

/**
 * The stamp (clip-art) catalogue of the downloaded content, AppConstants.stampsInfoPath:
 * {"categories":[{category fields (Category.parser)..., "stamps":[clip art (ClipArt.parser), ...]}, ...]}.
 * Each call reads the file; clip arts compare equal by their path (ClipArt.equals), so lists
 * from different calls can be compared (contains/indexOf).
 */
public final class ClipArtRepository {
    private ClipArtRepository() {
    }

    /** Reads the catalogue: each category with its stamps, in file order. */
    private static Map<Category, ArrayList<ClipArt>> load() {
        Map<Category, ArrayList<ClipArt>> catalogue = new LinkedHashMap<>();
        String text = FileUtils.readText(AppConstants.getAppFile(AppConstants.stampsInfoPath));
        if (text != null && !text.isEmpty()) {
            try {
                JSONArray array = new JSONObject(text).getJSONArray("categories");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Category category = new Category();
                    category.parser(object);
                    ArrayList<ClipArt> clipArts = new ArrayList<>();
                    JSONArray stamps = object.optJSONArray(ClipArt.KEY_STAMPS);
                    if (stamps != null) {
                        for (int j = 0; j < stamps.length(); j++) {
                            ClipArt clipArt = new ClipArt(stamps.getJSONObject(j));
                            if (clipArt.getKind() == null) {
                                clipArt.setKind("stamp");
                            }
                            clipArts.add(clipArt);
                        }
                    }
                    catalogue.put(category, clipArts);
                }
            } catch (Exception e) {
                // a broken catalogue gives no stamps
            }
        }
        return catalogue;
    }

    /** The stamp categories, in catalogue order. */
    public static ArrayList<Category> loadCategories(Activity activity) {
        return new ArrayList<>(load().keySet());
    }

    /** The stamps of one category (empty for an unknown one). */
    public static ArrayList<ClipArt> getClipArts(Category category) {
        if (category != null) {
            for (Map.Entry<Category, ArrayList<ClipArt>> entry : load().entrySet()) {
                if (entry.getKey().getId().equals(category.getId())) {
                    return entry.getValue();
                }
            }
        }
        return new ArrayList<>();
    }

    /** Every stamp of every category. */
    public static ArrayList<ClipArt> loadAllClipArts(Context context) {
        ArrayList<ClipArt> all = new ArrayList<>();
        for (ArrayList<ClipArt> clipArts : load().values()) {
            all.addAll(clipArts);
        }
        return all;
    }
}
