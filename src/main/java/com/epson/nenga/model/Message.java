/*
 * Holds one text item's content, font, color, position, size, rotation and layout settings, and
 * moves them between four forms: JSON (parser and toJson), an Android Parcel (the private Parcel
 * constructor and writeToParcel, which must use the same field order), shared preferences for the
 * last-used text style (saveToCache and initFromCache), and a copy constructor. Color is kept
 * twice, as a packed int in mColor and as separate alpha, red, green and blue ints. setColor, the
 * copy constructor and parser each update both forms, while toJson writes only the separate
 * components. Orientation and the layout string mirror each other: parser derives orientation from
 * layout, and toJson rewrites layout from orientation before writing it.
 */
package com.epson.nenga.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.res2.StringRes;
import app.data.PreferenceUtils;
import app.glyph.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BaseObject implements ConfigBase, Parcelable {
    /**
     * Fallback color page index, used by the no-argument constructor and by initFromCache when no
     * value is stored.
     */
    private final int DEFAULT_COLOR_PAGE_INDEX = 0;
    /**
     * Lets Android rebuild a Message from a Parcel through the private Parcel constructor.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Extra amount subtracted from x in parser, after the JSON center has been shifted to the
     * top-left corner.
     */
    public static final float X_READ_ADJUSTMENT_VALUE = 5.0f;
    public static final float INTER_CHARACTER_ADJUSTMENT_VALUE = 8.5f;

    public static final String LAYOUT_HORIZONTAL = "horizontal";
    public static final String LAYOUT_VERTICAL = "vertical";

    public static final String GRAVITY_LEFT = "left";
    public static final String GRAVITY_TOP = "top";
    public static final String GRAVITY_RIGHT = "right";
    public static final String GRAVITY_BOTTOM = "bottom";
    public static final String GRAVITY_CENTER_VERTICAL = "center_vertical";
    public static final String GRAVITY_CENTER_HORIZONTAL = "center_horizontal";
    public static final String GRAVITY_CENTER = "center";

    /**
     * JSON keys. parser and toJson mostly spell these out as literals, so changing a key here
     * means changing those literals too. KEY_FONT_SIZE and KEY_SIZE share the value "size" at
     * different levels: the first is a number inside the font_info object, the second a top-level
     * [width, height] array.
     */
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FONTINFO = "font_info";
    public static final String KEY_FONT = "font_name";
    public static final String KEY_FONT_SIZE = "size";
    public static final String KEY_COLOR = "color";
    public static final String KEY_SIZE = "size";
    public static final String KEY_CENTER = "center";
    public static final String KEY_SCALE = "scale";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_HORIZONTAL_POSITION = "horizontal_position";
    public static final String KEY_VERTICAL_POSITION = "vertical_position";
    public static final String KEY_ANGLE = "angle";
    public static final String KEY_INDEX = "index";
    public static final String KEY_ALIGN = "alignment";
    public static final String KEY_SHADOW = "shadow";
    public static final String KEY_COLOR_PAGE_INDEX = "color_page_index";
    public static final String KEY_ORIENTATION = "orientation";

    /**
     * Orientation codes stored in mOrientation. Landscape pairs with the "horizontal" layout
     * string, and every other code with "vertical".
     */
    public static final int ORIENTATION_PORTRAIT = 4;
    public static final int ORIENTATION_LANDSCAPE = 5;

    /**
     * Alignment codes stored in mAlign; getAlignString and getAlignValue map them to and from the
     * GRAVITY strings used in JSON.
     */
    public static final int TEXT_ALIGN_LEFT = 1;
    public static final int TEXT_ALIGN_CENTER = 2;
    public static final int TEXT_ALIGN_RIGHT = 3;

    public static final String DEFAULT_TEXT_FONT = "グレコ";
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static final int DEFAULT_TEXT_SIZE = 12;
    public static final int DEFAULT_ORIENTATION = ORIENTATION_LANDSCAPE;
    public static final int DEFAULT_TEXT_ALIGN = TEXT_ALIGN_LEFT;
    /**
     * Shadow codes kept in mShadow and written unchanged to JSON, preferences and Parcels.
     */
    public static final int SHADOW_YES = 1;
    public static final int SHADOW_NO = 2;
    public static final float DEFAULT_LINE_SPACE = 25.5f;

    public static final int CREATE_NEW_TEXT_SIZE = 16;

    /**
     * Box size taken from the JSON "size" array. parser moves x and y to a corner only when both
     * values are positive.
     */
    protected float mWidth;
    protected float mHeight;
    /**
     * After parser, these hold either the top-left corner (with x reduced further by
     * X_READ_ADJUSTMENT_VALUE) when a positive size is known, or else the raw JSON center. toJson
     * writes them back under "center".
     */
    protected float mX;
    protected float mY;
    /**
     * Kept apart from mX and mY: set only through setters, the copy constructor and Parcels, and
     * never touched by parser or toJson.
     */
    protected float mCenterX;
    protected float mCenterY;
    protected int mIndex;
    protected float mScale = 1.0f;
    protected float mAngle = 0.0f;
    private float mFontSize;
    private String mFontName;
    private String mContent;
    private int mColor;
    private String mLayout;
    private String mHorizontalPosition;
    private String mVerticalPosition;
    private int mOrientation;
    private int mAlign;
    private int mShadow = SHADOW_NO;
    private int mColorPageIndex;

    /**
     * Copied by the copy constructor but not written to Parcels, so a Message rebuilt from a
     * Parcel has this false.
     */
    private boolean mChangeCenter = false;
    private boolean isFromTemplate = false;
    /**
     * Written to and read from Parcels as 1 or 0, but not copied by the copy constructor.
     */
    private boolean isAddNew;

    /**
     * Alpha, red, green and blue of the text color, kept in step with mColor. toJson writes them
     * as an [R, G, B, A] array.
     */
    int mFontColorA;
    int mFontColorR;
    int mFontColorG;
    int mFontColorB;

    /**
     * Starts from fixed defaults rather than stored preferences; initFromCache can overwrite them
     * afterwards. Going through setColor also fills the four color component fields.
     */
    public Message() {
        super();
        setColor(DEFAULT_TEXT_COLOR);
        setFontSize(DEFAULT_TEXT_SIZE);
        setFontName(DEFAULT_TEXT_FONT);
        setOrientation(DEFAULT_ORIENTATION);
        setAlignment(DEFAULT_TEXT_ALIGN);
        setShadow(SHADOW_NO);
        setColorPageIndex(DEFAULT_COLOR_PAGE_INDEX);
    }

    /**
     * Takes a BaseObject but casts it to Message, so any other subtype throws ClassCastException.
     * The color components are recomputed from the source color rather than copied, and isAddNew
     * stays false.
     */
    public Message(BaseObject m) {
        super();
        Message message = (Message) m;
        this.mWidth = message.mWidth;
        this.mHeight = message.mHeight;
        this.mFontSize = message.getFontSize();
        this.mFontName = message.getFontName();
        this.mContent = message.getContent();
        this.mColor = message.getColor();
        this.mLayout = message.getLayout();
        this.mHorizontalPosition = message.getHorizontalPosition();
        this.mVerticalPosition = message.getVerticalPosition();

        // Indexes 0 to 3 of the returned array are taken as red, green, blue and alpha.
        float enable[] = ImageUtils.colorToComponents(message.getColor());
        this.mFontColorR = (int) enable[0];
        this.mFontColorG = (int) enable[1];
        this.mFontColorB = (int) enable[2];
        this.mFontColorA = (int) enable[3];

        this.mCenterX = message.getCenterX();
        this.mCenterY = message.getCenterY();
        this.mX = message.getX();
        this.mY = message.getY();

        this.mScale = message.getScale();
        this.mAngle = message.getAngle();
        this.mIndex = message.getIndex();
        this.mOrientation = message.getOrientation();
        this.mColorPageIndex = message.getColorPageIndex();

        this.mAlign = message.getAlignment();
        this.mShadow = message.getShadow();

        mChangeCenter = message.isChangeCenter();
        isFromTemplate = message.isFromTemplate();
    }

    /**
     * Fields whose keys are absent keep Java defaults (zero or null, with mColor 0), except mScale
     * at 1 and mShadow at SHADOW_NO from their initializers.
     */
    public Message(JSONObject messageJson) {
        super();
        parser(messageJson);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together.
     */
    private Message(Parcel in) {
        mWidth = in.readFloat();
        mHeight = in.readFloat();
        mX = in.readFloat();
        mY = in.readFloat();
        mCenterX = in.readFloat();
        mCenterY = in.readFloat();
        mScale = in.readFloat();
        mIndex = in.readInt();
        mAngle = in.readFloat();
        mFontSize = in.readFloat();
        mFontName = in.readString();
        mContent = in.readString();
        mColor = in.readInt();
        mLayout = in.readString();
        mHorizontalPosition = in.readString();
        mVerticalPosition = in.readString();
        mOrientation = in.readInt();
        mFontColorA = in.readInt();
        mFontColorR = in.readInt();
        mFontColorG = in.readInt();
        mFontColorB = in.readInt();
        mAlign = in.readInt();
        mShadow = in.readInt();
        isAddNew = in.readInt() == 1;
        mColorPageIndex = in.readInt();
    }

    /**
     * Stores only the style settings, not content or position, as strings under fixed preference
     * keys that initFromCache reads back.
     */
    @Override
    public void saveToCache(Context context) {
        PreferenceUtils.putString(context, "MESSAGE_SETTING_FONT", mFontName);
        PreferenceUtils.putString(context, "MESSAGE_SETTING_ORIENTATION", mOrientation + "");
        PreferenceUtils.putString(context, "MESSAGE_SETTING_SIZE", mFontSize + "");
        PreferenceUtils.putString(context, "MESSAGE_SETTING_COLOR", mColor + "");
        PreferenceUtils.putString(context, "MESSAGE_COLOR_SELECTED_PAGE_INDEX", mColorPageIndex + "");
        PreferenceUtils.putString(context, "MESSAGE_SETTING_ALIGN", mAlign + "");
        PreferenceUtils.putString(context, "MESSAGE_SETTING_SHADOW", mShadow + "");

    }

    @Override
    public void initFromCache(Context context) {
        // Each key falls back to its default when nothing is stored. A stored string that does not
        // parse makes Integer.parseInt or Float.parseFloat throw NumberFormatException. Color goes
        // through setColor so the components are refreshed too.
        setColor(Integer.parseInt(PreferenceUtils.getString(context, "MESSAGE_SETTING_COLOR", DEFAULT_TEXT_COLOR + "")));
        // Unlike the constructor, the font fallback comes from a string resource, not from
        // DEFAULT_TEXT_FONT.
        mFontName = PreferenceUtils.getString(context, "MESSAGE_SETTING_FONT", "" + context.getString(StringRes.default_font_name));
        mOrientation = Integer.parseInt(PreferenceUtils.getString(context, "MESSAGE_SETTING_ORIENTATION", DEFAULT_ORIENTATION + ""));
        mAlign = Integer.parseInt(PreferenceUtils.getString(context, "MESSAGE_SETTING_ALIGN", DEFAULT_TEXT_ALIGN + ""));
        mShadow = Integer.parseInt(PreferenceUtils.getString(context, "MESSAGE_SETTING_SHADOW", SHADOW_NO + ""));
        mFontSize = Float.parseFloat(PreferenceUtils.getString(context, "MESSAGE_SETTING_SIZE", DEFAULT_TEXT_SIZE + ""));
        mColorPageIndex = Integer.parseInt(PreferenceUtils.getString(context, "MESSAGE_COLOR_SELECTED_PAGE_INDEX", DEFAULT_COLOR_PAGE_INDEX + ""));
    }

    /**
     * Changes only the fields whose keys are present, so it can be applied over existing values. A
     * JSONException, such as a wrong type or a short array, is caught: fields read before it keep
     * their new values, and later ones are left as they were.
     */
    @Override
    public void parser(JSONObject json) {
        try {
            if (json.has("content")) {
                mContent = json.getString("content");
            }
            if (json.has("font_info")) {
                JSONObject fontInfoJson = json.getJSONObject("font_info");

                if (fontInfoJson.has("font_name")) {
                    mFontName = fontInfoJson.getString("font_name");
                }
                if (fontInfoJson.has("size")) {
                    // Read as an int, so a fractional size such as 12.5 written by toJson comes
                    // back as 12.
                    mFontSize = (float) fontInfoJson.getInt("size");
                }

                if (fontInfoJson.has("color")) {
                    // Array order is red, green, blue, alpha, the same order toJson writes. mColor
                    // is then rebuilt from these four values.
                    JSONArray fontColor = fontInfoJson.getJSONArray("color");
                    mFontColorR = fontColor.getInt(0);
                    mFontColorG = fontColor.getInt(1);
                    mFontColorB = fontColor.getInt(2);
                    mFontColorA = fontColor.getInt(3);

                    mColor = Color.argb(mFontColorA, mFontColorR, mFontColorG, mFontColorB);
                }
            }

            if (json.has("center")) {
                JSONArray centerJ = json.getJSONArray("center");
                mX = (float) centerJ.getDouble(0);
                mY = (float) centerJ.getDouble(1);
            }

            if (json.has("size")) {
                JSONArray sizeJ = json.getJSONArray("size");
                mWidth = (float) sizeJ.getDouble(0);
                mHeight = (float) sizeJ.getDouble(1);
            }

            if (json.has("scale")) {
                mScale = (float) json.getDouble("scale");
            }

            // Any layout string other than "horizontal" gives portrait. An "orientation" key read
            // later overrides this.
            if (json.has("layout")) {
                mLayout = json.getString("layout");
                if (ImageUtils.nullToEmpty(mLayout).equals(LAYOUT_HORIZONTAL)) {
                    mOrientation = ORIENTATION_LANDSCAPE;
                } else {
                    mOrientation = ORIENTATION_PORTRAIT;
                }
            }

            if (json.has("horizontal_position")) {
                mHorizontalPosition = json.getString("horizontal_position");
            }

            if (json.has("vertical_position")) {
                mVerticalPosition = json.getString("vertical_position");
            }

            if (json.has("angle")) {
                mAngle = (float) json.getDouble("angle");
            }

            if (json.has("index")) {
                mIndex = json.getInt("index");
            }

            if (json.has("alignment")) {
                // Unrecognised alignment strings become left alignment.
                mAlign = getAlignValue(json.getString("alignment"));
            }
            if (json.has("shadow")) {
                mShadow = json.getInt("shadow");
            }
            if (json.has("color_page_index")) {
                mColorPageIndex = json.getInt("color_page_index");
            }
            // Read after layout, so an explicit orientation wins over the one derived from the
            // layout string.
            if (json.has(KEY_ORIENTATION)) {
                mOrientation = json.getInt(KEY_ORIENTATION);
            }

            // Example: center (100, 50) with size 40 x 20 gives x = 100 - 20 - 5 = 75 and y = 50 -
            // 10 = 40. Without a positive width and height, the center values are left as they
            // are.
            if (mWidth > 0 && mHeight > 0) {
                // The stored position is the center; shift it to the top-left corner
                mX = (float) (mX - mWidth / 2.0f - X_READ_ADJUSTMENT_VALUE);
                mY = (float) (mY - mHeight / 2.0f);

            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Writes the same shape that parser reads, except that no top-level "size" array is written.
     * As a side effect it overwrites mLayout from the orientation. On a JSONException, the partly
     * filled object is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject objMes = new JSONObject();
        try {
            objMes.put("content", mContent);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(mFontColorR);
            colors.add(mFontColorG);
            colors.add(mFontColorB);
            colors.add(mFontColorA);

            JSONArray color_array = new JSONArray(colors);

            JSONObject objFM = new JSONObject();
            objFM.put("font_name", mFontName);
            objFM.put("size", mFontSize);
            objFM.put("color", color_array);
            objMes.put("font_info", objFM);

            ArrayList<Float> center = new ArrayList<>();
            center.add(mX);
            center.add(mY);
            JSONArray center_array = new JSONArray(center);

            objMes.put("center", center_array);
            objMes.put("scale", mScale);
            // Portrait and any other non-landscape code are written as "vertical".
            if (getOrientation() == ORIENTATION_LANDSCAPE) {
                mLayout = LAYOUT_HORIZONTAL;
            } else {
                mLayout = LAYOUT_VERTICAL;
            }
            objMes.put("layout", mLayout);
            if (mHorizontalPosition != null) {
                objMes.put("horizontal_position", mHorizontalPosition);
            }
            objMes.put("vertical_position", mVerticalPosition);
            objMes.put("angle", mAngle);
            objMes.put("index", mIndex);
            objMes.put("alignment", getAlignString());
            objMes.put("shadow", mShadow);
            objMes.put("color_page_index", mColorPageIndex);
            objMes.put(KEY_ORIENTATION, mOrientation);
            return objMes;
        } catch (JSONException e) {
            return objMes;
        }
    }

    /**
     * Portrait text is forced to left alignment; other orientations keep whatever alignment they
     * have.
     */
    public void validateTextAlign() {
        if (mOrientation == ORIENTATION_PORTRAIT) {
            mAlign = TEXT_ALIGN_LEFT;
        }
    }

    public float getX() {
        return mX;
    }

    public void setX(float mX) {
        this.mX = mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float mY) {
        this.mY = mY;
    }


    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * Returns the constant -2 whatever width is stored; the stored width is read with getWidthM.
     * getHeight behaves the same way for height.
     */
    public float getWidth() {
        return -2;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public float getHeight() {
        return -2;
    }

    public Float getWidthM() {
        return mWidth;
    }

    public Float getHeightM() {
        return mHeight;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float mFontSize) {
        this.mFontSize = mFontSize;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String mFontName) {
        this.mFontName = mFontName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Also splits the color into the four component fields, which are the only color data toJson
     * writes. Assigning mColor directly would leave those fields out of step.
     */
    public void setColor(int mColor) {
        this.mColor = mColor;

        float enable[] = ImageUtils.colorToComponents(mColor);
        this.mFontColorR = (int) enable[0];
        this.mFontColorG = (int) enable[1];
        this.mFontColorB = (int) enable[2];
        this.mFontColorA = (int) enable[3];

    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String mLayout) {
        this.mLayout = mLayout;
    }

    public String getHorizontalPosition() {
        return mHorizontalPosition;
    }

    public void setHorizontalPosition(String mHorizontalPosition) {
        this.mHorizontalPosition = mHorizontalPosition;
    }

    public String getVerticalPosition() {
        return mVerticalPosition;
    }

    public void setVerticalPosition(String mVerticalPosition) {
        this.mVerticalPosition = mVerticalPosition;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float mCenterX) {
        this.mCenterX = mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float mCenterY) {
        this.mCenterY = mCenterY;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        this.mIndex = index;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public int getAlignment() {
        return mAlign;
    }

    public void setAlignment(int align) {
        this.mAlign = align;
    }

    public int getShadow() {
        return mShadow;
    }

    public void setShadow(int mShadow) {
        this.mShadow = mShadow;
    }

    public int getColorPageIndex() {
        return mColorPageIndex;
    }

    public void setColorPageIndex(int mColorPageIndex) {
        this.mColorPageIndex = mColorPageIndex;
    }

    public boolean isChangeCenter() {
        return mChangeCenter;
    }

    public void setChangeCenterFlg(boolean mChangeCenter) {
        this.mChangeCenter = mChangeCenter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. mChangeCenter and isFromTemplate are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.mWidth);
        parcel.writeFloat(this.mHeight);
        parcel.writeFloat(this.mX);
        parcel.writeFloat(this.mY);
        parcel.writeFloat(this.mCenterX);
        parcel.writeFloat(this.mCenterY);
        parcel.writeFloat(this.mScale);

        parcel.writeInt(this.mIndex);

        parcel.writeFloat(this.mAngle);

        parcel.writeFloat(this.mFontSize);
        parcel.writeString(this.mFontName);
        parcel.writeString(this.mContent);
        parcel.writeInt(this.mColor);
        parcel.writeString(this.mLayout);
        parcel.writeString(this.mHorizontalPosition);
        parcel.writeString(this.mVerticalPosition);
        parcel.writeInt(this.mOrientation);

        parcel.writeInt(this.mFontColorA);
        parcel.writeInt(this.mFontColorR);
        parcel.writeInt(this.mFontColorG);
        parcel.writeInt(this.mFontColorB);
        parcel.writeInt(this.mAlign);
        parcel.writeInt(this.mShadow);
        parcel.writeInt(this.isAddNew ? 1 : 0);
        parcel.writeInt(this.mColorPageIndex);
    }

    public boolean isFromTemplate() {
        return isFromTemplate;
    }

    public void setFromTemplate(boolean isFromTemplate) {
        this.isFromTemplate = isFromTemplate;
    }

    /**
     * Unknown codes fall back to "left". For example, an mAlign of 7 is written as "left", which
     * getAlignValue reads back as TEXT_ALIGN_LEFT.
     */
    private String getAlignString() {
        switch (mAlign) {
            case TEXT_ALIGN_CENTER:
                return GRAVITY_CENTER;
            case TEXT_ALIGN_RIGHT:
                return GRAVITY_RIGHT;
            case TEXT_ALIGN_LEFT:
            default:
                return GRAVITY_LEFT;
        }
    }

    /**
     * A null argument throws NullPointerException from the string switch. Unknown strings, such as
     * "top", give left alignment.
     */
    public static int getAlignValue(String alignVal) {
        switch (alignVal) {
            case GRAVITY_CENTER:
                return TEXT_ALIGN_CENTER;
            case GRAVITY_RIGHT:
                return TEXT_ALIGN_RIGHT;
            case GRAVITY_LEFT:
            default:
                return TEXT_ALIGN_LEFT;
        }
    }

    public boolean isAddNew() {
        return isAddNew;
    }

    public void setAddNew(boolean addNew) {
        isAddNew = addNew;
    }
}
