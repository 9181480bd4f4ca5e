/*
 * Static helpers that copy and read files on Android. They copy from a content Uri, between file
 * paths, and out of the app's assets or private files directory, and they read and write text.
 * Copies stream in fixed-size chunks, with copyStream as the shared loop for the asset and
 * files-directory copies. Of the public helpers only copyUriToFile and copyFile throw IOException.
 * The others swallow errors and return false, an empty or partial string, or nothing.
 */
package app.glyph;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import app.util.AppConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class FileUtils {

    public static void copyUriToFile(Context context, Uri uri, String toPath) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        // Opened through the ContentResolver, so a content Uri from a picker can be read without
        // knowing a file path.
        try (InputStream is = contentResolver.openInputStream(uri)) {

            File outputFile = new File(toPath);

            // Any existing target is removed first; the output stream then creates a new file.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            try (OutputStream os = new FileOutputStream(outputFile)) {

                int len;
                byte[] buf = new byte[1024];
                while (0 < (len = is.read(buf))) {
                    os.write(buf, 0, len);
                }
            }
        }
    }

    public static void copyFile(String fromPath, String toPath) throws IOException {
        File f1 = new File(fromPath);
        File f2 = new File(toPath);

        // A missing source makes this a silent no-op, and the target is left untouched.
        if (f1.exists()) {
            if (f2.exists()) {
                f2.delete();
            }

            try (InputStream is = new FileInputStream(f1);
                 OutputStream os = new FileOutputStream(f2)) {

                int len;
                byte[] buf = new byte[1024];
                while (0 < (len = is.read(buf))) {
                    os.write(buf, 0, len);
                }
            }
        }
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Reads until read reports -1 at end of stream, writing exactly the number of bytes each
        // read returned.
        byte[] buf = new byte[8192];        // 適当なバッファサイズを選ぶ

        int length = 0;
        while (true) {
            length = is.read(buf);
            if (length == -1) {
                break;
            }

            os.write(buf, 0, length);
        }
    }

    //
    //  アセットファイルを複製する。
    //
    //  fromPath : assetBaseUrl を先頭に含むパス
    //
    static public boolean copyAsset(String fromPath, String toPath, Context context) {
        try {
            // assetsフォルダーからファイルを開く
            InputStream is = context.getAssets().open(fromPath.substring(AppConstants.assetBaseUrl.length()));
            try {
                // 外部の書き出し予定パスの準備
                File f2 = new File(toPath);

                // デバイスの外部へファイルをコピー
                OutputStream os = new FileOutputStream(f2);
                try {
                    copyStream(is, os);

                    // The nested finally blocks close the output and then the input even when the
                    // copy throws. Any IOException ends in false.
                    os.flush();
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }

            return true;
        }
        catch (IOException ignored) {
            return false;
        }
    }

    static public void copyFromFilesDir(String fromPath, String toPath, Context context) {
        //  filesフォルダーのファイルを複製する。
        //
        //  fromPath : assetBaseUrl を先頭に含むパス
        //
        InputStream is = null;
        OutputStream os = null;

        // Same prefix rule as copyAsset, but the remaining path is resolved under the app's
        // private files directory.
        try {
            // filesフォルダーからファイルを開く
            File f1 = new File(context.getFilesDir(), fromPath.substring(AppConstants.assetBaseUrl.length()));
            is = new FileInputStream(f1);

            // 外部の書き出し予定パスの準備
            File f2 = new File(toPath);

            // デバイスの外部へファイルをコピー
            os = new FileOutputStream(f2);
            // Errors are swallowed, so the method returns normally whether or not the copy
            // happened.
            copyStream(is, os);
        }
        catch (IOException ignored) {
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

            // The output is flushed before closing; an exception here is ignored as well.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean exists2(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static String readText(File file) {
        StringBuilder sb = new StringBuilder();

        // A missing file, any exception or running out of memory all return the text gathered so
        // far, often an empty string.
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                try {
                    // Lines are read as UTF-8 and appended without separators, so a file holding
                    // "a\nb" yields "ab".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    String str;
                    while ((str = reader.readLine()) != null) {
                        sb.append(str);
                    }
                    reader.close();
                } finally {
                    is.close();
                }
            }
            catch (OutOfMemoryError | Exception ignored) {
            }
        }

        return sb.toString();
    }

    public static String readTextFromPath(String path) {
        return readText(new File(path));
    }

    public static String readAssetText(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();

        AssetManager am = context.getAssets();
        // Unlike readText, this decodes with the platform default charset. Lines are still joined
        // without separators, and an open or read error returns what was read so far.
        try (InputStream is = am.open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        }
        catch (IOException ignored) {
        }

        return sb.toString();
    }
// -------------------------------
// 資産ファイルの文字列読み込み
// -------------------------------
    public static String readAssetAsString(Context context, String filename) {
        String string = "";

        if(context != null) {
            try (InputStream is = context.getAssets().open(filename)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copyStream(is, bos);
                byte[] buffer = bos.toByteArray();

                // Keeps the whole content byte for byte, line breaks included, and decodes it with
                // the platform default charset. A null context or an error gives an empty string.
                string = new String(buffer);
            }
            catch (IOException ignored){ }
         }

        return string;
    }

    public static void writeText(String text, String path) {
        File file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter truncates the file and writes with the platform default charset; errors
            // are dropped.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsoluteFile()))) {
                bw.write(text);
            }
        }
        catch (IOException ignored) {
        }
    }
}
