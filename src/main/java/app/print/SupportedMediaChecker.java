/*
 * Reports media availability by delegating to ImageUtils.isPaperSizeAvailable. The data file paths
 * declared here are not read by isAvailable.
 */
package app.print;

import paths.AppPaths;

import app.glyph.ImageUtils;

public class SupportedMediaChecker implements MediaAvailability {
    private static final String MEDIA_BACKUP_PATH = AppPaths.dataDir + "/supported_media_backup.dat";
    private static final String MEDIA_PATH = AppPaths.dataDir + "/supported_media.dat";
    private static final String PRINT_AREA_BACKUP_PATH = AppPaths.dataDir + "/supported_print_area_info_backup.dat";
    private static final String PRINT_AREA_PATH = AppPaths.dataDir + "/supported_print_area_info.dat";

    @Override
    public boolean isAvailable() {
        return ImageUtils.isPaperSizeAvailable();
    }
}
