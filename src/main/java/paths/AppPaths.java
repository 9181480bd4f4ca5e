package paths;

import com.epson.nenga.EpsonApplication;

/**
 * Folders of the printing part: the driver's data folder (language and media files) and the
 * files the driver keeps about the last printer's capabilities. They are under the app's own
 * files folder, read when first used.
 */
public interface AppPaths {
    String dataDir = EpsonApplication.getAppContext().getFilesDir().getPath();
    String driverPath = dataDir;
    String supportedMediaPath = dataDir + "/supported_media.dat";
}
