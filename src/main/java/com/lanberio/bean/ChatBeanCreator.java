/*
 * Rebuilds ChatBean objects from a Parcel through the ChatBean(Parcel) constructor and makes typed
 * ChatBean arrays; the untyped Creator methods forward to these typed helpers.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatBeanCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readChatBean(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newChatBeanArray(size);
	}
	
	public ChatBean readChatBean(Parcel source){
		return new ChatBean(source);
	}
	
	public ChatBean[] newChatBeanArray(int size){
		return new ChatBean[size];
	}

}
