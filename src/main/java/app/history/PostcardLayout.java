/*
 * Postcard layouts by orientation, split into nenga, plain and light-ink variants.
 */
package app.history;

public enum PostcardLayout {
    nengaPostcardPortrait,
    nengaPostcardLandscape,
    postcardPortrait,
    postcardLandscape,
    postcardPortraitLightInk,
    postcardLandscapeLightInk;
}
