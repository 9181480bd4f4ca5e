/*
 * Runs CsvImport on files written to the cache directory and checks both the ErrorCode that load
 * returns and the field map it builds; one test feeds an encrypted zip through ZipDecryptStream
 * instead. Each file is addressed by a file Uri, and the MIME table is filled in setUp before any
 * import runs.
 */
package app.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.robolectric.RuntimeEnvironment;

import app.contact.AddressBookField;
import app.contact.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {
    /**
     * One header, two data rows and a blank line between them: the second row breaks the name
     * length limit and carries a four-digit postcode.
     */
    private static final String CSV = "姓,名,フリガナ,敬称,郵便番号,住所１,住所２\r\n"
            + "山田,太郎,やまだ たろう,閣下,123-4567,東京都千代田区1-2-3,\"ビル,5F\"\r\n"
            + "\r\n"
            + "寿限無寿限無五劫の擦り切れ,花子,ハナコ,殿,1234,大阪府,\r\n";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The host's MIME table (a device knows csv and zip).
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("csv", "text/csv");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("zip", "application/zip");
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Checks the load result first, so each test states the error it expects even when rows still
     * load.
     */
    private CsvImport load(File file, ErrorCode expected) {
        CsvImport csv = new CsvImport(context, Uri.fromFile(file));
        assertEquals(expected, csv.load());
        return csv;
    }

    /**
     * Rows are keyed by row number and hold one string per AddressBookField, in ordinal order; the
     * raw Map needs the unchecked cast.
     */
    private static String cell(Map map, int row, AddressBookField field) {
        return ((List<String>) map.get(row)).get(field.ordinal());
    }

    @Test
    public void headerLabelsMapToFieldsAndValuesFollowTheRules() throws Exception {
        Map map = load(write("a.csv", CSV.getBytes(StandardCharsets.UTF_8)), ErrorCode.OverStringsError).getFieldMap();
        // The blank line gets no key, so the second data row is read as row 2.
        assertEquals(3, map.size());
        assertEquals("山田", cell(map, 1, AddressBookField.FamilyName));
        assertEquals("太郎", cell(map, 1, AddressBookField.FirstName));
        // The hyphen is removed, and a short code is padded with leading zeros, so 1234 becomes
        // 0001234.
        assertEquals("1234567", cell(map, 1, AddressBookField.Postcode));
        assertEquals("ビル,5F", cell(map, 1, AddressBookField.Address2));
        // The furigana turns from hiragana into katakana, and its ASCII space becomes an
        // ideographic space.
        assertEquals("ヤマダ\u3000タロウ", cell(map, 1, AddressBookField.Furigana));
        // An honorific outside the list becomes the default; a name over 10 characters is dropped
        // (reported as OverStringsError, the rows still load).
        assertEquals("様", cell(map, 1, AddressBookField.TitleName));
        assertEquals("", cell(map, 2, AddressBookField.FamilyName));
        assertEquals("殿", cell(map, 2, AddressBookField.TitleName));
        assertEquals("0001234", cell(map, 2, AddressBookField.Postcode));
    }

    @Test
    public void shiftJisFileReadsLikeUtf8() throws Exception {
        // The same text encoded as Shift_JIS must be detected and decoded to the same cells.
        Map map = load(write("s.csv", CSV.getBytes(Charset.forName("Shift_JIS"))), ErrorCode.OverStringsError).getFieldMap();
        assertEquals("東京都千代田区1-2-3", cell(map, 1, AddressBookField.Address1));
    }

    @Test
    public void headerThatDecodesBothWaysIsRefused() throws Exception {
        // An all-ASCII header reads the same in UTF-8 and Shift_JIS, so the encoding cannot be
        // told apart.
        load(write("ascii.csv", "name,zip\r\nA,1\r\n".getBytes(StandardCharsets.UTF_8)), ErrorCode.CharCodeError);
    }

    @Test
    public void headerWithoutKnownLabelIsNoFieldError() throws Exception {
        // Neither label names a field, so nothing can be mapped.
        load(write("n.csv", "メモ,備考\r\nあ,い\r\n".getBytes(StandardCharsets.UTF_8)), ErrorCode.NoFieldError);
    }

    @Test
    public void encryptedZipWithDataDescriptorReadsBack() throws Exception {
        // zip -P pw of c.csv: an encrypted, deflated entry followed by a data descriptor.
        byte[] zip = Base64.getDecoder().decode("UEsDBBQACQAIANBKkV0AANBKAAAAAC0AAAAFABwAYy5jc3ZVVAkAA9ipI2vYqSNrdXgLAAEEAAAAAAQAAAAA"
                + "8Pm5/i/lGPEpIPHB5lMj8CGEq/VwADG3Ynx/4l9EdW9QSwcI8IkPBCAAAAAtAAAAUEsBAh4DFAAJAAgA0EqRXfCJDwQgAAAALQAAAAUA"
                + "GAAAAAAAAQAAAKSBAAAAAGMuY3N2VVQFAAPYqSNrdXgLAAEEAAAAAAQAAAAAUEsFBgAAAAABAAEASwAAAG8AAAAAAA==");
        // ZipDecryptStream decrypts with the password pw, and ZipInputStream reads the plain
        // archive from it: one entry whose text is three copies of a two-line CSV.
        try (ZipInputStream in = new ZipInputStream(new ZipDecryptStream(new ByteArrayInputStream(zip), "pw"))) {
            assertEquals("c.csv", in.getNextEntry().getName());
            assertEquals("name,zip\r\nA,1\r\n".repeat(3), new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            assertNull(in.getNextEntry());
        }
    }
}
