/*
 * Role tag stored on each TextBox, e.g. FRAME for outlines, CONTACT for recipient text and
 * ATTENTION_SPACE for edge spaces.
 */
package app.envelope;

// ---------------------------------------------------------------------
// セル属性
// ---------------------------------------------------------------------
public enum CellAttribute {
    UNSPECIFIED,
    FRAME_EMPTY_SENDER,
    FRAME,
    CONTACT_POSTCODE,
    CONTACT,
    ATTENTION_SPACE,
    SENDER_POSTCODE,
    SENDER_PHONE,
    SENDER_EMAIL,
    SENDER
}
