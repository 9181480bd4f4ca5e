package com.epson.nenga.tplstprt;

import print.PrintOptions;
import app.print.PrintSettingKey;

import java.util.List;

/**
 * プリンタ能力から印刷設定の解決を司る。
 */
interface OptionResolver {

    /**
     * 選択可能な設定値のリストを求める。
     *
     * @param key a setting key
     * @return 選択可能な値のリスト。未対応のキーは null
     */
    public List getChoices(PrintSettingKey key, PrintOptions settings);



    /**
     * 現プリンタの能力と、アプリの設定から設定を解決する。
     */
    public void resolve(PrintOptions settings);
}
