/*
 * A Parcelable holding extended battery data: a power source type, a count, and three per-battery
 * int arrays for type, state and remaining amount. Constants name the source, charge-state and
 * battery-type codes. writeToParcel and the Parcel constructor must agree on the order and on the
 * length-prefix layout of the arrays.
 */
package com.epson.mobilephone.common.maintain2;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryInfoEx implements Parcelable {

	public static final int EPS_POWER_SOUECE_NOT_SUPPORTED = -1;
	public static final int EPS_POWER_SOUECE_UNKNOWN = 0;
	public static final int EPS_POWER_SOUECE_AC = 1;
	public static final int EPS_POWER_SOUECE_BATTERY = 2;
	public static final int EPS_POWER_SOUECE_BATTERY2 = 3;
	
	public static final int EPS_CHARGE_STATE_NONE = 0;
	public static final int EPS_CHARGE_STATE_CHARGING = 1;
	public static final int EPS_CHARGE_STATE_NOT_INSERTED = 2;

	public static final int EPS_BATTERY_TYPE_UNKNOWN = 0;
	public static final int EPS_BATTERY_FIXED = 1;
	public static final int EPS_BATTERY_REMOVABLE_INTEARNAL = 2;
	public static final int EPS_BATTERY_REMOVABLE_EXTERNAL = 3;
	
	public int                       powerSourceType;

	/**
	 * Kept separately from the array lengths, and nothing in this class keeps the two in step.
	 */
	public int                       number;

	public int[]                     batteryType;
	
	public int[]                     batteryState;

	public int[]                     batteryRemain;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.powerSourceType);
		dest.writeInt(this.number);
		// All three arrays must be set before writing, because reading .length on a null array
		// throws NullPointerException, and the no-arg constructor leaves them null. Each array is
		// written as its length and then writeIntArray's own length plus elements. For example,
		// batteryType {1,2} writes 2, 2, 1, 2.
		dest.writeInt(this.batteryType.length);
		dest.writeIntArray(this.batteryType);
		dest.writeInt(this.batteryState.length);
		dest.writeIntArray(this.batteryState);
		dest.writeInt(this.batteryRemain.length);
		dest.writeIntArray(this.batteryRemain);
	}
	
	public BatteryInfoEx()
	{
	}

    public static final Parcelable.Creator<BatteryInfoEx> CREATOR  = new Parcelable.Creator<BatteryInfoEx>() {
            public BatteryInfoEx createFromParcel(Parcel in) {
                return new BatteryInfoEx(in);
            }
            public BatteryInfoEx[] newArray(int size) {
                return new BatteryInfoEx[size];
            }
        };

	private BatteryInfoEx(Parcel in) {
		this.powerSourceType = in.readInt();
		this.number          = in.readInt();
		// The explicit length lets the reader allocate an array of the right size before
		// readIntArray. readIntArray throws if its own stored length does not match the array it
		// is given.
		this.batteryType     = new int[in.readInt()];
		in.readIntArray(this.batteryType);
		this.batteryState    = new int[in.readInt()];
		in.readIntArray(this.batteryState);
		this.batteryRemain   = new int[in.readInt()];
		in.readIntArray(this.batteryRemain);
	}
}
