/*
 * Popup timing codes that are matched against information_type. toString gives the code "1", "2"
 * or "3", and information.getType maps unknown codes to CONTINUE_PROCESSING.
 */
package com.epson.nenga.popup;

// ポップアップを表示するタイミングを指定するためのクラス
public enum PopupTiming {
        CONTINUE_PROCESSING("1"),
        END_OF_APP("2"),
        FIRST_BOOT("3");
    private final String value;
    PopupTiming(String value) {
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
