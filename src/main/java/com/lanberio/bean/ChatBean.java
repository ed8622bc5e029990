package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat line: the sender's name and role (1 teacher, 4 assistant, 2 own echo, other student),
 * the text and the time in seconds. Recorded lessons hold it as {"username","role","msg","timestamp"}.
 */
public class ChatBean implements Parcelable {
	private String username;
	private int role;
	private String msg;
	private long timestamp;

	public ChatBean(String username, int role, String message, long timestamp) {
		this.username = username;
		this.role = role;
		this.msg = message;
		this.timestamp = timestamp;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: username, role, msg, timestamp;
	 * changing one order without the other corrupts parcels.
	 */
	ChatBean(Parcel source) {
		this(source.readString(), source.readInt(), source.readString(), source.readLong());
	}

	public String getUsername() {
		return username;
	}

	public int getRole() {
		return role;
	}

	public String getMessage() {
		return msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeInt(role);
		dest.writeString(msg);
		dest.writeLong(timestamp);
	}

	/**
	 * CREATOR is the field Android looks up to rebuild parcelled instances.
	 */
	public static final Parcelable.Creator<ChatBean> CREATOR = new ChatBeanCreator();
}
