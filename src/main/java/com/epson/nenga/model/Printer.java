/*
 * Plain settings object for one print destination: a name and address, an APF flag, a borderless
 * layout flag and a copy count. It holds no logic, and it implements Serializable with
 * serialVersionUID fixed at 1 so that the whole object can be stored or passed as a unit.
 */
package com.epson.nenga.model;

import java.io.Serializable;

public class Printer implements Serializable{

    private static final long serialVersionUID = 1L;

    public static final String KEY_NAME = "name";

    public static final String KEY_ADDRESS = "address";

    private String mName;

    private String mAddress;

    private boolean mAPF;

    private boolean layoutBorderless;
    public boolean isLayoutBorderless() {
        return layoutBorderless;
    }
    public void setLayoutBorderless(boolean layoutBorderless) {
        this.layoutBorderless = layoutBorderless;
    }

    /**
     * Defaults to 1, so a new Printer prints one copy unless setQuantity changes it; setQuantity
     * accepts any int.
     */
    private int mQuantity = 1;

    /**
     * APF有無を取得する
     *
     * @return APF有無
     */
    public boolean getAPF() {
        return mAPF;
    }

    /**
     * 印刷先のアドレスを取得する
     *
     * @return アドレス
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * 印刷先の名称を取得する
     *
     * @return 名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 印刷数を取得する
     *
     * @return 印刷数
     */
    public int getQuantity() {
        return mQuantity;
    }

    /**
     * APF有無をセットする
     *
     * @param isAPF APF有無
     */
    public void setAPF(boolean isAPF) {
        this.mAPF = isAPF;
    }

    /**
     * アドレスをセットする
     *
     * @param address アドレス
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * 名前をセットする
     *
     * @param name 名前
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 印刷数をセットする
     *
     * @param quantity 印刷数
     */
    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
    }

}
