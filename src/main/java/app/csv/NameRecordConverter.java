/*
 * Normalizes one parsed CSV address-book table into the converter's column layout. The table is a
 * map from AddressBookField ordinal to a column list, where entry 0 is the header label and
 * entries 1 onward are data rows. convertRecord is the only entry point. It first merges the
 * temporary address, name and reading columns into their target columns and fills in nickname
 * honorifics, writing these back into the input map. It then walks every field in
 * AddressBookField.getLookup() to convert, validate or length-limit each column into the shared
 * resultMap, and finishes by splitting full names that sit in only one of the family or first name
 * columns.
 */
package app.csv;

import app.contact.AddressBookField;
import app.contact.ErrorCode;
import app.contact.FormTables;
import app.contact.NameField;
import app.contact.TextConverter;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NameRecordConverter {
    /**
     * Set by truncate whenever a value is too long and replaced with an empty string. Nothing
     * resets it, so it reports whether any value was dropped since this instance was created.
     */
    private boolean truncated;
    private final TextConverter converter = new TextConverter();
    private final FormTables defaults = new FormTables();
    /**
     * Output of convertRecord, keyed by field ordinal. This field is never cleared, so a second
     * call on the same instance writes into the same map the first call returned.
     */
    private Map<Integer, List<String>> resultMap = new LinkedHashMap();
    /**
     * Stays NoError unless the name or reading merge in convertRecord catches an exception; later
     * calls do not reset it.
     */
    private ErrorCode errorCode = ErrorCode.NoError;

    /**
     * Builds a placeholder column of i entries: the field's label at index 0 followed by i - 1
     * empty rows, so a nickname slot without data still has a column to read.
     */
    private final List<String> createNameList(AddressBookField addressBookField, int i) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(addressBookField.label());
        for (int i2 = 1; i2 < i; i2++) {
            arrayList.add("");
        }
        return arrayList;
    }

    /**
     * Computes the title for row i2 of nickname slot i and appends it to list; convertRecord calls
     * it with i2 running from 0 upward, so add(i2, ...) always appends. Row 0 is the header: a
     * non-empty existing title header is kept, otherwise one is built from the one-based slot
     * number. A data row whose first and family names are both empty gets an empty title.
     * Otherwise the row keeps its title only if it is one of FormTables' honorific suffixes, and
     * anything else, including empty or null, becomes the default honorific.
     */
    private final List<String> appendNameField(List<String> list, ArrayList<List<String>> firstNameLists, ArrayList<List<String>> familyNameLists, List<String> titles, int i, int i2) {
        List<String> firstNames = firstNameLists.get(i);
        List<String> familyNames = familyNameLists.get(i);
        String honorific = null;
        String firstName = firstNames != null ? firstNames.get(i2) : null;
        String familyName = familyNames != null ? familyNames.get(i2) : null;
        String title = titles != null ? titles.get(i2) : null;
        if (i2 == 0) {
            if (title == null || title.length() == 0) {
                list.add(i2, "敬称(連名" + normalizeSpaces(String.valueOf(i + 1)) + ")");
            } else {
                list.add(i2, title);
            }
        } else if ((firstName == null || firstName.length() == 0) && (familyName == null || familyName.length() == 0)) {
            list.add(i2, "");
        } else {
            if (title != null) {
                if (title.length() != 0 && kotlin.collections.ArraysKt.contains(new FormTables().getHonorificSuffixes(), title)) {
                    honorific = title;
                }
            }
            list.add(i2, honorific != null ? honorific : new FormTables().getDefaultHonorific());
        }
        return list;
    }

    /**
     * Returns str unchanged when it fits within i characters. A longer value is not cut to a
     * prefix but replaced by an empty string, and the loss is recorded in truncated; with a limit
     * of 10, a 12-character value becomes empty.
     */
    private final String truncate(String str, int i) {
        if (str.length() <= i) {
            return str;
        }
        this.truncated = true;
        return "";
    }

    /**
     * Produces a fixed-width postcode: digits are collected in order, collection stops once the
     * configured postal digit count is reached, then the result is left-padded with zeros to that
     * count. With a count of 7, "12-345" yields "0012345" and "123-4567-89" yields "1234567". An
     * empty input returns empty rather than all zeros. Character.isDigit also accepts non-ASCII
     * digits such as full-width ones, which are kept as they are.
     */
    private final String extractDigits(String str) {
        StringBuilder sb = new StringBuilder();
        if (Intrinsics.areEqual(str, "")) {
            return "";
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (Character.isDigit(ch)) {
                sb.append(ch);
            }
            if (sb.length() == this.defaults.getPostalDigits()) {
                break;
            }
        }
        String digits = sb.toString();
        int length2 = digits.length();
        while (length2 < this.defaults.getPostalDigits()) {
            digits = "0" + digits;
            length2++;
        }
        return digits;
    }

    /**
     * Full-width spaces are first turned into ASCII spaces, so the katakanaToHalfWidth table is
     * applied to text whose spaces are all ASCII. Each table pair then has its second entry
     * replaced by its first, and finally every ASCII space becomes a full-width space. Empty input
     * returns empty.
     */
    private final String normalizeSpaces(String str) {
        StringBuilder sb = new StringBuilder();
        if (Intrinsics.areEqual(str, "")) {
            return "";
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (Intrinsics.areEqual(String.valueOf(ch), "　")) {
                sb.append(" ");
            } else {
                sb.append(ch);
            }
        }
        String string = sb.toString();
        for (String[] strArr : this.defaults.getKatakanaToHalfWidth()) {
            string = StringsKt.replace(string, strArr[1], strArr[0], false);
        }
        return StringsKt.replace(string, " ", "　", false);
    }

    /**
     * Rewrites str with every hiraganaToKatakana pair, replacing each pair's first entry with its
     * second in table order, so a later pair sees the output of earlier ones.
     */
    private final String applyReplacements(String str) {
        for (String[] strArr : this.defaults.getHiraganaToKatakana()) {
            str = StringsKt.replace(str, strArr[0], strArr[1], false);
        }
        return str;
    }

    /**
     * Returns the five nickname columns for the given name part, in slot order 1 to 5, taken from
     * map. A slot whose column is absent or empty gets a placeholder from createNameList instead.
     * Each of the three NameField values has five fields in the table, and any other value would
     * yield an empty list.
     */
    private final ArrayList<List<String>> buildNicknameLists(Map<Integer, List<String>> map, NameField nameField, int i) {
        ArrayList<List<String>> arrayList = new ArrayList<>();
        AddressBookField[] addressBookFieldArr = (AddressBookField[]) MapsKt.mapOf(TuplesKt.to(NameField.FirstName, new AddressBookField[]{AddressBookField.NickFirstName1, AddressBookField.NickFirstName2, AddressBookField.NickFirstName3, AddressBookField.NickFirstName4, AddressBookField.NickFirstName5}), TuplesKt.to(NameField.FamilyName, new AddressBookField[]{AddressBookField.NickFamilyName1, AddressBookField.NickFamilyName2, AddressBookField.NickFamilyName3, AddressBookField.NickFamilyName4, AddressBookField.NickFamilyName5}), TuplesKt.to(NameField.TitleName, new AddressBookField[]{AddressBookField.NickTitleName1, AddressBookField.NickTitleName2, AddressBookField.NickTitleName3, AddressBookField.NickTitleName4, AddressBookField.NickTitleName5})).get(nameField);
        if (addressBookFieldArr != null && addressBookFieldArr.length != 0) {
            for (AddressBookField addressBookField : addressBookFieldArr) {
                Collection collection = map.get(Integer.valueOf(addressBookField.ordinal()));
                if (collection == null || collection.isEmpty()) {
                    arrayList.add(createNameList(addressBookField, i));
                } else {
                    arrayList.add(map.get(Integer.valueOf(addressBookField.ordinal())));
                }
            }
        }
        return arrayList;
    }

    /**
     * Splits a full name at its first space into a map with the part before the space under 姓 and
     * the rest under 名. Full-width spaces count as separators, and characters with code 32 or
     * below are trimmed from both ends first. So "  Ab Cd " gives Ab and Cd, while "Ab  Cd" gives
     * Ab and " Cd". With no space, 姓 is empty and 名 holds the original input, untrimmed.
     */
    private final Map<String, String> splitFullName(String str) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String s = StringsKt.replace(str, "　", " ", false);
        int length = s.length() - 1;
        int i = 0;
        boolean started = false;
        // trim surrounding whitespace before looking for the separator
        while (i <= length) {
            // Before the first non-blank character is found, the front index is tested and
            // advanced; after that, the back index is tested and moved down until it also rests on
            // a non-blank character.
            boolean isBlank = Intrinsics.compare(s.charAt(!started ? i : length), 32) <= 0;
            if (!started) {
                if (!isBlank) {
                    started = true;
                } else {
                    i++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                length--;
            }
        }
        String trimmed = s.subSequence(i, length + 1).toString();
        int spaceIndex = StringsKt.indexOf(trimmed, " ", 0, false);
        if (spaceIndex == -1) {
            linkedHashMap.put("姓", "");
            linkedHashMap.put("名", str);
        } else {
            String familyPart = trimmed.substring(0, spaceIndex);
            Intrinsics.checkNotNullExpressionValue(familyPart, "substring(...)");
            linkedHashMap.put("姓", familyPart);
            String firstPart = trimmed.substring(spaceIndex + 1);
            Intrinsics.checkNotNullExpressionValue(firstPart, "substring(...)");
            linkedHashMap.put("名", firstPart);
        }
        return linkedHashMap;
    }

    /**
     * For each data row where exactly one of FamilyName and FirstName is empty, the other cell is
     * split with splitFullName. Both cells are overwritten only when the split gives a non-empty 姓
     * and 名, so a value without a space stays where it is; for example, family "" with first "Ab
     * Cd" becomes Ab and Cd. Rows are counted from the FamilyName list and both lists are edited
     * in place. If either column is missing, the map is returned as is.
     */
    private final Map<Integer, List<String>> fillMissingNames(Map<Integer, List<String>> map) {
        List<String> list = map.get(Integer.valueOf(AddressBookField.FamilyName.ordinal()));
        List<String> list2 = map.get(Integer.valueOf(AddressBookField.FirstName.ordinal()));
        if (list != null && list2 != null) {
            int last = list.size() - 1;
            for (int i = 1; i <= last; i++) {
                String familyName = list.get(i);
                String firstName = list2.get(i);
                if (Intrinsics.areEqual(familyName, "") && !Intrinsics.areEqual(firstName, "")) {
                    Map<String, String> parts = splitFullName(firstName);
                    if (!Intrinsics.areEqual(parts.get("姓"), "") && !Intrinsics.areEqual(parts.get("名"), "")) {
                        list.set(i, String.valueOf(parts.get("姓")));
                        list2.set(i, String.valueOf(parts.get("名")));
                    }
                } else if (!Intrinsics.areEqual(familyName, "") && Intrinsics.areEqual(firstName, "")) {
                    Map<String, String> parts = splitFullName(familyName);
                    if (!Intrinsics.areEqual(parts.get("姓"), "") && !Intrinsics.areEqual(parts.get("名"), "")) {
                        list.set(i, String.valueOf(parts.get("姓")));
                        list2.set(i, String.valueOf(parts.get("名")));
                    }
                }
            }
            map.put(Integer.valueOf(AddressBookField.FamilyName.ordinal()), list);
            map.put(Integer.valueOf(AddressBookField.FirstName.ordinal()), list2);
        }
        return map;
    }

    /**
     * Picks the title for one cell. An empty TitleName gets the default honorific, an empty
     * nickname title gets null, and any non-empty value outside honorificSuffixes is replaced by
     * the default. str2 is the field's enum name as passed by convertRecord.
     */
    private final String validateTitle(String str, String str2) {
        if (Intrinsics.areEqual(str2, "TitleName") && Intrinsics.areEqual(str, "")) {
            return new FormTables().getDefaultHonorific();
        }
        if (Intrinsics.areEqual(str, "")) {
            return null;
        }
        return !kotlin.collections.ArraysKt.contains(this.defaults.getHonorificSuffixes(), str) ? new FormTables().getDefaultHonorific() : str;
    }

    public final boolean getTruncated() {
        return this.truncated;
    }

    public final ErrorCode getErrorCode() {
        return this.errorCode;
    }

    /**
     * i is the number of rows including the header, so data rows are indices 1 to i - 1 and
     * generated columns have i entries. readCSVMap is modified: merged address, name, reading and
     * nickname title columns are written into it before the per-field pass reads them back.
     */
    public final Map<Integer, List<String>> convertRecord(Map<Integer, List<String>> readCSVMap, int i) {
        Intrinsics.checkNotNullParameter(readCSVMap, "readCSVMap");
        List<String> list = readCSVMap.get(Integer.valueOf(AddressBookField.TempAddress1.ordinal()));
        List<String> list2 = readCSVMap.get(Integer.valueOf(AddressBookField.TempAddress2.ordinal()));
        List<String> list3 = readCSVMap.get(Integer.valueOf(AddressBookField.TempAddress3.ordinal()));
        List<String> list4 = readCSVMap.get(Integer.valueOf(AddressBookField.TempAddress4.ordinal()));
        // combine the temporary address columns into Address1 and Address2
        if (list != null || list2 != null || list3 != null || list4 != null) {
            List<String> address1List = new ArrayList<>();
            List<String> address2List = new ArrayList<>();
            List<String> existingAddress2 = readCSVMap.get(Integer.valueOf(AddressBookField.Address2.ordinal()));
            address1List.add(AddressBookField.Address1.label());
            address2List.add(AddressBookField.Address2.label());
            // Each row decides how the four parts are spread. When the fourth part is empty, the
            // third part goes into Address1 if an Address2 column already exists, and into
            // Address2 otherwise. When the fourth part is present, the first empty part among
            // three, two and one is dropped, the remaining parts fill Address1, and the fourth
            // part fills Address2.
            int i2 = 1;
            while (i2 < i) {
                String part1 = list != null ? list.get(i2) : null;
                String part2 = list2 != null ? list2.get(i2) : null;
                String part3 = list3 != null ? list3.get(i2) : null;
                String part4 = list4 != null ? list4.get(i2) : null;
                if (part4 == null || part4.length() == 0) {
                    if (existingAddress2 != null) {
                        address1List.add(this.converter.convert(part1) + this.converter.convert(part2) + this.converter.convert(part3));
                    } else {
                        address1List.add(this.converter.convert(part1) + this.converter.convert(part2));
                        address2List.add(this.converter.convert(part3));
                    }
                } else if (part3 == null || part3.length() == 0) {
                    address1List.add(this.converter.convert(part1) + this.converter.convert(part2));
                    address2List.add(this.converter.convert(part4));
                } else if (part2 == null || part2.length() == 0) {
                    address1List.add(this.converter.convert(part1) + this.converter.convert(part3));
                    address2List.add(this.converter.convert(part4));
                } else if (part1 == null || part1.length() == 0) {
                    address1List.add(this.converter.convert(part2) + this.converter.convert(part3));
                    address2List.add(this.converter.convert(part4));
                } else if (part1.length() + part2.length() + part3.length() > 30) {
                    address1List.add(this.converter.convert(part1) + this.converter.convert(part2));
                    address2List.add(this.converter.convert(part3) + " " + this.converter.convert(part4));
                } else {
                    address1List.add(this.converter.convert(part1) + this.converter.convert(part2) + this.converter.convert(part3));
                    address2List.add(this.converter.convert(part4));
                }
                i2++;
            }
            // The merged columns are stored only where Address1 or Address2 is absent or empty, so
            // data already in those columns is kept.
            List<String> currentAddress1 = readCSVMap.get(Integer.valueOf(AddressBookField.Address1.ordinal()));
            if (currentAddress1 == null || currentAddress1.isEmpty()) {
                readCSVMap.put(Integer.valueOf(AddressBookField.Address1.ordinal()), address1List);
            }
            List<String> currentAddress2 = readCSVMap.get(Integer.valueOf(AddressBookField.Address2.ordinal()));
            if (currentAddress2 == null || currentAddress2.isEmpty()) {
                readCSVMap.put(Integer.valueOf(AddressBookField.Address2.ordinal()), address2List);
            }
        }
        List<String> familyNames = new ArrayList<>();
        List<String> firstNames = new ArrayList<>();
        try {
            // TempName, when present, replaces whatever FamilyName and FirstName held. Each name
            // has its full-width spaces made ASCII and is trimmed before the first space is
            // located; the part after that space may contain further spaces. Every part is
            // converted and limited to the short length.
            List<String> tempNames = readCSVMap.get(Integer.valueOf(AddressBookField.TempName.ordinal()));
            if (tempNames != null) {
                int size = tempNames.size();
                familyNames.add(AddressBookField.FamilyName.label());
                firstNames.add(AddressBookField.FirstName.label());
                for (int i3 = 1; i3 < size; i3++) {
                    String name = StringsKt.replace(tempNames.get(i3), "　", " ", false);
                    int length = name.length() - 1;
                    int i4 = 0;
                    boolean started = false;
                    // trim surrounding whitespace before looking for the separator
                    while (i4 <= length) {
                        boolean isBlank = Intrinsics.compare(name.charAt(!started ? i4 : length), 32) <= 0;
                        if (!started) {
                            if (isBlank) {
                                i4++;
                            } else {
                                started = true;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }
                            length--;
                        }
                    }
                    String trimmed = name.subSequence(i4, length + 1).toString();
                    int spaceIndex = StringsKt.indexOf(trimmed, " ", 0, false);
                    // Without a space, the whole name goes to FamilyName and FirstName gets an
                    // empty cell for that row.
                    if (spaceIndex == -1) {
                        familyNames.add(truncate(this.converter.convert(name), this.defaults.getMaxShortLength()));
                        firstNames.add("");
                    } else {
                        TextConverter textConverter = this.converter;
                        String familyPart = trimmed.substring(0, spaceIndex);
                        Intrinsics.checkNotNullExpressionValue(familyPart, "substring(...)");
                        familyNames.add(truncate(textConverter.convert(familyPart), this.defaults.getMaxShortLength()));
                        TextConverter textConverter2 = this.converter;
                        String firstPart = trimmed.substring(spaceIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(firstPart, "substring(...)");
                        firstNames.add(truncate(textConverter2.convert(firstPart), this.defaults.getMaxShortLength()));
                    }
                }
                readCSVMap.put(Integer.valueOf(AddressBookField.FamilyName.ordinal()), familyNames);
                readCSVMap.put(Integer.valueOf(AddressBookField.FirstName.ordinal()), firstNames);
            }
        } catch (IndexOutOfBoundsException e) {
            this.errorCode = ErrorCode.ExceptionIndexOutOfBounce;
        } catch (NullPointerException e) {
            this.errorCode = ErrorCode.ExceptionNullPoint;
        } catch (Exception e) {
            this.errorCode = ErrorCode.ExceptionOtherError;
        }
        List<String> furiganaList = new ArrayList<>();
        try {
            // Joins the two temporary reading columns row by row as "first second", limited to the
            // address length, into the Furigana column. The row count comes from the first column,
            // so if only the second exists, the null check throws and a catch below records it.
            // The header also passes through truncate.
            List<String> furigana1 = readCSVMap.get(Integer.valueOf(AddressBookField.TempFurigana1.ordinal()));
            List<String> furigana2 = readCSVMap.get(Integer.valueOf(AddressBookField.TempFurigana2.ordinal()));
            if ((furigana1 != null && !furigana1.isEmpty()) || (furigana2 != null && !furigana2.isEmpty())) {
                Integer count = furigana1 != null ? Integer.valueOf(furigana1.size()) : null;
                if (furigana2 != null) {
                    furigana2.add(AddressBookField.Furigana.label());
                }
                furiganaList.add(truncate(AddressBookField.Furigana.label(), this.defaults.getMaxAddressLength()));
                Intrinsics.checkNotNull(count);
                for (int i5 = 1; i5 < count.intValue(); i5++) {
                    String reading = this.converter.convert(furigana1.get(i5));
                    TextConverter textConverter3 = this.converter;
                    Intrinsics.checkNotNull(furigana2);
                    furiganaList.add(truncate(reading + " " + textConverter3.convert(furigana2.get(i5)), this.defaults.getMaxAddressLength()));
                }
                readCSVMap.put(Integer.valueOf(AddressBookField.Furigana.ordinal()), furiganaList);
            }
        } catch (IndexOutOfBoundsException e) {
            this.errorCode = ErrorCode.ExceptionIndexOutOfBounce;
        } catch (NullPointerException e) {
            this.errorCode = ErrorCode.ExceptionNullPoint;
        } catch (Exception e) {
            this.errorCode = ErrorCode.ExceptionOtherError;
        }
        // Each list holds the five slot columns for one name part. Missing slots are placeholders,
        // so each slot produces a title column of exactly i entries.
        ArrayList<List<String>> firstNameNicks = buildNicknameLists(readCSVMap, NameField.FirstName, i);
        ArrayList<List<String>> familyNameNicks = buildNicknameLists(readCSVMap, NameField.FamilyName, i);
        ArrayList<List<String>> titleNicks = buildNicknameLists(readCSVMap, NameField.TitleName, i);
        List<String> previousTitles = new ArrayList<>();
        // Rebuilds each of the five nickname title columns through appendNameField, which uses
        // that slot's first and family name columns to decide whether a row needs a title. The
        // columns are then written back to NickTitleName1 to 5 for the field pass below to
        // validate.
        for (int i6 = 0; i6 < 5; i6++) {
            List<String> titles = new ArrayList<>();
            List<String> list9 = titleNicks.get(i6);
            if (list9 == null) {
                list9 = previousTitles;
            }
            for (int i7 = 0; i7 < i; i7++) {
                titles = appendNameField(titles, firstNameNicks, familyNameNicks, list9, i6, i7);
            }
            titleNicks.set(i6, titles);
            previousTitles = list9;
        }
        List<String> list10 = titleNicks.get(0);
        if (list10 != null) {
            readCSVMap.put(Integer.valueOf(AddressBookField.NickTitleName1.ordinal()), list10);
        }
        List<String> list11 = titleNicks.get(1);
        if (list11 != null) {
            readCSVMap.put(Integer.valueOf(AddressBookField.NickTitleName2.ordinal()), list11);
        }
        List<String> list12 = titleNicks.get(2);
        if (list12 != null) {
            readCSVMap.put(Integer.valueOf(AddressBookField.NickTitleName3.ordinal()), list12);
        }
        List<String> list13 = titleNicks.get(3);
        if (list13 != null) {
            readCSVMap.put(Integer.valueOf(AddressBookField.NickTitleName4.ordinal()), list13);
        }
        List<String> list14 = titleNicks.get(4);
        if (list14 != null) {
            readCSVMap.put(Integer.valueOf(AddressBookField.NickTitleName5.ordinal()), list14);
        }
        // Without FamilyName, FirstName or Address1 columns, resultMap is returned without the
        // field pass or the final name fill.
        if (readCSVMap.get(Integer.valueOf(AddressBookField.FamilyName.ordinal())) == null && readCSVMap.get(Integer.valueOf(AddressBookField.FirstName.ordinal())) == null && readCSVMap.get(Integer.valueOf(AddressBookField.Address1.ordinal())) == null) {
            return this.resultMap;
        }
        // Per-field pass: each field in the lookup takes its column from readCSVMap, or i empty
        // strings when absent, and is rebuilt as its label followed by converted data rows. The
        // original header at index 0 is always replaced by the label, and the case is chosen by
        // the enum name.
        for (AddressBookField addressBookField : (Iterable<AddressBookField>) AddressBookField.getLookup()) {
            List<String> values = new ArrayList<>();
            int ordinal = addressBookField.ordinal();
            String name = addressBookField.name();
            String label = addressBookField.label();
            List<String> existing = readCSVMap.get(Integer.valueOf(ordinal));
            if (existing == null) {
                for (int i8 = 0; i8 < i; i8++) {
                    values.add("");
                }
            } else {
                values = existing;
            }
            List<String> converted = new ArrayList<>();
            List<String> nickConverted = new ArrayList<>();
            switch (name) {
                case "NickFamilyName1":
                case "NickFamilyName2":
                case "NickFamilyName3":
                case "NickFamilyName4":
                case "NickFamilyName5": {
                    // nickConverted is new for each field, so this branch always runs.
                    if (nickConverted.isEmpty()) {
                        nickConverted.add(0, label);
                        int index = 0;
                        for (String value : values) {
                            if (index != 0) {
                                nickConverted.add(index, truncate(this.converter.convert(value), this.defaults.getMaxShortLength()));
                            }
                            index++;
                        }
                        this.resultMap.put(Integer.valueOf(ordinal), nickConverted);
                    }
                    break;
                }
                case "FamilyName":
                // Here resultMap is written only inside the loop, so a column with no data rows is
                // not stored.
                case "FirstName": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, truncate(this.converter.convert(value), this.defaults.getMaxShortLength()));
                            this.resultMap.put(Integer.valueOf(ordinal), converted);
                        }
                        index++;
                    }
                    break;
                }
                case "DepartmentName":
                case "PositionName":
                case "CompanyName": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, truncate(this.converter.convert(value), this.defaults.getMaxOrganizationLength()));
                            this.resultMap.put(Integer.valueOf(ordinal), converted);
                        }
                        index++;
                    }
                    break;
                }
                // temporary columns were merged above and are not copied
                case "TempName":
                case "TempFurigana1":
                case "TempFurigana2":
                case "TempAddress1":
                case "TempAddress2":
                case "TempAddress3":
                case "TempAddress4":
                    break;
                // Titles are validated with validateTitle and converted but not length-limited.
                case "TitleName":
                case "NickTitleName1":
                case "NickTitleName2":
                case "NickTitleName3":
                case "NickTitleName4":
                case "NickTitleName5": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, this.converter.convert(validateTitle(value, name)));
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), converted);
                    break;
                }
                // Postcodes become fixed-width digit strings via extractDigits and are not
                // truncated.
                case "Postcode": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, extractDigits(value));
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), converted);
                    break;
                }
                // Readings are space-normalized, mapped with the hiragana-to-katakana table, run
                // through the converter twice and limited to the address length. The header is
                // normalized too, but that result is discarded.
                case "Furigana": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        String normalized = normalizeSpaces(value);
                        String replaced = this.converter.convert(applyReplacements(normalized));
                        if (index != 0) {
                            converted.add(index, truncate(this.converter.convert(replaced), this.defaults.getMaxAddressLength()));
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), converted);
                    break;
                }
                // Address lines have their own length limit, so a merged line longer than it ends
                // up empty with truncated set.
                case "Address1":
                case "Address2": {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, truncate(this.converter.convert(value), this.defaults.getMaxAddressLineLength()));
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), converted);
                    break;
                }
                // nickname full names are split into family and first name parts
                case "NickFirstName1":
                case "NickFirstName2":
                case "NickFirstName3":
                case "NickFirstName4":
                case "NickFirstName5": {
                    List<String> familyParts = new ArrayList<>();
                    List<String> firstParts = new ArrayList<>();
                    // The matching family-name field is taken to be the one five ordinals earlier.
                    // Its label comes from the lookup, and its values come from whatever resultMap
                    // already holds for that ordinal.
                    String familyLabel = ((AddressBookField) AddressBookField.getLookup().get(addressBookField.ordinal() - 5)).label();
                    List<String> familyValues = this.resultMap.get(Integer.valueOf(addressBookField.ordinal() - 5));
                    firstParts.add(0, truncate(label, this.defaults.getMaxShortLength()));
                    familyParts.add(0, truncate(familyLabel, this.defaults.getMaxShortLength()));
                    int index = 0;
                    for (String value : values) {
                        String familyValue = familyValues != null ? familyValues.get(index) : null;
                        Map<String, String> parts = splitFullName(value);
                        // Rows are filled only when that family column exists in resultMap;
                        // otherwise both lists keep just their headers. A nickname with a space is
                        // split into both columns, and one without keeps the existing family cell.
                        // For example, "Ab Cd" gives family Ab and first Cd, while "Cd" with an
                        // existing family Ab keeps Ab.
                        if (index != 0 && familyValue != null) {
                            if (Intrinsics.areEqual(parts.get("姓"), "")) {
                                firstParts.add(index, truncate(this.converter.convert(value), this.defaults.getMaxShortLength()));
                                if (Intrinsics.areEqual(familyValue, "")) {
                                    familyParts.add(index, "");
                                } else {
                                    familyParts.add(index, truncate(familyValue, this.defaults.getMaxShortLength()));
                                }
                            } else {
                                String familyPart = parts.get("姓");
                                String firstPart = parts.get("名");
                                firstParts.add(index, truncate(this.converter.convert(firstPart), this.defaults.getMaxShortLength()));
                                familyParts.add(index, truncate(this.converter.convert(familyPart), this.defaults.getMaxShortLength()));
                            }
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), firstParts);
                    // familyParts always holds its header, so the family column five ordinals
                    // earlier is always replaced by this rebuilt list.
                    if (familyParts.size() != 0) {
                        this.resultMap.put(Integer.valueOf(ordinal - 5), familyParts);
                    }
                    break;
                }
                // Any other field is converted without a length limit.
                default: {
                    converted.add(0, label);
                    int index = 0;
                    for (String value : values) {
                        if (index != 0) {
                            converted.add(index, this.converter.convert(value));
                        }
                        index++;
                    }
                    this.resultMap.put(Integer.valueOf(ordinal), converted);
                    break;
                }
            }
        }
        // The final fill edits resultMap itself, so its changes appear in the returned map and in
        // later calls on this instance.
        return fillMissingNames(this.resultMap);
    }
}
