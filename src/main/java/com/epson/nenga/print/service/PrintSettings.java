/*
 * Carries nineteen integer print options across the service binder as a Parcelable, built through
 * a fluent Builder. Callers chain setters, or copyFrom a PrintOptions, on a Builder and then call
 * build, which copies every builder field into a new PrintSettings. writeToParcel and the Parcel
 * constructor move the same fields as consecutive ints in one fixed order, and CREATOR uses that
 * constructor when the service side unpacks a call.
 */
package com.epson.nenga.print.service;

import print.PrintOptions;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintSettings implements Parcelable
{
  int paperSize;
  int paperType;
  int colorMode;
  int duplexMode;
  int quality;
  int brightness;
  int contrast;
  public int orientation;
  int copies;
  int layout;
  int pagesPerSheet;
  int borderless;
  int paperSource;
  int inkMode;
  int tone;
  int priority;
  int mediaTray;
  int printerId;
  int sessionId;
  
  
  /**
   * ParcelUtils.readParcelable calls this on the service side after it has read the presence flag.
   */
  public static final Parcelable.Creator<PrintSettings> CREATOR = new Parcelable.Creator<PrintSettings>()
  {
	    public PrintSettings createFromParcel(Parcel in)
	    {
	      return new PrintSettings(in);
	    }
	    
	    public PrintSettings[] newArray(int size)
	    {
	      return new PrintSettings[size];
	    }
  };
  
  
  public int describeContents()
  {
    // No file descriptors are written, so there are no special contents to report.
    return 0;
  }

  /**
   * Each field is one 4-byte int, 76 bytes in all; this sequence must match the Parcel constructor
   * field for field, or values land in the wrong fields on the other side.
   */
  public void writeToParcel(Parcel out, int flags)
  {
    out.writeInt(this.paperSize);
    out.writeInt(this.paperType);
    out.writeInt(this.colorMode);
    out.writeInt(this.duplexMode);
    out.writeInt(this.quality);
    out.writeInt(this.brightness);
    out.writeInt(this.contrast);
    out.writeInt(this.orientation);
    out.writeInt(this.copies);
    out.writeInt(this.layout);
    out.writeInt(this.pagesPerSheet);
    out.writeInt(this.borderless);
    out.writeInt(this.paperSource);
    out.writeInt(this.inkMode);
    out.writeInt(this.tone);
    out.writeInt(this.priority);
    out.writeInt(this.mediaTray);
    out.writeInt(this.printerId);
    out.writeInt(this.sessionId);
  }

  /**
   * Copies all nineteen builder fields by value, so the result does not change when the builder is
   * modified afterwards.
   */
  public PrintSettings(PrintSettings.Builder builder)
  {
    this.paperSize = builder.paperSize;
    this.paperType = builder.paperType;
    this.colorMode = builder.colorMode;
    this.duplexMode = builder.duplexMode;
    this.quality = builder.quality;
    this.brightness = builder.brightness;
    this.contrast = builder.contrast;
    this.orientation = builder.orientation;
    this.pagesPerSheet = builder.pagesPerSheet;
    this.borderless = builder.borderless;
    this.paperSource = builder.paperSource;
    this.copies = builder.copies;
    this.layout = builder.layout;
    this.inkMode = builder.inkMode;
    this.tone = builder.tone;
    this.priority = builder.priority;
    this.mediaTray = builder.mediaTray;
    this.printerId = builder.printerId;
    this.sessionId = builder.sessionId;
  }
  
  /**
   * Reads in exactly the order writeToParcel writes; a new field must be added at the same
   * position in both.
   */
  protected PrintSettings(Parcel in) {
	  this.paperSize = in.readInt();
	  this.paperType = in.readInt();
	  this.colorMode = in.readInt();
	  this.duplexMode = in.readInt();
	  this.quality = in.readInt();
	  this.brightness = in.readInt();
	  this.contrast = in.readInt();
	  this.orientation = in.readInt();
	  this.copies = in.readInt();
	  this.layout = in.readInt();
	  this.pagesPerSheet = in.readInt();
	  this.borderless = in.readInt();
	  this.paperSource = in.readInt();
	  this.inkMode = in.readInt();
	  this.tone = in.readInt();
	  this.priority = in.readInt();
	  this.mediaTray = in.readInt();
	  this.printerId = in.readInt();
	  this.sessionId = in.readInt();
	}
  
  
  
  /**
   * Fields that are never set keep these defaults, and paperSize has no initializer so it starts
   * at 0. Contrast has its own setter but is not touched by copyFrom.
   */
  public static class Builder
  {
    private int paperSize;
    private int paperType = 0;
    private int colorMode = 2;
    private int duplexMode = 2;
    private int quality = 128;
    private int brightness = 0;
    private int orientation = 1;
    private int copies = 0;
    private int layout = 0;
    private int pagesPerSheet = 0;
    private int borderless = 0;
    private int paperSource = 0;
    private int inkMode = 0;
    private int tone = 0;
    private int priority = -1;
    private int mediaTray = -1;
    private int printerId = -1;
    private int sessionId = -1;
    
    private int contrast = 0;
    
    /**
     * Each setter stores its value without checks and returns this, so calls chain, as in new
     * Builder().setCopies(2).setPaperSize(5).build().
     */
    public PrintSettings.Builder setBorderless(int paramInt)
    {
      this.borderless = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setOrientation(int paramInt)
    {
      this.orientation = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setCopies(int paramInt)
    {
      this.copies = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setLayout(int paramInt)
    {
      this.layout = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setColorMode(int paramInt)
    {
      this.colorMode = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setMediaTray(int paramInt)
    {
      this.mediaTray = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setPaperSize(int paramInt)
    {
      this.paperSize = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setQuality(int paramInt)
    {
      this.quality = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setPaperType(int paramInt)
    {
      this.paperType = paramInt;
      return this;
    }
    
    /**
     * Only nine fields are taken from PrintOptions, into the slots printFromPreferences fills from the same settings. Contrast, pagesPerSheet, borderless,
     * paperSource, inkMode, tone, priority, mediaTray, printerId and sessionId keep what this
     * builder already holds. Calling a setter for one of the nine fields before copyFrom is
     * overwritten, so call setters after it.
     */
    public PrintSettings.Builder copyFrom(PrintOptions paramprintSetting)
    {
      this.paperSize = paramprintSetting.paperSize;
      this.paperType = paramprintSetting.paperType;
      this.colorMode = paramprintSetting.layout;
      this.duplexMode = paramprintSetting.quality;
      this.quality = paramprintSetting.paperSource;
      this.brightness = paramprintSetting.color;
      this.orientation = paramprintSetting.copies;
      this.copies = paramprintSetting.duplex;
      this.layout = paramprintSetting.direction;

      return this;
    }
    
    public PrintSettings.Builder setDuplexMode(int paramInt)
    {
      this.duplexMode = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
        return this;
    }

    public PrintSettings.Builder setPaperSource(int paramInt)
    {
      this.paperSource = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setPriority(int paramInt)
    {
      this.priority = paramInt;
      return this;
    }
    
    /**
     * Each call yields a new PrintSettings, so one builder can produce several and later setter
     * calls affect only future builds.
     */
    public PrintSettings build()
    {
      return new PrintSettings(this);
    }
    
    public Builder setPrinterId(int id) {
		this.printerId = id;
		return this;
	}

    public PrintSettings.Builder setPagesPerSheet(int paramInt)
    {
      this.pagesPerSheet = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setInkMode(int paramInt)
    {
      this.inkMode = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setTone(int paramInt)
    {
      this.tone = paramInt;
      return this;
    }
    
    public PrintSettings.Builder setBrightness(int paramInt)
    {
      this.brightness = paramInt;
      return this;
    }
  
    public PrintSettings.Builder setContrast(int paramInt)
    {
      this.contrast = paramInt;
      return this;
    }
  }
}
