/*
 * Holds one point's x and y as floats and parcels them; writeToParcel writes x then y, and the
 * Parcel constructor reads them back in that same order, so the two must stay matched.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawPointBean implements Parcelable{
	public float drawX;
	public float drawY;
	
	public DrawPointBean(float x,float y){
		this.drawX = x;
		this.drawY = y;
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(drawX);
		dest.writeFloat(drawY);
	}
	
	public static final Parcelable.Creator<DrawPointBean> CREATOR = new DrawPointBeanCreator();
	
	DrawPointBean(Parcel source){
		this.drawX = source.readFloat();
		this.drawY = source.readFloat();
	}
}
