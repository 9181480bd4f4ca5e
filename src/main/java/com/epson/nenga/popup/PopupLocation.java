/*
 * Screen names where a popup may appear. toString returns the stored value, "Splash" or "Menu".
 */
package com.epson.nenga.popup;

// ポップアップを表示する画面を指定するためのクラス
public enum PopupLocation {
    SPLASH("Splash"),
    MENU("Menu");

    private final String value;
    PopupLocation(String value) {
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
