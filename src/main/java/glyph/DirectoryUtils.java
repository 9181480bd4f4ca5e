package glyph;

import java.io.File;

/** Sizes of folders. */
public final class DirectoryUtils {
    public static final Companion Companion = new Companion();

    private DirectoryUtils() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** Bytes of all files under the path, folders counted through; 0 if it does not exist. */
        public long getDirectorySize(String path) {
            return size(new File(path));
        }

        private static long size(File file) {
            if (file.isFile()) {
                return file.length();
            }
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += size(child);
                }
            }
            return total;
        }
    }
}
