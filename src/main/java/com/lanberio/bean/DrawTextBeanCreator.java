/*
 * Recreates DrawTextBean objects from a Parcel through its package-private Parcel constructor and
 * makes DrawTextBean arrays; the raw Creator methods delegate to these typed helpers.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DrawTextBeanCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readDrawTextBean(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newDrawTextBeanArray(size);
	}
	
	public DrawTextBean readDrawTextBean(Parcel source){
		return new DrawTextBean(source);
	}
	
	public DrawTextBean[] newDrawTextBeanArray(int size){
		return new DrawTextBean[size];
	}

}
