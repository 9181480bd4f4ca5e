/*
 * Turns stored print settings into a combination the current printer supports by querying
 * PrinterCapabilities step by step. A paper size is chosen first, then a paper type, and their
 * positions in the supported lists are passed to the layout, quality, paper source, color and
 * duplex queries. paperSource is the only field taken from the incoming settings; the others start
 * from defaultSettings() and are written back in place. The paper source list from the latest
 * resolve call is kept and served as the PAPER_SOURCE choices.
 */
package com.epson.nenga.tplstprt;

import print.PrintOptions;
import app.print.PrintSettingKey;

import java.util.ArrayList;
import java.util.List;

/**
 * プリンタ能力とユーザー設定から矛盾のない印刷設定を解決(resolve)する。
 */
public class SettingsResolver implements OptionResolver {


    private final PrinterCapabilities capabilities;

    /**
     * Paper sources supported for the chosen size and type; null until resolve has run, and
     * replaced on each call.
     */
    private List options;

    public SettingsResolver(PrinterCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public static PrintOptions defaultSettings() {
        PrintOptions settings = new PrintOptions();
        settings.paperSize = 0;
        settings.paperType = 0;
        settings.layout = 2;
        settings.quality = 2;
        settings.paperSource = 128;
        settings.color = 0;
        settings.duplex = 0;
        settings.direction = 0;
        settings.copies = 1;
        return settings;
    }

    @Override
    public List getChoices(PrintSettingKey key, PrintOptions settings) {
        List choices = null;

        switch (key) {
        case PAPER_SOURCE:
            choices = getCurrentOptions();
            break;

        default:
            break;
        }

        return choices;
    }


    /**
     * A null capability array becomes an empty list, and the ints are boxed, so indexOf and
     * contains below compare Integer values.
     */
    private List toList(int[] values) {
        List list = new ArrayList();
        if (values == null) {
            return list;
        }

        for (int v : values) {
            list.add(v);
        }
        return list;
    }



    private List getCurrentOptions() {
        return this.options;
    }

    @Override
    public void resolve(PrintOptions settings) {

        int paperSource = settings.paperSource;

        PrintOptions defaultSettings = defaultSettings();

        int paperSize = 0;
        int paperType = 0;
        int layout = defaultSettings.layout;
        int quality = defaultSettings.quality;
        int color = defaultSettings.color;
        int duplex = defaultSettings.duplex; // default
        int direction = defaultSettings.direction; // default

        // ---------------------------------------------
        // 用紙サイズ: 0, 3 の順に探し、なければ最初のもの。

        List paperSizes = toList( capabilities.getPaperSize()); // サポートされている用紙サイズ
        // index holds the position of the chosen size in the supported list, and that position is
        // what the later queries receive: sizes {3, 0} give paperSize 0 with index 1, sizes {5, 7}
        // give 5 with index 0, and an empty list leaves paperSize 0 with index 0.
        int index = paperSizes.indexOf(0);
        if (index >= 0) {
            paperSize = 0;
        } else {
            index = paperSizes.indexOf(3);
            if (index >= 0) {
                paperSize = 3;
            } else {

                if (paperSizes.isEmpty() == false) {
                    paperSize = (int) paperSizes.get(0);
                }
                index = 0;
            }
        }

        // ---------------------------------------------
        // 用紙種類 : 0, 61, 253 の順に探し、なければ最初のもの。

        List paperTypes = toList(capabilities.getPaperTypes(index)); // サポートされている用紙種類

        // The same search for the type, with the position kept in index2: types {61, 253} give
        // paperType 61 with index2 0.
        int index2 = paperTypes.indexOf(0);
        if (index2 >= 0) {
            paperType = 0;
        } else {
            index2 = paperTypes.indexOf(61);
            if (index2 >= 0) {
                paperType = 61;
            } else {
                index2 = paperTypes.indexOf(253);
                if (index2 >= 0) {
                    paperType = 253;
                } else {
                    if (paperTypes.isEmpty() == false) {
                        paperType = (int) paperTypes.get(0);
                    }
                    index2 = 0;
                }
            }
        }

        // ---------------------------------------------
        // レイアウト

        List layouts = toList(capabilities.getLayout(index, index2));
        // layout starts at the default 2 and is kept only if supported, otherwise the first
        // supported value is used; an empty list keeps 2. Quality below follows the same rule.
        if (layouts.indexOf(layout) < 0) {

            if ( layouts.isEmpty() ) {
                layout = 2;
            }
            else {
                layout =(int) layouts.get(0);   // さもなくば、最初の。
            }
        }



        // クォリティ

        List qualities = toList(capabilities.getQuality(index, index2));
        if (qualities.contains(quality) == false) {
            if ( qualities.isEmpty() ) {
                quality = 2;
            }
            else
            {
                quality = (int)qualities.get(0);
            }
        }

        // 入紙

        this.options  = toList(capabilities.getPaperSource(index, index2));
        // Unlike the fields above, the incoming paperSource survives when supported: 128 with
        // sources {1, 128} stays 128, with {1, 16} it becomes 1, and with no sources it becomes
        // 128.
        if (this.options.contains(paperSource) == false) {
            if ( this.options.isEmpty() ) {
                paperSource = 128;
            }
            else {
                paperSource = (int)this.options.get(0);
            }
        }

        // ---------------------------------------------
        // 色
        List colors = toList(capabilities.getColor(index, index2));
        if (colors.contains(color) == false) {
            if ( colors.isEmpty() ) {
                color = 0;
            }
            else {
                color = (int)colors.get(0);
            }
        }

        // 両面
        List duplexs;
        // Modes 0 to 2 are offered only when the duplex capability is non-zero and the source is
        // not 16. duplex starts at 0, which both lists contain, so it stays 0.
        if (capabilities.getDuplex(index, index2) != 0
                && paperSource != 16) {
            duplexs = toList(new int[] { 0, 1, 2 });
        }
        else {
                duplexs = toList(new int[] { 0 });
        }
        if (duplexs.contains(duplex) == false) {
            duplex = (int)duplexs.get(0);
        }

        // 方向
        List directions = toList(new int[] { 0, 1 });
        // direction starts at 0, which the list contains, so it stays 0.
        if (directions.contains(direction) == false) {
            direction = (int)directions.get(0);
        }

        // Every field except copies is overwritten in the caller's object.
        settings.paperSize = paperSize;
        settings.paperType = paperType;
        settings.layout = layout;
        settings.quality = quality;
        settings.paperSource = paperSource;
        settings.color = color;
        settings.duplex = duplex;
        settings.direction = direction;
    }
}
