/*
 * Recreates DrawPointBean objects from a Parcel through its package-private Parcel constructor and
 * makes DrawPointBean arrays; the raw Creator methods delegate to these typed helpers.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawPointBeanCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readDrawPointBean(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newDrawPointBeanArray(size);
	}
	
	public DrawPointBean readDrawPointBean(Parcel source){
		return new DrawPointBean(source);
	}
	
	public DrawPointBean[] newDrawPointBeanArray(int size){
		return new DrawPointBean[size];
	}

}
