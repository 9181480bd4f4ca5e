package app.util;

/** Result of reading contacts (ContactLoader.status). */
public enum ResultCode {
    noError,
    noData
}
