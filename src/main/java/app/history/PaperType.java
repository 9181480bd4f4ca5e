/*
 * Media types a history entry can record, from photo papers and postcard stocks to plain paper.
 */
package app.history;

public enum PaperType {
    premiumPhotoPaperGlossy,
    premiumPhotoPaperSemiGloss,
    premiumPresentationPaperMatte,
    epsonPhotoQualityInkJet,
    photoQualityInkJetPaper,
    inkJetPostcard,
    postcard,
    glossyPostcard,
    postcardAddressSide,
    plainPaper,

    ;
}
