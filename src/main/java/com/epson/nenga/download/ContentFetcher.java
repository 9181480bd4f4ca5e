/*
 * Downloads a content archive over HTTP and unpacks it into the app's per-year internal folder, as
 * three stages that a caller starts one at a time. Init clears an earlier extracted folder,
 * Download streams the zip to <base dir><id>.zip, and Store extracts it into <base dir><id>/. Each
 * start method installs the listener, makes a fresh DownloadTask and runs the stage on its own
 * single-thread executor. The stage result goes through onPostResult to finishWith, which flags
 * the task cancelled, deletes the zip on any non-success and calls the listener's onResult on a
 * new thread. The content id and premium flag are static, so every instance and the static path
 * helpers use the values of the fetcher constructed last. cancel and interrupt also go through
 * finishWith, and the cancelled flag then stops the transfer loop and drops the task's own later
 * report.
 */
package com.epson.nenga.download;

import android.os.Handler;
import android.os.Looper;

import app.util.AppConstants;

import androidx.preference.PreferenceManager;

import com.epson.nenga.EpsonApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ContentFetcher {
    /**
     * Stages in the order a caller runs them; the step sent with a result tells the listener which
     * stage produced it.
     */
    public enum DownloadStep {
        Init,
        Download,
        Store
    }

    /**
     * None means no stage has reported yet; both start2 and runStage reset to it.
     */
    public enum DownloadResult {
        None,
        Success,
        Cancel,
        Fail,
        Interrupted,
        DiskFull,
        NotFound
    }

    /**
     * Task of the stage started last; cancelTask flags only this one.
     */
    DownloadTask task;
    /**
     * Bytes from a download made with no destination file; onPreExecute clears it before each
     * stage.
     */
    byte[] data;

    /**
     * Static, so the constructor sets it for all instances; buildUrl uses it to pick the premium
     * or free server folder.
     */
    static boolean premium;
    /**
     * Static id that names the zip, the extracted folder and the server archive; the static delete
     * helpers read it too.
     */
    static String contentId;

    /**
     * Replaced by initialize, startDownload and startStore; it receives progress and the final
     * result.
     */
    FetchListener listener;
    ContentFetcher.DownloadResult result = ContentFetcher.DownloadResult.None;
    /**
     * onResult reports this field, so it must still hold the stage that produced the result.
     */
    ContentFetcher.DownloadStep step = ContentFetcher.DownloadStep.Init;

    /**
     * Bound to the main looper, so the initial zero-progress report reaches the listener on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-stage worker; a new one is made for each stage, so a cancel flag from an earlier stage
     * does not carry over.
     */
    private class DownloadTask {
        /**
         * volatile because it is set from the caller's thread and read by the transfer loop on the
         * executor thread.
         */
        private volatile boolean cancelled = false;
        private void postNotify() {
            mainHandler.post(this::onProgressUpdate);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Init stage: removes the folder left by an earlier extraction and always reports Success,
         * because deletion errors are swallowed.
         */
        DownloadResult succeedAndClean() {
            DownloadResult result = DownloadResult.Success;
            ContentFetcher.deleteExtractedDir();
            return result;
        }

        protected DownloadResult runStage(DownloadStep stage) {
            // These two lines write the fetcher's fields: the local result is declared only below,
            // so here the name still refers to the outer field.
            result = DownloadResult.None;
            step = stage;

            DownloadResult result;
            switch (stage) {
                case Init:
                    result = this.succeedAndClean(); break;
                case Download:
                    result = this.downloadContents(); break;
                case Store:
                    result = this.unzipArchive(); break;
                default:
                    result = DownloadResult.Fail; break;
            }
            return result;
        }

        /**
         * Creates dst's missing parent folders first; closing the buffered input also closes src,
         * which releases the zip entry stream.
         */
        private void copyStream(File dst, InputStream src) throws IOException {
            if (!(dst.getParentFile().exists() || dst.getParentFile().mkdirs())) {
                throw new IOException("mkdirs() return error");
            }
            int bufferSize = 1024 * 4;
            byte[] buffer = new byte[bufferSize];
            try (
                    BufferedInputStream in = new BufferedInputStream(src);
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
                    ) {
                int readBytes;
                while ((readBytes = in.read(buffer)) != -1) {
                    out.write(buffer, 0, readBytes);
                }
            }
        }

        /**
         * Extracts each entry into destDir/<zip name without extension>; for example, zipName
         * "/base/c01.zip" with destDir "/base/" gives /base/c01/. Any IOException gives DiskFull
         * and anything else gives Fail, and any non-success removes the extracted folder.
         */
        DownloadResult unzip(String zipName, String destDir) {
            DownloadResult result = DownloadResult.Success;
            File zipFile = new File(zipName);
            File destFile = new File(zipFile.getParent(),
                                     zipFile.getName().substring(0, zipFile.getName().lastIndexOf(".")));

            destFile.mkdir();
            ZipFile zip = null;
            try {
                zip = new ZipFile(zipName);
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String decodeName = entry.getName();

                    // Both paths are canonicalised so ".." parts are resolved before comparing; an
                    // entry named "../x" lands outside, and the IllegalStateException turns the
                    // whole extraction into Fail.
                    String destCanonicalPath = new File(destDir, destFile.getName()).getCanonicalPath();
                    File destPath = new File(destCanonicalPath, decodeName);
                    String desPathCanonicalPath = destPath.getCanonicalPath();
                    // Appending the separator keeps a sibling such as /base/c01x from passing as
                    // inside /base/c01.
                    if (!desPathCanonicalPath.equals(destCanonicalPath)
                            && !desPathCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                        throw new IllegalStateException("File is outside extraction target directory.");
                    }

                    if (entry.isDirectory()) {
                        destPath.mkdir();
                    } else {
                        // copyStream makes missing parent folders, so files still extract when
                        // their directory entry comes later or not at all.
                        copyStream(destPath, zip.getInputStream(entry));
                    }
                }
            } catch (IOException e) {
                // Any I/O error, including an unreadable archive, is reported as DiskFull.
                result = DownloadResult.DiskFull;
            } catch (Throwable t) {
                result = DownloadResult.Fail;
            } finally {
                // A failure while closing overrides an earlier Success with Fail.
                try {
                    if (zip != null) {
                        zip.close();
                    }
                } catch (Exception ignored) {
                    result = DownloadResult.Fail;
                }
            }

            if (result != ContentFetcher.DownloadResult.Success) {
                deleteExtractedDir();
            }

            return result;
        }

        /**
         * Store stage: extracts the zip written by the Download stage into the base folder.
         */
        DownloadResult unzipArchive() {
            return this.unzip(ContentFetcher.getZipPath(),
                              ContentFetcher.getBaseDir());
        }

        /**
         * Download stage. Here only creating the target file can give DiskFull; downloadUrl
         * already maps its own errors to results.
         */
        DownloadResult downloadContents() {
            DownloadResult result;

            try {
                File zipFile = ContentFetcher.createTargetFile();
                String url = ContentFetcher.this.buildUrl();
                result = url != null ? this.download(url, zipFile): DownloadResult.Fail;
            } catch (IOException e) {
                result = ContentFetcher.DownloadResult.DiskFull;
            } catch (Exception e) {
                result = ContentFetcher.DownloadResult.Fail;
            }

            return result;
        }

        DownloadResult download(String url, File dest) {
            return this.downloadUrl(url, dest, false);
        }

        /**
         * GETs url, following redirects, into dest (appending when append is true) or, with no
         * dest, into memory kept in data. It returns NotFound for 404, Fail for other 4xx/5xx
         * codes or any exception, DiskFull when a file write fails, and Cancel when the task is
         * flagged between chunks.
         */
        DownloadResult downloadUrl(String url, File dest, boolean append) {
            if (url == null) {
                return DownloadResult.Fail;
            }

            OutputStream output = null;
            InputStream is = null;
            HttpURLConnection connection = null;
            // Reports 0% on the calling thread before connecting.
            this.onProgressUpdate(0);

            DownloadResult result = DownloadResult.Success;
            try {
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setAllowUserInteraction(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.connect();

                int responseCode = connection.getResponseCode();
                // These early returns still run the finally block, which closes the streams and
                // disconnects.
                if (responseCode == 404) {
                    return DownloadResult.NotFound;
                } else if (responseCode >= 400 && responseCode < 600) {
                    // Client or Server Error
                    return DownloadResult.Fail;
                }

                is = new BufferedInputStream(connection.getInputStream());

                if (dest != null) {
                    // append false truncates the empty file made by createTargetFile.
                    output = new FileOutputStream(dest, append);
                } else {
                    output = new ByteArrayOutputStream();
                }

                byte data[] = new byte[4096];
                int count;
                long received = 0;
                // This is -1 when the server sends no length, and progress then stays at 0.
                long length = connection.getContentLengthLong();
                while ((count = is.read(data)) != -1) {
                    // Checked after each read, so a cancel stops the transfer within one more 4 KB
                    // chunk.
                    if (this.cancelled) {
                        return DownloadResult.Cancel;
                    }

                    try {
                        output.write(data, 0, count);
                    } catch (IOException ex) {
                        // A failed write to memory counts as Fail, and a failed write to the file
                        // counts as DiskFull.
                        if (output instanceof ByteArrayOutputStream) {
                            return DownloadResult.Fail;
                        }
                        return DownloadResult.DiskFull;
                    }

                    received += count;
                    // The product is computed in long before dividing; for example, 3,000 of
                    // 12,000 bytes gives 3,000*100/12,000 = 25.
                    Integer[] progress = {length > 0 ? (int) (received * 100 / length) : 0};
                    // This runs on the executor thread, so the listener gets these updates off the
                    // UI thread.
                    this.onProgressUpdate(progress);
                }

                if (result == DownloadResult.Success) {
                    output.flush();
                    if (output instanceof ByteArrayOutputStream) {
                        ContentFetcher.this.data = ((ByteArrayOutputStream) output).toByteArray();
                    }
                }
            } catch (Exception e) {
                result = DownloadResult.Fail;
            } finally {
                // Each close is guarded on its own, so one failure does not skip the others.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                }
            }
            return result;
        }

        /**
         * Runs a stage and then delivers its result, both on the executor thread.
         */
        private class StageRunnable implements Runnable {
            private final DownloadStep stage;

            public StageRunnable(DownloadStep stage) {
                this.stage = stage;
            }

            @Override
            public void run() {
                DownloadResult result = DownloadTask.this.runStage(stage);
                DownloadTask.this.onPostResult(result);
            }
        }

        /**
         * Each stage gets its own single-thread executor; calling shutdown right after submitting
         * lets the thread end once the stage finishes, without blocking the caller.
         */
        void execute2(DownloadStep stage) {
            this.onPreExecute();

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new StageRunnable(stage));
            executor.shutdown();
        }

        /**
         * Clears data and posts a 0% update to the main thread through a short-lived thread.
         */
        protected void onPreExecute() {
            ContentFetcher.this.data = null;
            new Thread(this::postNotify).start();
        }

        /**
         * Uses the value when exactly one is given, and 0 otherwise.
         */
        protected void onProgressUpdate(Integer... progress) {
            int value = 0;
            if (progress.length == 1) {
                value = progress[0];
            }
            listener.onProgress(value);
        }

        /**
         * A cancelled task's result is dropped, because finishWith already reported for whoever
         * cancelled it.
         */
        protected void onPostResult(DownloadResult result) {
            if (this.cancelled) {
                return;
            }
            if (result == ContentFetcher.DownloadResult.Success) {
                // Each defined step reaches break, so a success passes through unchanged.
                switch(ContentFetcher.this.step) {
                    case Init:   // Fall-through
                    case Download: // Fall-through
                    case Store:
                        break;
                    default:
                        ContentFetcher.this.finishWith(DownloadResult.Fail); return;
                }
                ContentFetcher.this.finishWith(result);
            } else {
                ContentFetcher.this.finishWith(result);
            }
        }
    }

    /**
     * The per-year internal folder that holds both the zip and the extracted folder.
     */
    static String getBaseDir() {
        return AppConstants.getInternalYearDir(EpsonApplication.getInstance());
    }

    /**
     * For example, contentId "c01" gives <base dir>c01.zip.
     */
    static String getZipPath() {
        return String.format("%s%s.zip", getBaseDir(), contentId);
    }

    public static void deleteZip() {
        try {
            File file = new File(ContentFetcher.getZipPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the contents recursively, then the folder itself; all errors are swallowed.
     */
    public static void deleteExtractedDir() {
        try {
            File dstFolder = new File(String.format("%s%s/",
                                                    ContentFetcher.getBaseDir(),
                                                    contentId));
            if (dstFolder.exists() && dstFolder.isDirectory()) {
                File[] files = dstFolder.listFiles();
                if (files != null) {
                    for(int i = 0; i < files.length; ++i) {
                        deleteRecursively(files[i]);
                    }
                }
                dstFolder.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Depth-first: children go before their folder, since File.delete fails on a folder that still
     * has entries; failures are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The content server's archive folder: under the "ContentServerUrlKey" setting when that holds
     * a URL, else the production host.
     */
    public static String getBaseUrl() {
        String setting = EpsonApplication.getAppContext() == null ? null
                : PreferenceManager.getDefaultSharedPreferences(EpsonApplication.getAppContext())
                        .getString("ContentServerUrlKey", null);
        // startsWith("http") also accepts https values; any other stored value falls back to the
        // fixed host.
        if (setting != null && setting.startsWith("http")) {
            // Adds a slash only when it is missing, so a setting with or without a trailing slash
            // gives the same folder URL.
            return (setting.endsWith("/") ? setting : setting + "/") + "contents/nenga/";
        }
        return "https://content-host.example/contents/nenga/";
    }

    /**
     * createNewFile leaves an existing file in place, and the download then overwrites it; its
     * IOException becomes DiskFull in downloadContents.
     */
    static File createTargetFile() throws IOException {
        File targetFile = new File(getZipPath());
        Objects.requireNonNull(targetFile.getParentFile()).mkdirs();
        targetFile.createNewFile();
        return targetFile;
    }

    /**
     * Writes the static id and flag, so constructing a second fetcher also changes them for the
     * first one.
     */
    public ContentFetcher(String contentId, boolean premium) {
        ContentFetcher.contentId = contentId;
        ContentFetcher.premium = premium;
    }

    /**
     * Runs on the thread started by finishWith; it records the result, then reports it with the
     * current step.
     */
    private void notifyResult(ContentFetcher.DownloadResult result) {
        this.result = result;
        this.listener.onResult(result, this.step);
    }

    DownloadTask createTask() {
        return new DownloadTask();
    }

    /**
     * User cancel: Cancel is reported at once, and the running transfer sees the flag and stops.
     */
    public void cancel() {
        finishWith(ContentFetcher.DownloadResult.Cancel);
    }

    void cancelTask() {
        task.setCancelled(true);
    }

    /**
     * Single exit for every outcome: it flags the current task so the task's later report is
     * dropped, deletes the zip unless the result is Success, and calls the listener on a new
     * thread.
     */
    void finishWith(ContentFetcher.DownloadResult result) {
        new StringBuilder().append("\ud83d\udc38 ").append(result).append(":").append(step);
        cancelTask();
        if (result != ContentFetcher.DownloadResult.Success) {
            ContentFetcher.deleteZip();
        }

        new Thread(() -> this.notifyResult(result)).start();
    }

    /**
     * For example, base URL B, year text Y and id c01 give BY/free/c01.zip, or BY/premium/c01.zip
     * when premium is set.
     */
    String buildUrl() {
        if (premium) {
            return String.format("%s%s%s/%s.zip",
                                 getBaseUrl(), AppConstants.getCurrentYearText(), "/premium", contentId);
        } else {
            return String.format("%s%s%s/%s.zip",
                                 getBaseUrl(), AppConstants.getCurrentYearText(), "/free", contentId);
        }
    }


    /**
     * Starts the Init stage; the caller starts Download and Store itself after the stage before
     * reports Success.
     */
    public void initialize(FetchListener listener) {
        this.listener = listener;
        this.start2(DownloadStep.Init);
    }

    /**
     * Reported as Interrupted; like cancel, it deletes the zip and drops the running task's own
     * result.
     */
    public void interrupt() {
        this.finishWith(DownloadResult.Interrupted);
    }

    public void startDownload(FetchListener listener) {
        this.listener = listener;
        this.start2(DownloadStep.Download);
    }

    /**
     * Resets step and result before the task runs, so the report names this stage.
     */
    void start2(DownloadStep stage) {
        this.step = stage;
        this.result = DownloadResult.None;
        this.task = this.createTask();
        this.task.execute2(stage);
    }

    public void startStore(FetchListener listener) {
        this.listener = listener;
        this.start2(DownloadStep.Store);
    }

    /**
     * onProgress carries 0 to 100; onResult carries the stage that produced the result and is
     * called on a background thread.
     */
    public interface FetchListener {
        void onProgress(int percent);
        void onResult(ContentFetcher.DownloadResult result, ContentFetcher.DownloadStep step);
    }
}
