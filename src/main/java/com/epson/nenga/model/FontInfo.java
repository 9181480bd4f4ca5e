/*
 * Stores a form's text style: a font name, a float size and a color kept as four int components,
 * red, green, blue and alpha. parser and toJson exchange it as JSON, with the color as a
 * four-element array. writeToParcel and the private Parcel constructor pass it through Parcels.
 * saveToCache and initFromCache keep the font and color, but not the size, in app preferences
 * under fixed keys, and getColor and setColor convert between the components and a packed Android
 * color int.
 */
package com.epson.nenga.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.data.PreferenceUtils;
import app.glyph.ImageUtils;
import app.res2.StringRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form font infomation object. Contain font-name, size and color.
 *
 */
public class FontInfo extends BaseObject implements Parcelable, ConfigBase {
	public final static String KEY_FONTNAME = "font_name";
	public final static String KEY_SIZE = "size";
	/**
	 * The color array is ordered R, G, B, A, e.g. opaque black is [0, 0, 0, 255].
	 */
	public final static String KEY_COLOR = "color";
	
    private String mFontName;
    private float mSize;
    private int mR;
    private int mG;
    private int mB;
    private int mA;

	final public static String DEFAULT_FONT = "グレコ";
	final public static int DEFAULT_COLOR = Color.BLACK;
    final public static int DEFAULT_SIZE = 20;

    /**
	 * Return alpha of color.
	 * @return
	 */
	public int getA() {
		return mA;
	}

	/**
	 * Return blue composite of color.
	 * @return
	 */
	public int getB() {
		return mB;
	}

	/**
	 * Return color.
	 * @return
	 */
	public int getColor() {
		// Packs the components with alpha first, so A=255 and R=G=B=0 give 0xFF000000, the same
		// int as Color.BLACK.
		return Color.argb(mA, mR, mG, mB);
	}

    /**
	 * Return font name.
	 * @return
	 */
	public String getFontName() {
		return mFontName;
	}

	/**
	 * Return green composite of color.
	 * @return
	 */
	public int getG() {
		return mG;
	}

	/**
	 * Return red composite of color.
	 * @return
	 */
	public int getR() {
		return mR;
	}

    /**
	 * Return size of font.
	 * @return
	 */
	public float getSize() {
		return mSize;
	}

	@Override
	public void initFromCache(Context context) {
		// When no font is stored, the default comes from a string resource, not DEFAULT_FONT. The
		// color preference holds a packed color int as a decimal string, e.g. "-16777216" for
		// Color.BLACK. A stored value that is not an int makes Integer.parseInt throw
		// NumberFormatException out of this method. The size is not touched.
		mFontName = PreferenceUtils.getString(context, "SENDER_SETTING_FONT", context.getString(StringRes.default_font_name));
		float[]components = ImageUtils.colorToComponents(Integer.parseInt(PreferenceUtils.getString(context, "SENDER_SETTING_COLOR", ""+ DEFAULT_COLOR)));
        mR = (int) components[0];
        mG = (int) components[1];
        mB = (int) components[2];
        mA = (int) components[3];
	}

	@Override
	public void parser(JSONObject json) {
		try {
            if (json.has(KEY_FONTNAME)) mFontName = json.getString(KEY_FONTNAME);
            if (json.has(KEY_SIZE)) mSize = (float) json.getDouble(KEY_SIZE);
            if (json.has(KEY_COLOR)) {
                JSONArray color = json.getJSONArray(KEY_COLOR);
                mR = color.getInt(0);
                mG  = color.getInt(1);
                mB = color.getInt(2);
                mA = color.getInt(3);
            }
		} catch (JSONException e) {
		}
	}

	@Override
	public void saveToCache(Context context) {
		// Writes only the font name and color, the two values initFromCache reads back, using the
		// same preference keys.
		PreferenceUtils.putString(context, "SENDER_SETTING_FONT", mFontName);
		PreferenceUtils.putString(context, "SENDER_SETTING_COLOR", ""+Color.argb(mA, mR, mG, mB));
	}

    /**
	 * Set alaph of color.
	 * @param a
	 */
	public void setA(int a) {
		this.mA = a;
	}

	/**
	 * Set blue composite of color.
	 * @param b
	 */
	public void setB(int b) {
		this.mB = b;
	}

	/**
	 * Set color.
	 * @param color
	 */
	public void setColor(int color) {
		float[] components = ImageUtils.colorToComponents(color);
		// When colorToComponents returns fewer than four values, the current components are kept
		// unchanged.
		if(components.length >= 4) {
			mR = (int) components[0];
			mG = (int) components[1];
			mB = (int) components[2];
			mA = (int) components[3];
		}
	}

	/**
	 * Set font name.
	 * @param fontName
	 */
	public void setFontName(String fontName) {
		this.mFontName = fontName;
	}

	/**
	 * Set green composite of color.
	 * @param g
	 */
	public void setG(int g) {
		this.mG = g;
	}

	/**
	 * Set red composite of color.
	 * @param r
	 */
	public void setR(int r) {
		this.mR = r;
	}

	/**
	 * Set size of font.
	 * @param size
	 */
	public void setSize(float size) {
		this.mSize = size;
	}

	@Override
	public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_FONTNAME, mFontName);
            json.put(KEY_SIZE, mSize);

            final List<Integer>lstColor = new ArrayList<Integer>();
            lstColor.add(mR);
            lstColor.add(mG);
            lstColor.add(mB);
            lstColor.add(mA);
            json.put(KEY_COLOR, new JSONArray(lstColor));
        } catch (JSONException e) {
        }
        return json;
	}

    @Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setIndex(int index) {
		
	}

	public static final Creator<FontInfo> CREATOR = new Creator<FontInfo>() {
        @Override
        public FontInfo createFromParcel(Parcel source) {
            return new FontInfo(source);
        }

        @Override
        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };

    /**
     * Unlike the no-argument constructor, this sets no defaults first. Keys absent from json leave
     * the font name null, the size 0 and all components 0, so getColor returns 0, a fully
     * transparent color.
     */
    public FontInfo(JSONObject json){
        parser(json);
    }

	public FontInfo() {
        mFontName = DEFAULT_FONT;
        mSize = DEFAULT_SIZE;
		float[] components = ImageUtils.colorToComponents(DEFAULT_COLOR);
        mR = (int) components[0];
        mG = (int) components[1];
        mB = (int) components[2];
        mA = (int) components[3];
	}

	public FontInfo(FontInfo f){
		// Copies field by field through the getters; f must not be null.
		this.mFontName = f.getFontName();
		this.mSize = f.getSize();
		this.mR   = f.getR();
		this.mG   = f.getG();
		this.mB   = f.getB();
		this.mA   = f.getA();
	}

	private FontInfo(Parcel in) {
		// Reads in the order writeToParcel writes: the name, the size, then R, G, B and A.
		mFontName = in.readString();
		mSize = in.readFloat();
		mR = in.readInt();
		mG = in.readInt();
		mB = in.readInt();
		mA = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFontName);
		dest.writeFloat(mSize);
		dest.writeInt(mR);
		dest.writeInt(mG);
		dest.writeInt(mB);
		dest.writeInt(mA);
	}
}
