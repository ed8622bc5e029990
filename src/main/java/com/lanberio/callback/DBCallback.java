/*
 * Declares the callbacks an implementer receives. They cover status codes, chat messages, line and
 * text drawing, and teacher and user presence. Audio PCM and video players are created, fed and
 * destroyed through these callbacks. The rest cover slide changes, room policy, recording start
 * and stop, and playback total time, current time and end.
 */
package com.lanberio.callback;

import com.lanberio.bean.DrawTextBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface DBCallback {
	void statusCode(int code);
	void showMessage(ArrayList<HashMap<String, String>> messages);
	void drawLine(HashMap<String, String> path);
	void drawText(DrawTextBean bean);
	void teacherStatus(boolean status,String role);
	/**
	 * Returns an int, while pushPcmData and destroyPcmPlayer identify a player by an int uid.
	 */
	int initAudioPcm(String clientId);
	void pushPcmData(int uid,byte[] data ,int length);
	void destroyPcmPlayer(int uid);
	void myselfOnline();
	void teacherOnline();
	void onlineUsers(int users);
	void clientCanChat(boolean status);
	/**
	 * 点击排它登录回调
	 */
	void clientkickOff();
	/**
	 * 向客户端发送广播时回调
	 */
	void clientBroadcast(HashMap<String, String> netStatusData);
	void presentationClean();
	void presentationSlideScroll(double scorllX);
	void pptSlideChange(int direction);
	/**
	 * ppt回调
	 */
	void initPPT(String path, int i, int j);
	void initRoomActivityPolicy(HashMap<String, String> data);
	void initRecordPcm();
	void destoryVideoRecord();
	void destroyRecordPcm();
	void initVideoRecord();
	/**
	 * 视频播放
	 */
	int initVideoPlay(String clientID);
	void pushVideoData(int dwHandle,byte[] buf,int size, int nWidth, int nHeight);
	/**
	 * Takes the same int handle type that pushVideoData receives as dwHandle, and initVideoPlay
	 * returns an int.
	 */
	void destroyVideoPlayer(int handle);
	
	/**
	 * 总时长回调
	 */
	void totalTimeCallBack(long end);
	/**
	 * 当前时间回调
	 */
	void durationCallBack(long time);
	void playEndCallBack();
}
