/*
 * Declares the events a live session delivers to its listener. These are chat messages one at a
 * time or as an initial list, announcements, and connection state from loading through connected,
 * failure, timeout, network loss, kickoff and exit. The listener also gets the online user count,
 * vote start, end, close and info, chat clearing, and slide position.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.ArrayList;

import org.json.JSONObject;

public interface LiveMessageCallback {
	/**
	 * 接收聊天室消息
	 */
	void handleContent(ChatBean chatBean);

	/**
	 * 初始化聊天消息
	 */
	void handleContent(ArrayList<ChatBean> chatBeantList);

	/**
	 * 公告
	 */
	void handleAnnounceMessage(String announce);

	/**
	 * 教师在线
	 */
	void teacherOnline();

	/**
	 * 加载中状态
	 */
	void loading();

	/**
	 * 连接成功
	 */
	void connected();

	/**
	 * 状态码
	 **/
	void statusCode(int code);
	
	/**
	 * 在线用户数
	 **/
	void onlineUserCount(int number);

	/**
	 * 网络中断
	 */
	void networkNotConnected();

	/**
	 * 退出
	 */
	void exit();

	/**
	 * 排它下线.本端被踢下线
	 */
	void kickoff();
	
	/**
	 * 连接失败
	 */
	void connectFail(String msg);
	
	/**
	 * 连接超时失败
	 */
	void connectTimeout();
	
	/**
	 * 投票开始
	 */
	void voteStart(int type);
	
	/**
	 * 投票结束
	 */
	void voteEnd();
	
	/**
	 * 投票关闭回调
	 */
	void voteClose();
	
	/**
	 * 投票信息回调
	 */
	void voteInfo(JSONObject jsonObject);
	
	/**
	 * 直播清除聊天
	 */
	void handleClearChat();

	/**
	 * Passes the current slide page and maxStep as plain ints.
	 */
	void pptMessage(int curPage, int maxStep);
}
