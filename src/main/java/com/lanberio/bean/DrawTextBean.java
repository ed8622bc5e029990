/*
 * Holds a text item's position, size and string, and parcels it as four doubles followed by the
 * string.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawTextBean implements Parcelable{
	public double fromX;
	public double fromY;
	public double width;
	public double height;
	public String text;

	public DrawTextBean(double fx, double fy, double w, double h, String t){
		this.fromX = fx;
		this.fromY = fy;
		this.width = w;
		this.height = h;
		this.text = t;
	}
	
	/**
	 * Leaves width and height at 0.0, so a parcel of such a bean carries zeros for the size.
	 */
	public DrawTextBean(double x, double y,String t) {
		this.fromX = x;
		this.fromY = y;
		this.text = t;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(fromX);
		dest.writeDouble(fromY);
		dest.writeDouble(width);
		dest.writeDouble(height);
		dest.writeString(text);
	}
	
	public static final Parcelable.Creator<DrawTextBean> CREATOR = new DrawTextBeanCreator();
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: fromX, fromY, width, height, then
	 * text; reordering either side shifts every later value.
	 */
	DrawTextBean(Parcel source){
		this.fromX = source.readDouble();
		this.fromY = source.readDouble();
		this.width = source.readDouble();
		this.height = source.readDouble();
		this.text = source.readString();
	}
}
