/*
 * Kinds of edit recorded in history: add, delete, sender insert, confirm and cancel.
 */
package app.history;

public enum EditAction {
    addition,
    deletion,
    senderInsert,
    ok,
    cancel,

    ;
}
