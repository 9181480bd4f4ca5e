package app.glyph;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Helpers for content and file URIs.
 */
public final class UriUtils {

    /** Resolves the display name (with extension) of a URI. */
    public static final NameResolver nameResolver = new NameResolver();

    private UriUtils() {
    }

    public static class NameResolver {
        /**
         * The provider's display name for content URIs; otherwise, or when the provider gives
         * none, the last path segment. A null URI gives "".
         */
        public String getFileName(Context context, Uri uri) {
            if (uri == null) {
                return "";
            }
            String name = null;
            if ("content".equals(uri.getScheme())) {
                try (Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } catch (RuntimeException e) {
                    name = null;
                }
            }
            if (name == null || name.isEmpty()) {
                name = uri.getLastPathSegment();
            }
            return name == null ? "" : name;
        }
    }
}
