/*
 * Category codes for a popup request. toString returns the code ("1", "4" or "5"), which the
 * manager passes on as boot_type.
 */
package com.epson.nenga.popup;

// ポップアップのカテゴリーを指定するためのクラス
public enum PopupCategory {
    GENERAL("1"),
    FIRST_BOOT("4"),
    ALL_CONTENT("5");
    private final String value;
    PopupCategory(String value) {
        this.value = value;
    }
    private String getValue() {
        return this.value;
    }
    @Override
    public String toString() {
        return getValue();
    }
}
