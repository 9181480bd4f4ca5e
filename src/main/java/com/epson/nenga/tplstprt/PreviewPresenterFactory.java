/*
 * Builds a PreviewPresenterImpl together with its collaborators: a SettingsResolver over the
 * EscprLib-backed capability source, a new PrintSettingsStore, a SupportedMediaChecker and a
 * PrinterNameSaver.
 */
package com.epson.nenga.tplstprt;

import app.print.MediaAvailability;
import app.print.PrinterNameSaver;
import app.print.PrintSettingsStore;
import app.print.SupportedMediaChecker;
import app.print.TemplateCatalog;

abstract class PreviewPresenterFactory {

    public static PreviewPresenter create(PreviewView view, int templateType, int templateCount) {
        // source
        EscprCapabilitySource capabilities = new EscprCapabilitySource();
        OptionResolver resolver = new SettingsResolver(capabilities);
        PrintSettingsStore source = new PrintSettingsStore();
        MediaAvailability printerChecker = new SupportedMediaChecker();

        // A negative templateType yields no catalog, so the presenter disables printing in load()
        // and reports the page range {0, templateCount} instead of the catalog's type and count.
        TemplateCatalog printSet = ( templateType< 0 ) ? null : new TemplateCatalog(templateType);

        PreviewPresenterImpl presenter = new PreviewPresenterImpl(view, resolver, source,
                printerChecker, printSet, templateCount, new PrinterNameSaver());
        return presenter;
    }
}
