package app.history;

/** Parameter keys of TemplateSelectEvent. */
public enum TemplateParam {
    displaySetting,
    templateID
}
