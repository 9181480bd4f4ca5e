/*
 * Drives the print preview screen. load() reads the stored settings and print area, fits the
 * settings to the printer through the OptionResolver, saves them and sends title, settings, copies
 * and page range to the PreviewView. Later option and copy changes edit that same PrintOptions
 * object. onDataLoaded stores newly arrived print-area data and runs load() again. settings is
 * null until load() has run, so the setters, showOptions and requestPreview rely on load() being
 * called first.
 */
package com.epson.nenga.tplstprt;

import app.print.MediaAvailability;
import print.PrintArea;
import print.PrintOptions;
import app.print.PrintSettingKey;
import app.print.PrintSettingsStore;
import app.print.PrinterNameSink;
import app.print.TemplateCatalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreviewPresenterImpl implements PreviewPresenter {

    private PreviewView view;

    private OptionResolver resolver;

    private PrintSettingsStore source;

    private PrintOptions settings;

    private MediaAvailability printerChecker;

    private PrinterNameSink dataSink;

    private TemplateCatalog templateSet;

    /**
     * True while no print area has been shown: onDataLoaded then blanks the view for null data,
     * and load() sets it back to true whenever the area or the printer is unavailable.
     */
    private boolean firstLoad = true;

    private final int templateIndex;

    public PreviewPresenterImpl(PreviewView view, OptionResolver resolver, PrintSettingsStore source,
                                MediaAvailability printerChecker, TemplateCatalog templateSet, int templateIndex, PrinterNameSink dataSink) {
        super();
        this.view = view;
        this.resolver = resolver;
        this.source = source;
        this.printerChecker = printerChecker;
        this.templateSet = templateSet;
        this.templateIndex = templateIndex;
        this.dataSink = dataSink;
    }

    /**
     * Runs after onDataLoaded has stored any new area, so the name sent to the sink comes from the
     * latest stored area.
     */
    private void pushSummary() {
        PrintArea area = source.loadPrintArea();
        dataSink.savePrinterName(area.printerName);
    }

    /**
     * Only PAPER_SOURCE has a current value here; any other key throws IllegalArgumentException.
     */
    private int defaultValueFor(PrintSettingKey key) {
        int value;
        switch (key) {
            case PAPER_SOURCE:
                value = this.settings.paperSource;
                break;

            default:
                throw new IllegalArgumentException("not implemented yet.");
        }
        return value;
    }

    @Override
    public void showOptions(PrintSettingKey key) {
        List values = resolver.getChoices(key, settings);
        // The dialog selection is the position of the current value in the choice list, e.g.
        // paperSource 128 in [1, 128] gives 1; a value missing from the list shows no dialog.
        int current = values.indexOf(defaultValueFor(key)); // 今選ばれているもの。
        if (current < 0) {
            return;
        }

        view.showOptionDialog(key, values, current);
    }

    @Override
    public void setCopies(int copies) {
        this.settings.copies = copies;
    }

    @Override
    public void load() {
        Map items = new HashMap();

        items.put(PrintSettingKey.PAPER_SIZE, true);
        items.put(PrintSettingKey.PAPER_TYPE, false);
        items.put(PrintSettingKey.LAYOUT, false);
        items.put(PrintSettingKey.QUALITY, false);
        items.put(PrintSettingKey.COLOR, false);
        items.put(PrintSettingKey.PAPER_SOURCE, true);

        view.setOptionEnabled(items);
        view.setPrintEnabled(this.templateSet != null);

        Set<PrintSettingKey> enabledSet = new HashSet<>();
        enabledSet.add(PrintSettingKey.PAPER_SOURCE);
        view.setEnabledOptions(enabledSet);

        this.settings = source.loadSettings();

        PrintArea area = source.loadPrintArea();
        // Without a stored print area or an available printer, the method stops before resolving
        // and only redraws the area, leaving firstLoad true so a later null result still shows the
        // blank view.
        if (source.hasPrintArea() == false || this.printerChecker.isAvailable() == false) {
            this.firstLoad = true;

            refreshPreview();
            return;
        }
        firstLoad = false;

        resolver.resolve(this.settings);

        source.saveSettings(this.settings);

        this.view.showTitle(area.title);
        this.view.showSettings(this.settings);
        this.view.showCopies(this.settings.copies);
        if (this.templateSet != null) {
            templateSet.reset();

            this.view.setPageRange(
                    new int[] { this.templateSet.getType(), this.templateSet.getCount() });
        }
        else {
            // Without a catalog the range is {0, templateIndex}, where templateIndex is the count
            // passed to the factory.
            this.view.setPageRange(new int[] {0, this.templateIndex});
        }

    }

    @Override
    public void adjustCopies(int delta) {

        // The result is clamped to 1..99 after delta is added: 98 + 5 gives 99, and 1 - 3 gives 1.
        this.settings.copies += delta;

        if (this.settings.copies <= 0) {
            this.settings.copies = 1;
        } else if (this.settings.copies > 99) {
            this.settings.copies = 99;
        }

        this.view.showCopies(this.settings.copies);
    }

    @Override
    public void setOption(PrintSettingKey key, int value) {
        // A key not listed leaves settings unchanged, but resolve, display and save still run.
        switch (key) {
            case PAPER_SIZE:
                this.settings.paperSize = value;
                break;

            case LAYOUT:
                this.settings.layout = value;
                break;

            case COLOR:
                this.settings.color = value;
                break;

            case PAPER_TYPE:
                this.settings.paperType = value;
                break;

            case DUPLEX:
                this.settings.duplex = value;
                break;

            case PAPER_SOURCE:
                this.settings.paperSource = value;
                break;

            case QUALITY:
                this.settings.quality = value;
                break;

            case DIRECTION:
                this.settings.direction = value;
                break;
        }

        // 可用でない値があれば選びなおす。
        this.resolver.resolve(this.settings);
        // Shown after resolve, so the view displays the resolved values rather than the raw
        // choice.
        this.view.showSettings(this.settings);

        // 設定を保存する。
        this.source.saveSettings(this.settings);
    }

    @Override
    public void requestPreview() {
        // 部数 0 は 1 として保存する
        int copies = this.settings.copies;
        if (copies == 0) {
            copies = 1;
        }
        this.source.saveCopies(copies);
    }

    @Override
    public void refreshPreview() {
        PrintArea area = this.source.loadPrintArea();
        this.view.showPrintArea(area);
    }

    @Override
    public void onDataLoaded(PrintArea data) {
        // A null result blanks the view only before any area has been shown; after that the
        // previous preview stays.
        if (data == null) {
            if (this.firstLoad) {
                this.view.showEmpty();
            }
        } else {
            firstLoad = false;

            // The area must be stored before load(), because load() reads it back from the store.
            source.applyPrintArea(data);

            load();
        }

        // The printer name is pushed even when data is null, after new data is stored.
        pushSummary();
    }
}
