/*
 * Declares the events a playback session delivers to its listener: chat messages singly or as an
 * initial list, load start, finish and failure, status codes, network loss, chat clearing, total
 * and current time as strings, slide page info, pause, exit, kickoff and timeout.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.ArrayList;

public interface PlaybackMessageCallback {
	/**
	 * 接收聊天室消息
	 */
	void handleContent(ChatBean chatBean);

	/**
	* 初始化聊天消息
	*/
	void handleContent(ArrayList<ChatBean> chatBeantList);

	/**
	 * 加载结束
	 */
	void loadFinish();
	
	/**
	 * 状态码
	 */
	void statusCode(int code);
	
	/**
	 * 加载录课失败
	 */
	void loadFail(String result);
	
	/**
	 * 网络中断
	 */
	void networkNotConnected();
	
	/**
	 * 清除聊天
	 */
	void handleClearChat();

	/**
	 * 总时长
	 */
	void getTotalTime(String totalTime);
	
	/**
	 * 当前时间
	 */
	void currentTime(String currentTime);

	void getPPTinfo(int curPage, int maxStep);

	void loadStart();

	void playPuase();

	void exit();

	void kickoff();

	void connectTimeout();
}
