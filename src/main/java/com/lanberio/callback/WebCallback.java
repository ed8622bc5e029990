/*
 * Declares outgoing calls: load a slide by URL and id, and send a client status set, a broadcast
 * event and a status retrieval, each carrying one string.
 */
package com.lanberio.callback;

public interface WebCallback {
	void loadslideurl(String slideurl,String slideid);
	/**
	 * 发送clientStatus请求响应
	 */
	void sendclientStatusSet(String clientId);
	
	/**
	 * 向客户端发送广播
	 */
	void sendclientBroadcastEvent(String data);
	
	/*
	 * 客户端状态检索
	 */
	void sendclientRetrieveStatus(String Lostdata);
}
