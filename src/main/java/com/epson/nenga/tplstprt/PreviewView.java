package com.epson.nenga.tplstprt;

import print.PrintArea;
import print.PrintOptions;
import app.print.PrintSettingKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View
 */
interface PreviewView {

    /**
     * Receives the keys that stay selectable; load passes only PAPER_SOURCE.
     */
    void setEnabledOptions(Set options);

    /**
     * 設定リストダイアログを表示する。
     *
     * @param key printSetting key to be showed
     * @param values possible values as a List.
     * @param current a value to be selected.
     */
    public void showOptionDialog(PrintSettingKey key, List values, int current);


    /**
     * ブランクのみを表示。
     */
    public void showEmpty();

    /**
     * 内容表示。
     *
     * @param a PrintArea
     */
    public void showPrintArea(PrintArea a);



    /**
     * 部数を表示(のみ)。
     */
    public void showCopies(int copies);

    /**
     * タイトルを表示
     * @param title タイトル
     */
    public void showTitle(String title);

    /**
     * Map from PrintSettingKey to Boolean. load enables only paper size and paper source.
     */
    void setOptionEnabled(Map map);

    void setPrintEnabled(boolean b);

    /**
     * @param range an array of two page values.
     */
    void setPageRange(int[] range);

    /**
     * 設定に応じ、各項目を表示する。
     *
     * @param settings a PrintSetting object
     */
    public void showSettings(PrintOptions settings);
}
