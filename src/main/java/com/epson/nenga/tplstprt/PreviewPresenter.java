package com.epson.nenga.tplstprt;

import print.PrintArea;
import app.print.PrintSettingKey;

/**
 * Presenter
 */
interface PreviewPresenter {

    /**
     * 指定したキーに対応した設定用ダイアログ表示のためにデータを用意し、Dialog表示(通知)。
     *
     * @param key an enum
     */
    public void showOptions(PrintSettingKey key);

    /**
     * 部数セット
     * @param copies 部数
     */
    public void setCopies(int copies);

    /**
     * 初期ロード
     */
    public void load();

    /**
     * 部数を「変更」
     * @param delta 変更すべき量
     */
    public void adjustCopies(int delta);

    /**
     * Sets one field, then resolve may replace unsupported values; the result is shown and saved.
     */
    public void setOption(PrintSettingKey key, int value);

    /**
     * 部数を保存する。
     */
    public void requestPreview();

    /**
     * プレビューデータを更新。
     */
    public void refreshPreview();

    /**
     * プレビュー データのロード。
     *
     * @param data Nullable
     */
    public void onDataLoaded(PrintArea data);
}
