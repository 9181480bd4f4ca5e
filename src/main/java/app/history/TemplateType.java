package app.history;

/** Kind of template logged by PrintSettingsEvent. */
public enum TemplateType {
    premiumPostcard,
    standard,
    photoTemplate,
    mourningTemplate,
    greetingOthers
}
