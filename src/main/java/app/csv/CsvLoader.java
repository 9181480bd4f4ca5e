/*
 * Turns a CSV document named by a Uri into the records map, reading either a plain CSV file or an
 * encrypted archive. load() chooses the path from the scheme and MIME type and opens the source
 * twice. It detects the charset from the first line of one copy and hands the other copy to
 * readRecords, which runs CsvMapReader and stores its map in records. For an archive, unzipContent
 * decrypts through ZipDecryptStream keyed by FormTables, keeps the last entry in memory and
 * records failures in status. Callers read getRecords() and isUnzipped() after load() returns.
 */
package app.csv;

import app.contact.ErrorCode;
import app.contact.FormTables;
import app.contact.TextEncoding;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CsvLoader {
    private final Context context;
    private final Uri uri;

    /**
     * Supplies the archive key and the charset names readRecords decodes with; detectCharset
     * builds its own FormTables instances instead.
     */
    private final FormTables helper;
    /**
     * Starts as NoError and only unzipContent changes it; load returns it when unzipping yields no
     * bytes.
     */
    private ErrorCode status;
    /**
     * Replaced by the parser's map only when parsing succeeds, so a failed parse keeps the earlier
     * map.
     */
    private Map records;
    private boolean unzipped;

    public CsvLoader(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.context = context;
        this.uri = uri;
        this.records = new LinkedHashMap();
        this.status = ErrorCode.NoError;
        this.helper = new FormTables();
    }

    /**
     * Returns the field itself, so callers see the map last stored by readRecords.
     */
    public final Map getRecords() {
        return this.records;
    }

    public final boolean isUnzipped() {
        return this.unzipped;
    }

    /**
     * Gives NotReadError for a missing resolver, an unusable scheme or a first stream that will
     * not open. Gives CharCodeError when the first line fails detection and TypeFileError for
     * exceptions escaping the steps below. Gives the unzip status when an archive yields nothing,
     * and otherwise readRecords' result.
     */
    public final ErrorCode load() {
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            String scheme = this.uri.getScheme();
            if (contentResolver == null) {
                return ErrorCode.NotReadError;
            }
            // String.valueOf turns a null scheme into "null", which matches neither scheme, so the
            // sentinel comes back.
            String mimeType = resolveMimeType(contentResolver, String.valueOf(scheme));
            if (Intrinsics.areEqual(mimeType, "NotReadError")) {
                return ErrorCode.NotReadError;
            }
            // The first stream is parsed into records, the second one only probes the charset.
            InputStream stream = null;
            InputStream inputStream = null;
            try {
                // Any other type, including "null" for an unknown type or extension, is treated as
                // an encrypted archive; the scheme is content or file here, as other schemes
                // returned above.
                if (Intrinsics.areEqual(mimeType, "text/csv") || Intrinsics.areEqual(mimeType, "text/comma-separated-values")) {
                    if (Intrinsics.areEqual(scheme, "content")) {
                        try {
                            // Two opens are needed because detection consumes bytes; only the
                            // first is guarded, so a failing second open lands in the
                            // TypeFileError handler.
                            stream = contentResolver.openInputStream(this.uri);
                        } catch (Exception e) {
                            return ErrorCode.NotReadError;
                        }
                        inputStream = contentResolver.openInputStream(this.uri);
                    } else if (Intrinsics.areEqual(scheme, "file")) {
                        try {
                            String path = this.uri.getPath();
                            // A null path makes the FileInputStream constructor throw, which is
                            // reported as NotReadError.
                            stream = new FileInputStream(path != null ? new File(path) : null);
                        } catch (Exception e) {
                            return ErrorCode.NotReadError;
                        }
                        String path = this.uri.getPath();
                        inputStream = new FileInputStream(path != null ? new File(path) : null);
                    }
                } else {
                    byte[] zip = unzipContent(this.context, this.uri);
                    // Null means an unsupported scheme, a failure before any entry was read, or an
                    // archive with no entries; in the last case status is still NoError, so load
                    // returns NoError with records empty.
                    if (zip == null) {
                        return this.status;
                    }
                    try {
                        stream = new ByteArrayInputStream(zip);
                    } catch (Exception e) {
                        return ErrorCode.NotReadError;
                    }
                    // Both streams wrap the same decrypted array, so the probe and the parse see
                    // identical bytes.
                    this.unzipped = true;
                    inputStream = new ByteArrayInputStream(zip);
                }
                // openInputStream can return null for a content Uri; that ends as NotReadError.
                if (stream == null) {
                    return ErrorCode.NotReadError;
                } else if (inputStream != null) {
                    // Only the probe stream's first line is read, so stream is still at its start
                    // for readRecords.
                    TextEncoding charset = detectCharsetFromStream(inputStream);
                    if (charset == null) {
                        return ErrorCode.CharCodeError;
                    } else if (charset == TextEncoding.ShiftJIS || charset == TextEncoding.UTF8) {
                        // charset.name() passes the enum constant's name, which readRecords maps
                        // back to a FormTables charset name.
                        return readRecords(stream, charset.name());
                    } else {
                        return ErrorCode.CharCodeError;
                    }
                } else {
                    return ErrorCode.NotReadError;
                }
            } catch (Exception e) {
                return ErrorCode.TypeFileError;
            } finally {
                // On the parse path readRecords has already closed stream; an exception from
                // either close here goes to the outer handler.
                if (stream != null) {
                    stream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Lets checked exceptions from close() propagate without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Content Uris ask the resolver, while file Uris look up the lower-cased extension of the Uri
     * text, so "list.CSV" is looked up as "csv". A missing type becomes the text "null", and any
     * other scheme gets the "NotReadError" sentinel that load checks.
     */
    private final String resolveMimeType(ContentResolver contentResolver, String scheme) {
        if (Intrinsics.areEqual(scheme, "content")) {
            return String.valueOf(contentResolver.getType(this.uri));
        }
        if (Intrinsics.areEqual(scheme, "file")) {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(this.uri.toString());
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            Intrinsics.checkNotNull(fileExtensionFromUrl);
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase = fileExtensionFromUrl.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            return String.valueOf(singleton.getMimeTypeFromExtension(lowerCase));
        }
        return "NotReadError";
    }

    /**
     * Reads every entry, but each one replaces data, so with entries a.csv then b.csv only the
     * bytes of b.csv come back. A failure sets BrokenFileError and returns what earlier entries
     * left, possibly null. A null or other scheme sets NotReadError and returns null. The two
     * scheme branches differ only in how the stream is opened.
     */
    private final byte[] unzipContent(Context context, Uri uri) {
        ZipInputStream zipInputStream;
        byte[] data = null;
        String scheme = uri.getScheme();
        ZipDecryptStream decryptStream = null;
        if (scheme != null) {
            // 3143036 and 951530617 are the hash codes of "file" and "content".
            int hashCode = scheme.hashCode();
            if (hashCode != 3143036) {
                if (hashCode == 951530617 && scheme.equals("content")) {
                    try {
                        ContentResolver resolver = context.getContentResolver();
                        InputStream openInputStream = resolver.openInputStream(uri);
                        if (openInputStream != null) {
                            // A null stream leaves decryptStream null, so checkNotNull throws and
                            // the open handler below reports BrokenFileError.
                            decryptStream = new ZipDecryptStream(openInputStream, this.helper.getConstantKey());
                        }
                        Intrinsics.checkNotNull(decryptStream);
                        zipInputStream = new ZipInputStream(decryptStream);
                        try {
                            for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                                String separator = File.separator;
                                String canonicalPath = new File(separator, nextEntry.getName()).getCanonicalPath();
                                Intrinsics.checkNotNull(canonicalPath);
                                Intrinsics.checkNotNull(separator);
                                // This IllegalStateException is an Exception, so the read-error
                                // handler below reports it as BrokenFileError.
                                if (!StringsKt.startsWith(canonicalPath, separator, false)) {
                                    throw new IllegalStateException("File is outside extraction target directory.".toString());
                                }
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] chunk = new byte[1024];
                                while (true) {
                                    int read = zipInputStream.read(chunk);
                                    if (read == -1) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(chunk, 0, read);
                                }
                                data = byteArrayOutputStream.toByteArray();
                            }
                            // A failing close after a full read sets BrokenFileError but still
                            // returns data, and load parses that data because it reads status only
                            // when data is null.
                            try {
                                zipInputStream.close();
                                decryptStream.close();
                            } catch (Exception closeError) {
                                this.status = ErrorCode.BrokenFileError;
                            }
                        } catch (Exception readError) {
                            this.status = ErrorCode.BrokenFileError;
                            try {
                                zipInputStream.close();
                                decryptStream.close();
                                return data;
                            } catch (Exception closeError) {
                                this.status = ErrorCode.BrokenFileError;
                                return data;
                            }
                        } catch (Throwable th) {
                            try {
                                zipInputStream.close();
                                decryptStream.close();
                                throw th;
                            } catch (Exception closeError) {
                                this.status = ErrorCode.BrokenFileError;
                            }
                        }
                        return data;
                    } catch (Exception openError) {
                        this.status = ErrorCode.BrokenFileError;
                        return data;
                    }
                }
            } else if (scheme.equals("file")) {
                // A null path makes new FileInputStream throw, which the open handler below
                // reports as BrokenFileError.
                String path = uri.getPath();
                try {
                    decryptStream = new ZipDecryptStream(new FileInputStream(path), this.helper.getConstantKey());
                    zipInputStream = new ZipInputStream(decryptStream);
                    try {
                        for (ZipEntry nextEntry = zipInputStream.getNextEntry(); nextEntry != null; nextEntry = zipInputStream.getNextEntry()) {
                            String separator = File.separator;
                            String canonicalPath = new File(separator, nextEntry.getName()).getCanonicalPath();
                            Intrinsics.checkNotNull(canonicalPath);
                            Intrinsics.checkNotNull(separator);
                            if (!StringsKt.startsWith(canonicalPath, separator, false)) {
                                throw new IllegalStateException("File is outside extraction target directory.".toString());
                            }
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] chunk = new byte[1024];
                            while (true) {
                                int read = zipInputStream.read(chunk);
                                if (read == -1) {
                                    break;
                                }
                                byteArrayOutputStream.write(chunk, 0, read);
                            }
                            data = byteArrayOutputStream.toByteArray();
                        }
                        try {
                            zipInputStream.close();
                            decryptStream.close();
                        } catch (Exception closeError) {
                            this.status = ErrorCode.BrokenFileError;
                        }
                    } catch (Exception readError) {
                        this.status = ErrorCode.BrokenFileError;
                        try {
                            zipInputStream.close();
                            decryptStream.close();
                            return data;
                        } catch (Exception closeError) {
                            this.status = ErrorCode.BrokenFileError;
                            return data;
                        }
                    } catch (Throwable th) {
                        try {
                            zipInputStream.close();
                            decryptStream.close();
                            throw th;
                        } catch (Exception closeError) {
                            this.status = ErrorCode.BrokenFileError;
                        }
                    }
                    return data;
                } catch (Exception openError) {
                    this.status = ErrorCode.BrokenFileError;
                    return data;
                }
            }
        }
        // Reached for a null scheme or any scheme other than content and file.
        this.status = ErrorCode.NotReadError;
        return null;
    }

    // Reads the first line, up to CR or LF, and detects its charset.
    private final TextEncoding detectCharsetFromStream(InputStream inputStream) {
        // An empty first line, from an empty stream or a leading line break, leaves firstLine null
        // and detectCharset answers null. An IOException also gives null, and load reports both
        // cases as CharCodeError.
        ArrayList lineBytes = new ArrayList();
        byte[] buffer = new byte[1];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0 || buffer[0] == 13 || buffer[0] == 10) {
                    break;
                }
                lineBytes.add(Byte.valueOf(buffer[0]));
            }
        } catch (IOException e) {
            return null;
        }
        int size = lineBytes.size();
        byte[] firstLine = null;
        if (size > 0) {
            byte[] bytes = new byte[size];
            int count = lineBytes.size();
            for (int i = 0; i < count; i++) {
                Object obj = lineBytes.get(i);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                bytes[i] = ((Number) obj).byteValue();
            }
            firstLine = bytes;
        }
        return detectCharset(firstLine);
    }

    /**
     * An encoding fits when the line round-trips through it; ShiftJIS or UTF8 is returned only
     * when it alone fits, and null when both or neither do.
     */
    private final TextEncoding detectCharset(byte[] data) {
        boolean isSJIS = false;
        boolean isUTF8 = false;
        if (data != null && data.length != 0) {
            isSJIS = canDecodeAs(data, new FormTables().getShiftJisCharsetName());
            isUTF8 = canDecodeAs(data, new FormTables().getUtf8CharsetName());
        }
        if (isSJIS && !isUTF8) {
            return TextEncoding.ShiftJIS;
        }
        if (isSJIS || !isUTF8) {
            return null;
        }
        return TextEncoding.UTF8;
    }

    /**
     * Undecodable sequences are replaced while decoding, so they fail the byte comparison; an
     * unknown charset name makes Charset.forName throw.
     */
    private final boolean canDecodeAs(byte[] data, String charsetName) {
        if (data == null) {
            return false;
        }
        Charset forName = Charset.forName(charsetName);
        Intrinsics.checkNotNullExpressionValue(forName, "forName(...)");
        String decoded = new String(data, forName);
        Charset forName2 = Charset.forName(charsetName);
        Intrinsics.checkNotNullExpressionValue(forName2, "forName(...)");
        byte[] bytes = decoded.getBytes(forName2);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return Arrays.equals(bytes, data);
    }

    /**
     * Accepts only the enum names "UTF8" and "ShiftJIS". Returns NoDataError when the parser found
     * no records and BrokenFileError when it throws. The stream is closed in every case, and an
     * IOException from that close reaches load, which reports TypeFileError.
     */
    private final ErrorCode readRecords(InputStream inputStream, String charsetName) throws IOException {
        ErrorCode errorCode = ErrorCode.NoError;
        if (!Intrinsics.areEqual(charsetName, "UTF8") && !Intrinsics.areEqual(charsetName, "ShiftJIS")) {
            return ErrorCode.CharCodeError;
        }
        try {
            this.records = new CsvMapReader(new BufferedReader(new InputStreamReader(inputStream, Intrinsics.areEqual(charsetName, "UTF8") ? this.helper.getUtf8CharsetName() : this.helper.getShiftJisCharsetName()))).parseAll();
            if (this.records.isEmpty()) {
                errorCode = ErrorCode.NoDataError;
            }
            return errorCode;
        } catch (Exception e) {
            inputStream.close();
            return ErrorCode.BrokenFileError;
        } finally {
            inputStream.close();
        }
    }
}
