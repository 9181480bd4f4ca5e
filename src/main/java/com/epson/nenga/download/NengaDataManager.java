/*
 * Extracts downloaded zip archives from the cache's download folder into a cache decompress
 * folder, then installs that content into the app's template folder or its databases folder. The
 * decompress folder is the shared hand-off point: extractFetchedResults empties and refills it,
 * installZipcodeDatabase moves ZipcodeData.db out of it, and installTemplates copies whatever
 * remains and then deletes it. If the database is installed first, it is no longer in the tree
 * that installTemplates copies. Two settings values are read lazily from a JSON file and cached in
 * static fields until reload rereads them.
 */
package com.epson.nenga.download;

import glyph.DirectoryUtils;
import app.glyph.FileUtils;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import net.lingala.zip4j.ZipFile;

import com.epson.nenga.sharedUtility.fetch.FetchResult;

import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConstants;

public class NengaDataManager {
    /**
     * Cached settings value. An empty string means it is not loaded yet, so the getters reread the
     * file while it stays empty.
     */
    static String targetYear = "";
    static String premiumEndsalePeriod = "";

    /**
     * Sums the sizes under cache/download, where archives remain until extractArchive deletes them
     * after a successful extraction.
     */
    public static long getDownloadDirSize(Context context) {
        return DirectoryUtils.Companion.getDirectorySize(getCacheDirectory(context) + "/download/");
    }

    public static String getPremiumEndsalePeriod() {
        // If the file lacks the key or cannot be parsed, the field stays empty and every later
        // call reads the file again.
        if (premiumEndsalePeriod.isEmpty()) {
            loadSettings();
        }
        return premiumEndsalePeriod;
    }

    public static String getTargetYear() {
        if (targetYear.isEmpty()) {
            loadSettings();
        }
        return targetYear;
    }

    private static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * Runs once a second on the extraction executor. When the monitor leaves BUSY, it shuts that
     * executor down, which ends the awaitTermination loop in extractArchive.
     */
    private static void logExtractionProgress(ProgressMonitor monitor, ScheduledExecutorService scheduledExecutorService) {
        new StringBuilder().append("Extracting. Percent done: ").append(monitor.getPercentDone());
        if (monitor.getState() != ProgressMonitor.State.BUSY) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * getString throws when a key is missing. targetYear is assigned first, so if only
     * premium_endsale_period is missing, targetYear still updates and the other field keeps its
     * previous value. If the text is not valid JSON, both fields keep their previous values.
     */
    private static void loadSettings() {
        String text = FileUtils.readText(AppConstants.getAppFile(AppConstants.getTargetYearInfoPath()));

        try {
            JSONObject json = new JSONObject(text);
            targetYear = json.getString("target_year");
            premiumEndsalePeriod = json.getString("premium_endsale_period");
        } catch (JSONException ignored) {
        }
    }

    /**
     * Mirrors a directory tree or copies a single file to dest, overwriting any file already
     * there. mkdir creates only one level, so dest's parent must already exist. A failed mkdir is
     * not thrown, and the copy goes on.
     */
    private void copyRecursively(File src, File dest) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        if (src.isDirectory()) {
            if (!dest.exists()) {
                try {
                    if (!dest.mkdir()) {
                        new StringBuilder().append("mkdir 失敗:").append(dest.getName());
                    }
                } catch (Exception e) {
                    new StringBuilder().append(e.getMessage()).append(" : ").append(dest);
                }
            }
            // listFiles returns null on an I/O error, which turns into a NullPointerException here
            // rather than a silent skip.
            for (File file : Objects.requireNonNull(src.listFiles())) {
                copyRecursively(file, new File(dest, file.getName()));
            }
            return;
        }

        try {
            try {
                fileInputStream = new FileInputStream(src);
                fileOutputStream = new FileOutputStream(dest);

                // Copies in 8 KB chunks until read returns -1 at end of stream. Read and write
                // errors reach the outer catch and are rethrown.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }

                fileOutputStream.flush();
            } finally {
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException e2) {
                    new StringBuilder().append(" 失敗 src:dest  src :").append(dest);
                }
            }
        } catch (IOException e3) {
            new StringBuilder().append(" 失敗 src:dest  src :").append(dest);
            throw e3;
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. For a plain file
     * listFiles is null, so it is deleted directly. A missing path does nothing, and failures are
     * not thrown.
     */
    static void deleteRecursively(File directory) {
        File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }

        if (directory.exists()) {
            if (!directory.delete()) {
                new StringBuilder().append("削除失敗:").append(directory.getName());
            }
        }
    }

    /**
     * Rereads the file even when both cached values are already filled.
     */
    public static void reload() {
        loadSettings();
    }

    public void clearTemplates(Context context) {
        String path = context.getFilesDir() + "/template/";

        deleteRecursively(new File(path));
    }

    /**
     * Merges into filesDir/template: same-named files are overwritten and other files are kept. If
     * the copy throws, the delete is skipped and the decompress folder stays.
     */
    public void installTemplates(Context context) throws IOException {
        String src = getCacheDirectory(context) + "/decompress/";
        String dest = context.getFilesDir() + "/template/";

        File srcFile = new File(src);

        copyRecursively(srcFile, new File(dest));

        deleteRecursively(srcFile);
    }

    /**
     * Returns quietly when the extracted archives held no database. The old database is removed
     * first, and a failed delete or a failed mkdir aborts with IOException.
     */
    public void installZipcodeDatabase(Context context) throws IOException {
        String src = getCacheDirectory(context) + "/decompress/";
        String zipcodeSrc = src + "ZipcodeData.db";

        if (!new File(zipcodeSrc).exists()) {
            return;
        }

        String zipcodeDest = context.getApplicationInfo().dataDir + "/databases/ZipcodeData.db";

        File zipcodeDestfile = new File(zipcodeDest);
        if (zipcodeDestfile.exists()) {
            boolean result = zipcodeDestfile.delete();
            if (!result) {
                throw new IOException("Delete file error");
            }
        }

        File dbDir = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!dbDir.exists()) {
            boolean result = dbDir.mkdir();
            if (!result) {
                throw new IOException("Make path error");
            }
        }

        copyRecursively(new File(zipcodeSrc), new File(zipcodeDest));

        // Removing the source keeps a later installTemplates from copying the database into the
        // template folder.
        if (!new File(zipcodeSrc).delete()) {
            new StringBuilder().append("削除失敗:").append(zipcodeSrc);
        }
    }

    /**
     * Empties the decompress folder first so files from an earlier run do not mix in. Progress
     * starts at 91 and rises by one after both the main and the diff slot of each non-null result,
     * even when a name is empty. With 3 results the posted values run 91, 92 … 97, and nothing
     * caps them at 100.
     */
    public void extractFetchedResults(Context context, List<FetchResult> fetchResults, MutableLiveData progressLiveData) {
        String decompressDir = getCacheDirectory(context) + "/decompress/";
        NengaDataManager.deleteRecursively(new File(decompressDir));

        int percentDone = 91;
        progressLiveData.postValue(percentDone);
        File destination = new File(decompressDir);
        if (!destination.exists()) {
            if (!destination.mkdir()) {
                new StringBuilder().append("mkdir 失敗:").append(destination.getName());
            }
        }

        String unzipFrom = getCacheDirectory(context) + "/download/";

        // Null entries are skipped and post no progress.
        for (FetchResult fetchResult : fetchResults) {
            if (fetchResult == null) {
                continue;
            }
            extractIfPresent(unzipFrom,
                    fetchResult.getMain_file_name(),
                    decompressDir
            );

            progressLiveData.postValue(++percentDone);

            extractIfPresent(unzipFrom,
                    fetchResult.getDiff_file_name(),
                    decompressDir
            );

            progressLiveData.postValue(++percentDone);
        }
    }

    private void extractIfPresent(String unzipFrom, String fileName, String decompressDir) {
        // An empty name means this result has no archive of that kind.
        if (!fileName.isEmpty()) {
            extractArchive(unzipFrom + fileName, decompressDir);
        }
    }

    @SneakyThrows
    private void extractArchive(String filePath, String decompressDir) {
        try (ZipFile zipFileUtil = new ZipFile(filePath)) {
            // Run-in-thread makes extractAll return at once. The executor below polls the monitor
            // until it leaves BUSY, and the wait is repeated in 120 second steps until then.
            zipFileUtil.setRunInThread(true);
            ProgressMonitor progressMonitor = zipFileUtil.getProgressMonitor();
            // A password is set only when the archive reports encryption.
            if (zipFileUtil.isEncrypted()) {
                String pass_phrase = "nenga";
                zipFileUtil.setPassword(pass_phrase.toCharArray());
            }
            // Entry names are decoded as UTF-8.
            zipFileUtil.setCharset(StandardCharsets.UTF_8);
            zipFileUtil.extractAll(decompressDir);

            // A single thread runs the poll at once and then with a one-second delay between runs.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.scheduleWithFixedDelay(() -> {
                logExtractionProgress(progressMonitor, executor);
            }, 0, 1, TimeUnit.SECONDS);

            try {
                // After the timeout awaitTermination just returns false, so the wait is repeated
                // until the polling task has shut the executor down.
                while (!executor.awaitTermination(120, TimeUnit.SECONDS)) {
                }
            } catch (InterruptedException e) {
                throw e;
            }

            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                File srcFile = new File(filePath);
                if (srcFile.exists()) {
                    try {
                        boolean result = srcFile.delete();
                        if (!result) {
                            new StringBuilder().append("delete 失敗:").append(srcFile.getName());
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                throw new IOException("Error occurred during extraction. Error message: "
                        + progressMonitor.getException().getMessage(), progressMonitor.getException());
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                throw new IOException("Extraction cancelled");
            }
        }
    }
}
