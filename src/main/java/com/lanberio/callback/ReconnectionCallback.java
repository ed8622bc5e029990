/*
 * Reports the three stages of reconnecting: under way, succeeded or failed.
 */
package com.lanberio.callback;

public interface ReconnectionCallback {
	/**
	 * 正在重连
	 */
	void reconnecting();
	
	/**
	 * 重连成功
	 */
	void reconnectedSuccess();
	
	/**
	 * 重连失败
	 */
	void reconnectError();
}
