package com.epson.nenga.tplstprt;

/**
 * プリンタ能力、サポート機能 へのアクセス( escpr 経由)
 */
public interface PrinterCapabilities {

    /**
     * 現在のプリンタでサポートされている入紙先
     *
     * @param media a paper_size
     * @param quality a paper_type
     * @return list of paper sources
     */
    public int[] getPaperSource(int media, int quality);


    /**
     * 現在のプリンタで利用可能な用紙種類。
     *
     * @param media a paper_size
     * @return array of paper types
     */
    public int[] getPaperTypes(int media);


    /**
     * サポートしているデュプレックスモード
     *
     * @param media a paper_size
     * @param quality a paper type
     * @return a duplex mode
     */
    public int getDuplex(int media, int quality);

    /**
     * サポートしている色情報
     *
     * @param media a paper_size
     * @param quality a paper type
     * @return list of colors
     */
    public int[] getColor(int media, int quality);

    /**
     * サポートされているクオリティオプション
     *
     * @param media a paper_size
     * @param quality a paper type
     * @return list of qualities
     */
    public int[] getQuality(int media, int quality);

    /**
     * プリンタ能力: サポートするLayout(レイアウト)情報
     *
     * @param media a paper_size
     * @param quality a paper type
     * @return a list of layout types
     */
    public int[] getLayout(int media, int quality);

    /**
     * プリンタ能力: サポートする用紙サイズ情報
     *
     * @return サポートしているサイズのリスト
     */
    public int[] getPaperSize();

}
