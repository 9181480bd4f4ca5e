package com.epson.nenga.sharedUtility.fetch;

/**
 * Versions of the installed content, as ContentFetcher.encodeVersion writes them.
 */
public class ContentVersion {
    private String templates;
    private String stamps;
    private String postal_code;

    public String getTemplates() {
        return templates;
    }

    public String getStamps() {
        return stamps;
    }

    public String getPostal_code() {
        return postal_code;
    }
}
