/*
 * Holds the print options and the chosen printer for one screen, backed by SharedPreferences. The
 * key given at construction picks one of three SettingValues slots, loaded on first use by
 * getPaperSettings, and every paper getter and setter goes through that slot. Printer name, id,
 * ip, serial and firmware live in the shared "PrintSetting" file and are read lazily by their
 * getters. Changes stay in memory until savePrintSettings or savePrinterPrefs writes them.
 */
package printer.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.escpr.StringResources;

import app.res2.StringRes;

import paths.AppPaths;

/**
 * 印刷設定を扱うクラス
 * よく使う項目はプロパティに持っておく
 *
 * <ul>
 *     <li>用紙サイズ</li>
 *     <li>用紙種類</li>
 *     <li>片面</li>
 *     <li>給紙元</li>
 *     <li>頁配置</li>
 *     <li>枚数</li>
 *     <li>カラー</li>
 *     <li>なめらか</li>
 *     <li>用紙方向</li>
 * </ul>
 *
 */
public class PrinterSettings implements AppPaths {

	private Context context;
	/**
	 * Only one of these three slots is ever filled per instance, because settingsKey is set only
	 * in the constructor and getPaperSettings picks the slot from it.
	 */
	private SettingValues addressSettings = null;
	private SettingValues cardSettings = null;
	private SettingValues defaultSettings = null;
	private String settingsKey;
	/**
	 * The printer fields stay null until loadPrinterPrefs runs; their getters take null to mean
	 * not loaded yet.
	 */
	private String printerName;
	private String printerIp;
	private String printerId;
	private String printerSerial;
	private String printerFirmware;
	/**
	 * These only map a stored number to a string resource id for labels; the current values
	 * themselves live in SettingValues.
	 */
	private MediaInfo.AbstractInfo paperSize;
	private MediaInfo.AbstractInfo paperType;
	private MediaInfo.AbstractInfo quality;
	private MediaInfo.AbstractInfo layout;
	private MediaInfo.AbstractInfo color;
	private MediaInfo.AbstractInfo paperSource;
	private MediaInfo.AbstractInfo duplex;
	private MediaInfo.AbstractInfo feedDirection;

	public PrinterSettings(Context ctx, String key) {
		context = ctx;
		settingsKey = key;
		paperSize = new MediaInfo.PaperSize();
		paperType = new MediaInfo.PaperType();
		layout = new MediaInfo.Layout();
		quality = new MediaInfo.Quality();
		paperSource = new MediaInfo.PaperSource();
		color = new MediaInfo.Color();
		duplex = new MediaInfo.Duplex();
		feedDirection = new MediaInfo.FeedDirection();
	}

	public String getPrinterSerial() {
		// A serial that was never saved loads as null, so this getter re-reads the file on every
		// call. Each re-read overwrites all five printer fields, including values from
		// setPrinterInfo that were not saved yet.
		if (printerSerial == null) //初回の呼び出し
			loadPrinterPrefs();
		return printerSerial;
	}

	public int getQuality() {
		return getPaperSettings().getQuality();
	}

	public int getPaperSizeStringId(int id) {
		return paperSize.getStringId(id);
	}

	public int getPaperSource() {
		return getPaperSettings().getPaperSource();
	}

	public int getPaperType() {
		return getPaperSettings().getPaperType();
	}

	public int getQualityValue() {
		return getPaperSettings().getQuality();
	}

	/**
	 * 枚数を1増やして返す
	 * @return copies
	 */
	public int nextCopies() {
		// Stops at 99; at 99 the count is returned unchanged.
		return getPaperSettings().incrementCopies();
	}

	/**
	 * プリンター設定がされているかを返す
	 * @return boolean
	 */
	public boolean isPrinterNameSet() {
		// This works because loadPrinterPrefs and resetPrinterPrefs both use the no_printer string
		// as the name when no printer is chosen.
		return !getPrinterName().equals(context.getString(StringRes.no_printer));
	}


	public SettingValues getPaperSettings() {
		// A null or unrecognised key falls through to the default "PrintSetting" slot. Each slot
		// is loaded from its preferences file once and then cached, so later changes to the file
		// are not seen here.
		if (settingsKey != null) {
			if (settingsKey.equals("PrintSetting_Nenga_Address")) {
				if (addressSettings == null) {
					addressSettings = new SettingValues();
					addressSettings.load(context, "PrintSetting_Nenga_Address");
				}
				return addressSettings;
			} else if (settingsKey.equals("PrintSetting_Nenga_Card")) {
				if (cardSettings == null) {
					cardSettings = new SettingValues();
					cardSettings.load(context, "PrintSetting_Nenga_Card");
				}
				return cardSettings;
			}
		}
		if (defaultSettings == null) {
			defaultSettings = new SettingValues();
			defaultSettings.load(context, "PrintSetting");
		}
		return defaultSettings;
	}


	public void reloadSettings() {
		// Paper values are loaded only if none are cached yet, so cached ones are not re-read;
		// printer fields are always re-read.
		getPaperSettings();
		loadPrinterPrefs();

	}

	/**
	 * プリンター設定を読み込む
	 */
	public void loadPrinterPrefs() {
		// Printer identity always comes from the shared "PrintSetting" file, whatever settingsKey
		// is. The name defaults to the no_printer string and firmware to empty, so those two load
		// once; id, ip and serial default to null.
		SharedPreferences prefs = context.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
		printerName = prefs.getString("PRINTER_NAME", context.getString(StringRes.no_printer));
		printerId = prefs.getString("PRINTER_ID", null);
		printerIp = prefs.getString("PRINTER_IP", null);
		printerSerial = prefs.getString("PRINTER_SERIAL", null);
		printerFirmware = prefs.getString("PRINTER_FIRMWARE","");
	}

	public void resetPrinterPrefs() {
		// Only the name is reset in memory; the id, ip and serial fields keep their old values
		// until the next loadPrinterPrefs, and firmware stays in the file. apply writes in the
		// background.
		SharedPreferences.Editor editor = context.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE).edit();
		printerName = context.getString(StringRes.no_printer);
		editor.putString("PRINTER_NAME", printerName);
		editor.remove("PRINTER_ID");
		editor.remove("PRINTER_IP");
		editor.remove("PRINTER_SERIAL");
		editor.apply();
	}

	/**
	 * 印刷設定を保存する
	 */
	public void savePrintSettings() {
		// Address and card settings are written both to their own file and to "PrintSetting", so
		// the default slot sees them the next time it loads. With a null key only printer fields
		// are written, and any other key writes nothing.
		if (settingsKey != null) {
			if (settingsKey.equals("PrintSetting_Nenga_Address")) {
				if (addressSettings != null) {
					addressSettings.save(context, "PrintSetting_Nenga_Address");
					addressSettings.save(context, "PrintSetting");
					savePrinterPrefs();
				}
			} else if (settingsKey.equals("PrintSetting_Nenga_Card")) {
				if (cardSettings != null) {
					cardSettings.save(context, "PrintSetting_Nenga_Card");
					cardSettings.save(context, "PrintSetting");
					savePrinterPrefs();
				}
			}
		} else {
			if (defaultSettings == null) {
				defaultSettings = new SettingValues();
				defaultSettings.load(context, "PrintSetting");
			}
			if (defaultSettings != null) {
				savePrinterPrefs();
			}
		}
	}

	/**
	 * プリンター設定を保存する
	 */
	public void savePrinterPrefs() {
		// Firmware is not written. A null id, ip or serial removes that key, since
		// SharedPreferences treats a null string as a removal; commit blocks until the write
		// finishes.
		SharedPreferences.Editor editor = context.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE).edit();
		editor.putString("PRINTER_NAME", printerName);
		editor.putString("PRINTER_ID", printerId);
		editor.putString("PRINTER_IP", printerIp);
		editor.putString("PRINTER_SERIAL", printerSerial);
		editor.commit();
	}

	public void setApf(int mode) {
		getPaperSettings().setApf(mode);
	}

	public void setColor(int mode) {
		getPaperSettings().setColor(mode);
	}

	public void setCopies(int copies) {
		getPaperSettings().setCopies(copies);
	}

	public void setFeedDirection(int mode) {
		getPaperSettings().setFeedDirection(mode);
	}

	public void setDuplex(int mode) {
		getPaperSettings().setDuplex(mode);
	}

	public void setLayout(int mode) {
		getPaperSettings().setLayout(mode);
	}

	public void setPaperSize(int size) {
		getPaperSettings().setPaperSize(size);
	}

	public void setPaperSource(int source) {
		getPaperSettings().setPaperSource(source);
	}

	public void setPaperType(int type) {
		getPaperSettings().setPaperType(type);
	}

	/**
	 * 設定を再読み込みして保存する
	 * 印刷設定のインスタンスがない場合にも初期化される。
	 */
	public void syncSettings() {
		// loadPrinterPrefs runs before the save, so printer fields set by setPrinterInfo but not
		// yet saved are replaced by the stored ones.
		getPaperSettings();	//印刷設定がない場合にロードする
		loadPrinterPrefs();
		savePrintSettings();
	}

	public void setPrinterInfo(String name, String id, String ip, String serial) {
		// These values are held in memory only; anything that triggers loadPrinterPrefs before a
		// save overwrites them.
		printerName = name;
		printerId = id;
		printerIp = ip;
		printerSerial = serial;
	}

	public void setQuality(int quality) {
		getPaperSettings().setQuality(quality);
	}

	/**
	 * 現在選択中の印刷の枚数を1減らして返す
	 * @return copies
	 */
	public int decrementCopies() {
		// Never goes below 1; at 1 the count is returned unchanged.
		return getPaperSettings().decrementCopies();
	}

	/**
	 * なめらか
	 * @return int
	 */
	public int getApf() {
		return getPaperSettings().getApf();
	}

	/**
	 * カラー
	 * @return int
	 */
	public int getColor() {
		return getPaperSettings().getColor();
	}

	/**
	 * 枚数
	 * @return int
	 */
	public int getCopies() {
		return getPaperSettings().getCopies();
	}

	/**
	 * 用紙方向
	 * @return int
	 */
	public int getFeedDirection() {
		return getPaperSettings().getFeedDirection();
	}

	/**
	 * 片面
	 * @return int
	 */
	public int getDuplex() {
		return getPaperSettings().getDuplex();
	}

	/**
	 * 頁配置
	 * @return int
	 */
	public int getLayout() {
		return getPaperSettings().getLayout();
	}

	/**
	 * なめらかを文字列化
	 * @return String
	 */
	public String getApfLabel() {
		return getApfLabelFor(getApf());
	}

	/**
	 * なめらかを文字列化
	 * @return String
	 */
	public String getApfLabelFor(int value) {
		// Only zero reads as off. setApf stores 2015 and the card default is 2016, and both show
		// as on.
		if (value == 0)
			return context.getString(StringResources.string.EPS_APF_OFF);
		else
			return context.getString(StringResources.string.EPS_APF_ON);
	}

	/**
	 * 枚数を文字列化
	 * @return String
	 */
	public String getCopiesText() {
		return String.valueOf(getCopies());
	}

	/**
	 * 頁配置を文字列化
	 * @return String
	 */
	public String getLayoutLabel() {
		return getLayoutLabelFor(getLayout());
	}
	public String getLayoutLabelFor(int value) {
		// context.getString throws Resources.NotFoundException if the id returned is not a string
		// resource.
		return context.getString(layout.getStringId(value));
	}

	/**
	 * 用紙サイズを文字列化
	 * @return String
	 */
	public String getPaperSizeLabel() {
		return context.getString(paperSize.getStringId(getPaperSettings().getPaperSize()));
	}

	/**
	 * 給紙元を文字列化
	 * @return String
	 */
	public String getPaperSourceLabel() {
		return getPaperSourceLabelFor(getPaperSource());
	}
	public String getPaperSourceLabelFor(int value) {
		return context.getString(paperSource.getStringId(value));
	}

	/**
	 * 用紙種類を文字列化
	 * @return String
	 */
	public String getPaperTypeLabel() {
		return getPaperTypeLabelFor(getPaperType());
	}
	public String getPaperTypeLabelFor(int value) {
		return context.getString(paperType.getStringId(value));
	}

	/**
	 * 画質を文字列化
	 * @return String
	 */
	public String getQualityLabel() {
		return getQualityLabelFor(getQualityValue());
	}
	public String getQualityLabelFor(int value) {
		return context.getString(quality.getStringId(value));
	}


	/**
	 * 用紙サイズ
	 * @return int
	 */
	public int getPaperSize() {
		return getPaperSettings().getPaperSize();
	}

	/**
	 * 給紙元
	 * @return int
	 */
	public int getPaperSourceValue() {
		return getPaperSettings().getPaperSource();
	}

	/**
	 * 用紙種類
	 * @return int
	 */
	public int getPaperTypeValue() {
		return getPaperSettings().getPaperType();
	}


	public String getFirmware() {
        // Firmware defaults to an empty string, so after the first load this check never re-reads.
        // This class never writes PRINTER_FIRMWARE.
        if (printerFirmware == null) //初回の呼び出し
            loadPrinterPrefs();
		return printerFirmware;
	}

	public String getPrinterId() {
		// As with the serial, a missing id stays null, so every call re-reads all printer fields.
		if (printerId == null) //初回の呼び出し
			loadPrinterPrefs();
		return printerId;
	}

	public String getPrinterIp() {
		if (printerIp == null) //初回の呼び出し
			loadPrinterPrefs();
		return printerIp;
	}

	public String getPrinterName() {
		// The name defaults to the no_printer string, so after one load this check does not fire
		// again unless setPrinterInfo passed null.
		if (printerName == null) //初回の呼び出し
			loadPrinterPrefs();
		return printerName;
	}


	/**
	 * 印刷設定値を扱うクラス
	 */
	class SettingValues {
		/**
		 * In-memory copy of one preferences file's print values. The outer class calls its private
		 * members directly, since it is an inner class.
		 */
		private int paperSize;
		private int paperType;
		private int layout;
		private int quality;
		private int paperSource;
		private int color;
		private int duplex;
		private int feedDirection;
		private int apf;
		/**
		 * setCopies, incrementCopies and decrementCopies keep this within 1 to 99, but load takes
		 * the stored number as it is.
		 */
		private int copies;

		SettingValues() {
		}

		private int getPaperSize() {
			return paperSize;
		}

		private int getPaperSource() {
			return paperSource;
		}

		private int getLayout() {
			return layout;
		}

		private int getDuplex() {
			return duplex;
		}

		private int getPaperType() {
			return paperType;
		}

		private int getFeedDirection() {
			return feedDirection;
		}

		private int getColor() {
			return color;
		}

		private int getQuality() {
			return quality;
		}

		private int getCopies() {
			return copies;
		}

		private SharedPreferences getPrefs(Context context, String key) {
			// A null key maps to "PrintSetting", the same file that the default slot and the
			// printer fields use.
			if (key == null)
				key = "PrintSetting";
			return context.getSharedPreferences(key, Context.MODE_PRIVATE);
		}

		private int incrementCopies() {
			if (copies < 99)
				copies++;
			return copies;
		}

		private void load(Context context, String key) {
			// These defaults apply when a key is missing from the file. Ordinary settings get
			// paper type 0, layout 2, quality 2 and APF 0; address gets 32, 2, 4 and 0; card gets
			// 28, 1, 4 and 2016. Paper size 16, source 128 and copies 1 are the same for all
			// three.
			int defaultPaperType = 0;
			int defaultLayout = 2;
			int defaultQuality = 2;
			int defaultApf = 0;
			if (key.equals("PrintSetting_Nenga_Address")) {
				defaultPaperType = 32;
				defaultApf = 0;
				defaultLayout = 2;
				defaultQuality = 4;
			} else if (key.equals("PrintSetting_Nenga_Card")) {
				defaultPaperType = 28;
				defaultApf = 2016;
				defaultLayout = 1;
				defaultQuality = 4;
			}
			SharedPreferences prefs = getPrefs(context, key);
			paperSize = prefs.getInt("PAPER_SIZE", 16);
			paperType = prefs.getInt("PAPER_TYPE", defaultPaperType);
			layout = prefs.getInt("LAYOUT", defaultLayout);
			quality = prefs.getInt("QUALITY", defaultQuality);
			paperSource = prefs.getInt("PAPER_SOURCE", 128);
			color = prefs.getInt("COLOR", 0);
			duplex = prefs.getInt("DUPLEX", 0);
			feedDirection = prefs.getInt("FEED_DIRECTION", 0);
			apf = prefs.getInt("APF", defaultApf);
			copies = prefs.getInt("COPIES", 1);
		}

		private void save(Context context, String key) {
			// Writes every field with apply, so the call returns before the file is written;
			// savePrintSettings runs it twice with different keys.
			SharedPreferences.Editor editor = getPrefs(context, key).edit();
			editor.putInt("PAPER_SIZE", paperSize);
			editor.putInt("PAPER_TYPE", paperType);
			editor.putInt("LAYOUT", layout);
			editor.putInt("QUALITY", quality);
			editor.putInt("PAPER_SOURCE", paperSource);
			editor.putInt("COLOR", color);
			editor.putInt("DUPLEX", duplex);
			editor.putInt("FEED_DIRECTION", feedDirection);
			editor.putInt("APF", apf);
			editor.putInt("COPIES", copies);
			editor.apply();
		}


		/**
		 * APFを設定
		 */
		private void setApf(int mode) {
			// Any non-zero mode becomes 2015: setApf(1) and setApf(5) both store 2015, and
			// setApf(0) stores 0.
			apf = (mode == 0) ? 0 : 2015;
		}

		private void setColor(int mode) {
			color = mode;
		}

		private void setCopies(int copies) {
			// Clamps to the range 1 to 99: setCopies(0) stores 1, setCopies(150) stores 99 and
			// setCopies(42) stores 42.
			this.copies = ((copies < 1) ? 1 : ((copies > 99) ? 99 : copies));
		}

		private void setFeedDirection(int mode) {
			feedDirection = mode;
		}

		private void setDuplex(int mode) {
			duplex = mode;
		}

		private void setLayout(int layout) {
			this.layout = layout;
		}

		private void setPaperSize(int size) {
			paperSize = size;
		}

		private void setPaperSource(int source) {
			paperSource = source;
		}

		private void setPaperType(int type) {
			paperType = type;
		}


		private void setQuality(int quality) {
			this.quality = quality;
		}

		/**
		 * 現在選択中の印刷の枚数を1減らす
		 * @return copies
		 */
		private int decrementCopies() {
			if (copies > 1)
				copies--;
			return copies;
		}

		/**
		 * なめらか
		 * @return int
		 */
		private int getApf() {
			return apf;
		}

	}
}
