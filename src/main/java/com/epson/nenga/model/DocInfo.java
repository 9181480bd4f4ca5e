/*
 * Carries document metadata and moves it between three forms: a version number, a name, genre,
 * file type, thumbnail and paper direction as strings, and two width/height integer pairs for
 * paper resolution and paper size. parser fills the fields from a JSONObject, and toJson builds
 * one back with the same keys. writeToParcel, together with the Parcel constructor reached through
 * CREATOR, passes the object through Android Parcels. The JSON and Parcel forms each have a fixed
 * field order that the reader and the writer must share.
 */
package com.epson.nenga.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocInfo extends BaseObject implements Parcelable  {

	public final String KEY_VERSION = "version";
	public final String KEY_NAME = "name";
	public final String KEY_GENRE = "genre";
	public final String KEY_FILE_TYPE = "fileType";
    public final String KEY_THUMBNAIL = "thumbnail";
    public final String KEY_PAPER_DIRECTION = "paperDirection";
	/**
	 * Both paper keys hold a two-element JSON array with the width at index 0 and the height at
	 * index 1, e.g. [1000, 1480].
	 */
	public final String KEY_PAPER_RESOLUTION = "paperResolution";
    public final String KEY_PAPER_SIZE = "paperSize";

    private float mVersion;
    private String mName;
    private String mGenre;
    private String mFileType;
    private String mThumbnail;
    private String mPaperDirection;
    private int mPaperResolutionWidth;
    private int mPaperResolutionHeight;
    private int mPaperWidth;
    private int mPaperHeight;

    public static final Creator<DocInfo> CREATOR = new Creator<DocInfo>() {
        @Override
        public DocInfo createFromParcel(Parcel source) {
            return new DocInfo(source);
        }

        @Override
        public DocInfo[] newArray(int size) {
            return new DocInfo[size];
        }
    };

    public DocInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the version, five strings, then
     * four ints. Adding or moving a field on one side only shifts every later read.
     */
    public DocInfo(Parcel in) {
        mVersion = in.readFloat();
        mName = in.readString();
        mGenre = in.readString();
        mFileType = in.readString();
        mThumbnail = in.readString();
        mPaperDirection = in.readString();
        mPaperResolutionWidth = in.readInt();
        mPaperResolutionHeight = in.readInt();
        mPaperWidth = in.readInt();
        mPaperHeight = in.readInt();
    }

    /**
     * No index is kept: getIndex always returns 0 and setIndex discards its argument.
     */
    @Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setIndex(int index) {
		
	}

	
	public String getFileType() {
		return mFileType;
	}

	public String getGenre() {
		return mGenre;
	}

	public String getName() {
		return mName;
	}

    public String getPaperDirection() {
        return mPaperDirection;
    }

	public int getPaperHeight() {
		return mPaperHeight;
	}

    public int getPaperResolutionHeight() {
        return mPaperResolutionHeight;
    }

    public int getPaperResolutionWidth() {
        return mPaperResolutionWidth;
    }

	public int getPaperWidth() {
		return mPaperWidth;
	}

    public String getThumbnail() {
        return mThumbnail;
    }

    public float getVersion() {
      return mVersion;
    }

    /**
     * Only keys present in json overwrite a field; an absent key leaves the current value, so
     * parsing into a used object merges rather than resets.
     */
    @Override
	public void parser(JSONObject json) {
		// One try block covers every key, so the first JSONException quietly ends parsing. Fields
		// read before it keep their new values, and those after it in this order keep their old
		// ones.
		try {
            if (json.has(KEY_VERSION)) mVersion = (float) json.getDouble(KEY_VERSION);
            if (json.has(KEY_NAME)) mName = json.getString(KEY_NAME);
			if (json.has(KEY_GENRE)) mGenre = json.getString(KEY_GENRE);
			if (json.has(KEY_THUMBNAIL)) mThumbnail = json.getString(KEY_THUMBNAIL);
            if (json.has(KEY_PAPER_DIRECTION)) mPaperDirection = json.getString(KEY_PAPER_DIRECTION);
			if (json.has(KEY_FILE_TYPE)) mFileType = json.getString(KEY_FILE_TYPE);

			if (json.has(KEY_PAPER_RESOLUTION)) {
				JSONArray paperResolution = json.getJSONArray(KEY_PAPER_RESOLUTION);
				// A one-element array such as [300] sets the width, then getInt(1) throws, leaving
				// the height and the whole paper size unchanged.
				mPaperResolutionWidth = paperResolution.getInt(0);
				mPaperResolutionHeight = paperResolution.getInt(1);
			}
            if (json.has(KEY_PAPER_SIZE)) {
                JSONArray paperSize = json.getJSONArray(KEY_PAPER_SIZE);
				mPaperWidth = paperSize.getInt(0);
                mPaperHeight = paperSize.getInt(1);
            }
        } catch (JSONException e) {
		}  
	}
	
	public void setFileType(String fileType) {
		this.mFileType = fileType;
	}

	public void setGenre(String genre) {
		this.mGenre = genre;
	}

	public void setName(String name) {
		this.mName = name;
	}

    public void setPaperDirection(String paperDirection) {
        this.mPaperDirection = paperDirection;
    }

	public void setPaperHeight(int paperHeight) {
		this.mPaperHeight = paperHeight;
	}

    public void setPaperResolutionHeight(int paperResolutionHie) {
        this.mPaperResolutionHeight = paperResolutionHie;
    }

	public void setPaperResolutionWidth(int paperResolutionWidth) {
		this.mPaperResolutionWidth = paperResolutionWidth;
	}

	public void setPaperWidth(int paperWidth) {
		this.mPaperWidth = paperWidth;
	}

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public void setVersion(float version) {
       this.mVersion = version;
    }

	@Override
	public JSONObject toJson() {
		// Android's JSONObject.put removes a key when given null, so a null name, genre, file
		// type, thumbnail or direction is missing from the output, and parser then leaves that
		// field as it was.
		JSONObject json = new JSONObject();
		try {
            // mVersion widens to double, e.g. 1.1f is written as 1.100000023841858, and parser's
            // cast back to float restores 1.1f. A NaN or infinite version makes put throw, so the
            // method returns an empty object.
            json.put(KEY_VERSION, mVersion);
            json.put(KEY_NAME, mName);
			json.put(KEY_GENRE, mGenre);
			json.put(KEY_FILE_TYPE, mFileType);
            json.put(KEY_THUMBNAIL,mThumbnail);
            json.put(KEY_PAPER_DIRECTION, mPaperDirection);

			List<Integer> lstPaperResolution = new ArrayList<>();
            lstPaperResolution.add(mPaperResolutionWidth);
            lstPaperResolution.add(mPaperResolutionHeight);
			json.put(KEY_PAPER_RESOLUTION, new JSONArray(lstPaperResolution));

			List<Integer> lstResolution = new ArrayList<>();
			lstResolution.add(mPaperWidth);
			lstResolution.add(mPaperHeight);
			json.put(KEY_PAPER_SIZE, new JSONArray(lstResolution));
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor; describeContents returns 0 since no file
		// descriptors are written.
		dest.writeFloat(mVersion);
		dest.writeString(mName);
		dest.writeString(mGenre);
		dest.writeString(mFileType);
        dest.writeString(mThumbnail);
		dest.writeString(mPaperDirection);
		dest.writeInt(mPaperResolutionWidth);
        dest.writeInt(mPaperResolutionHeight);
		dest.writeInt(mPaperWidth);
		dest.writeInt(mPaperHeight);
	}
}
