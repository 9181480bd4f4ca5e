package app.util;

import com.epson.nenga.R;

/**
 * Kind of postcard paper printed on. The value goes into intents and bundles as an int; callers
 * use both getValue/fromValue and getCode/fromCode for it.
 */
public enum PostcardType {
    NEW_YEAR(0, R.drawable.postcard_new_year),
    GOVERNMENT_MADE(1, R.drawable.postcard_government_made),
    GOVERNMENT_MADE_LIGHT_GRAY(2, R.drawable.postcard_government_made_light_gray);

    private final int value;
    private final int backgroundResId;

    PostcardType(int value, int backgroundResId) {
        this.value = value;
        this.backgroundResId = backgroundResId;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /** The drawable shown behind a preview of this paper. */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getBackgroundRes() {
        return backgroundResId;
    }

    /** The type with this value; an unknown value gives NEW_YEAR. */
    public static PostcardType fromValue(int value) {
        for (PostcardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NEW_YEAR;
    }

    public static PostcardType fromCode(int code) {
        return fromValue(code);
    }
}
