/*
 * Holds the parameters for starting playback, built either from a URL or from a user id, nickname
 * and room id plus a role. Both constructors also take a path, a play mode and a timeout.
 * checkParam reports which of the two sets is usable, or that the parameters fail.
 */
package com.lanberio.bean;

import android.text.TextUtils;

public class PlaybackBean {
	public String jurl;
	public String path;
	public int playMod;
	/**
	 * The default of 30000 is also the highest timeout checkParam accepts; both constructors
	 * overwrite it.
	 */
	public int timeOut = 30000;
	/**
	 * jwebsoc参数
	 */
	public String juid;
	public String jnickname;
	public String jroomId;
	public int jrole;

	public PlaybackBean(String url, String path, int playMod, int timeOut) {
		this.jurl = url;
		this.path = path;
		this.playMod = playMod;
		this.timeOut = timeOut;
	}
	
	public PlaybackBean(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut) {
		this.juid = juid;
		this.jnickname = jnickname;
		this.jroomId = jroomId;
		this.path = path;
		this.playMod = playMod;
		this.jrole = jrole;
		this.timeOut = timeOut;
	}
	
	/**
	 * 检查参数是否正确
	 * @return 0:juid;1:jurl;-1:params error
	 */
	public int checkParam(){
		int ret = 0;
		// The common checks come first: an empty path, play mode -1, or a timeout outside 0..30000
		// gives -1 whatever else is set.
		if(TextUtils.isEmpty(path) || playMod == -1 || timeOut < 0 || timeOut > 30000){
			ret = -1;
		}else if(jurl != null){
			ret = 1;
		}else if(TextUtils.isEmpty(juid) || TextUtils.isEmpty(jnickname) || TextUtils.isEmpty(jroomId)){
			ret = -1;
		}
		return ret;
	}
}
