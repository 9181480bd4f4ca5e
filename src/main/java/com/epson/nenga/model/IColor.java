/*
 * Pairs a packed color int with a boolean haveWhite flag, gives them a total order for sorting,
 * and is Serializable with a fixed serialVersionUID.
 */
package com.epson.nenga.model;

import java.io.Serializable;

public class IColor implements Comparable<IColor>, Serializable {

	private static final long serialVersionUID = 1L;
	private int mColor;
	private boolean mHaveWhite;

	public IColor(){
		
	}
	
	public IColor(int color, boolean haveWhite){
		setColor(color);
		setHaveWhite(haveWhite);
	}
	
	public int getColor() {
		return mColor;
	}


	public boolean isHaveWhite() {
		return mHaveWhite;
	}


	public void setColor(int color) {
		this.mColor = color;
	}


	public void setHaveWhite(boolean haveWhite) {
		this.mHaveWhite = haveWhite;
	}


	@Override
	public int compareTo(IColor lhs) {
		// Orders by signed color first, so 0xFF000000 sorts before 0x00FFFFFF; for equal colors,
		// false comes before true.
		if (getColor() != lhs.getColor()) {
			return getColor() < lhs.getColor() ? -1 : 1;
		}
		if (isHaveWhite() != lhs.isHaveWhite()) {
			return isHaveWhite() ? 1 : -1;
		}
		return 0;
	}

	
}
