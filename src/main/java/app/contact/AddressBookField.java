/*
 * Names the address book columns: each constant returns a fixed label string from label(), and
 * getLookup() exposes every constant as one list in declaration order. The constants run from
 * personal name and address fields through company and group fields, ThisYear and LastYear runs of
 * four, three numbered runs of five Nick fields, and a closing run of Temp fields. A constant's
 * list index equals its ordinal, so reordering or inserting constants changes the position every
 * index-based use sees.
 */
package app.contact;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AddressBookField {
    /**
     * Each constant supplies label() as a literal in its own body, so a label never changes at run
     * time.
     */
    FamilyName { @Override public String label() { return "\u59d3"; } },
    FirstName { @Override public String label() { return "\u540d"; } },
    Furigana { @Override public String label() { return "\u30d5\u30ea\u30ac\u30ca"; } },
    TitleName { @Override public String label() { return "\u656c\u79f0"; } },
    Postcode { @Override public String label() { return "\u81ea\u5b85 7\u6841\u3012"; } },
    Address1 { @Override public String label() { return "\u4f4f\u6240\uff11"; } },
    Address2 { @Override public String label() { return "\u4f4f\u6240\uff12"; } },
    CompanyName { @Override public String label() { return "\u4f1a\u793e\u540d_\u30ab\u30e9\u30ea\u30aa"; } },
    DepartmentName { @Override public String label() { return "\u90e8\u7f72\u540d_\u30ab\u30e9\u30ea\u30aa"; } },
    PositionName { @Override public String label() { return "\u5f79\u8077\u540d_\u30ab\u30e9\u30ea\u30aa"; } },
    GroupID { @Override public String label() { return "\u30b0\u30eb\u30fc\u30d7ID"; } },
    GroupName { @Override public String label() { return "\u30b0\u30eb\u30fc\u30d7\u540d"; } },
    ThisYear { @Override public String label() { return "\u5e741_\u30ab\u30e9\u30ea\u30aa"; } },
    ThisYearMourning { @Override public String label() { return "\u5e741(\u55aa\u4e2d)_\u30ab\u30e9\u30ea\u30aa"; } },
    ThisYearSend { @Override public String label() { return "\u5e741(\u9001\u6e08)_\u30ab\u30e9\u30ea\u30aa"; } },
    ThisYearReceived { @Override public String label() { return "\u5e741(\u53d7\u9818)_\u30ab\u30e9\u30ea\u30aa"; } },
    LastYear { @Override public String label() { return "\u5e742_\u30ab\u30e9\u30ea\u30aa"; } },
    LastYearMourning { @Override public String label() { return "\u5e742(\u55aa\u4e2d)_\u30ab\u30e9\u30ea\u30aa"; } },
    LastYearSend { @Override public String label() { return "\u5e742(\u9001\u6e08)_\u30ab\u30e9\u30ea\u30aa"; } },
    LastYearReceived { @Override public String label() { return "\u5e742(\u53d7\u9818)_\u30ab\u30e9\u30ea\u30aa"; } },
    /**
     * Three runs of five numbered constants follow, and ordinals within each run are consecutive.
     * For example, NickFirstName1 has ordinal 25, so NickFirstName3 has ordinal 27.
     */
    NickFamilyName1 { @Override public String label() { return "\u9023\u59d31"; } },
    NickFamilyName2 { @Override public String label() { return "\u9023\u59d32"; } },
    NickFamilyName3 { @Override public String label() { return "\u9023\u59d33"; } },
    NickFamilyName4 { @Override public String label() { return "\u9023\u59d34"; } },
    NickFamilyName5 { @Override public String label() { return "\u9023\u59d35"; } },

    NickFirstName1 { @Override public String label() { return "\u9023\u540d1"; } },
    NickFirstName2 { @Override public String label() { return "\u9023\u540d2"; } },
    NickFirstName3 { @Override public String label() { return "\u9023\u540d3"; } },
    NickFirstName4 { @Override public String label() { return "\u9023\u540d4"; } },
    NickFirstName5 { @Override public String label() { return "\u9023\u540d5"; } },

    NickTitleName1 { @Override public String label() { return "\u656c\u79f0(\u9023\u540d\uff11)"; } },
    NickTitleName2 { @Override public String label() { return "\u656c\u79f0(\u9023\u540d\uff12)"; } },
    NickTitleName3 { @Override public String label() { return "\u656c\u79f0(\u9023\u540d\uff13)"; } },
    NickTitleName4 { @Override public String label() { return "\u656c\u79f0(\u9023\u540d\uff14)"; } },
    NickTitleName5 { @Override public String label() { return "\u656c\u79f0(\u9023\u540d\uff15)"; } },

    /**
     * The Temp constants close the list and hold the highest ordinals, 35 to 41. A constant added
     * before them shifts each Temp ordinal up by one.
     */
    TempAddress1 { @Override public String label() { return "TEMP\u4f4f\u62401(\u90fd\u9053\u5e9c\u770c)"; } },
    TempAddress2 { @Override public String label() { return "TEMP\u4f4f\u62401(\u5e02\u533a\u753a\u6751)"; } },
    TempAddress3 { @Override public String label() { return "TEMP\u4f4f\u62401(\u756a\u5730)"; } },
    TempAddress4 { @Override public String label() { return "TEMP\u4f4f\u62401(\u30a2\u30d1\u30fc\u30c8\u30fb\u30de\u30f3\u30b7\u30e7\u30f3\u540d)"; } },

    TempName { @Override public String label() { return "TEMP\u59d3\u540d\u9023\u7d50"; } },
    TempFurigana1 { @Override public String label() { return "TEMP\u30d5\u30ea\u30ac\u30ca(\u59d3)"; } },
    TempFurigana2 { @Override public String label() { return "TEMP\u30d5\u30ea\u30ac\u30ca(\u540d)"; } };

    /**
     * Abstract, so a new constant without its own body fails to compile.
     */
    abstract public String label();

    /**
     * The constant bodies are anonymous subclasses that go through this constructor, so the 42
     * constants are the only instances.
     */
    private AddressBookField() { }

    /**
     * Returns the same list on every call. It is an immutable EnumEntries in declaration order, so
     * get(0) is FamilyName and get(41) is TempFurigana2.
     */
    static public EnumEntries<AddressBookField> getLookup() {
        return lookup;
    }


    /**
     * Declared after the constants, so it is initialized after them during class initialization,
     * and values() here already holds all 42.
     */
    private static final EnumEntries<AddressBookField> lookup = EnumEntriesKt.enumEntries(values());
}
