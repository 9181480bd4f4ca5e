/*
 * A Parcelable holding a printer's power source type, battery charge state and remaining battery
 * value. Constants name the source codes (-1 to 2) and the charge-state codes (0 and 1).
 */
package com.epson.mobilephone.common.maintain2;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryInfo implements Parcelable {

	public static final int EPS_POWER_SOUECE_NOT_SUPPORTED = -1;
	public static final int EPS_POWER_SOUECE_UNKNOWN = 0;
	public static final int EPS_POWER_SOUECE_AC = 1;
	public static final int EPS_POWER_SOUECE_BATTERY = 2;
	
	public static final int EPS_CHARGE_STATE_NONE = 0;
	public static final int EPS_CHARGE_STATE_CHARGING = 1;

	
	public int powerSourceType;

	public int batteryChargeState;

	public int batteryRemain;
	

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The three ints must be written in the same order in which the Parcel constructor reads
		// them back: source, charge state, remaining.
		dest.writeInt(this.powerSourceType);
		dest.writeInt(this.batteryChargeState);
		dest.writeInt(this.batteryRemain);
	}
	
	/**
	 * Fields start at 0, which matches EPS_POWER_SOUECE_UNKNOWN and EPS_CHARGE_STATE_NONE. This is
	 * the form passed to MaintainPrinter2.getBatteryInfo.
	 */
	public BatteryInfo()
	{
	}

    public static final Parcelable.Creator<BatteryInfo> CREATOR  = new Parcelable.Creator<BatteryInfo>() {
            public BatteryInfo createFromParcel(Parcel in) {
                return new BatteryInfo(in);
            }
            public BatteryInfo[] newArray(int size) {
                return new BatteryInfo[size];
            }
        };

	private BatteryInfo(Parcel in) {
		this.powerSourceType = in.readInt();
		this.batteryChargeState = in.readInt();
		this.batteryRemain = in.readInt();
	}
}
