package com.epson.nenga;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's assets for the start runner (StartApp): Robolectric's shadow, except that
 * AssetManager.list gives a folder's own entries (files and folders), as on a device, instead of
 * every file path below it, so the app copies its bundled templates on its first start.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetManagerHost extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] nested = ShadowArscAssetManager14.nativeList(ptr, path);
        if (nested == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String name : nested) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }

    /** Robolectric's reset of the system assets before each test, which a replacing shadow must name. */
    @Resetter
    public static void reset() {
        ShadowArscAssetManager14.reset();
    }
}
