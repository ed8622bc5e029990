/*
 * Probes each candidate host in turn on a background thread with a plain HTTP request. It sends
 * the handler exactly one message: what 1 with the fastest responding host, or what 0 with null
 * when none answered.
 */
package com.example.newksbao;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 智能选择主机：依次试连候选地址，回复最快的一个以 what 1（obj 为地址）发出；都连不上时发 what 0
 */
public class DoPingThread extends Thread {
	/**
	 * Applies to connect and read separately, so one slow host can hold the loop for roughly ten
	 * seconds.
	 */
	private static final int TIMEOUT = 5000;
	private final Handler handler;
	private final String[] hosts;

	public DoPingThread(Handler handler, String[] hosts) {
		this.handler = handler;
		this.hosts = hosts;
	}

	@Override
	public void run() {
		String best = null;
		long bestTime = Long.MAX_VALUE;
		for (String host : hosts) {
			long start = System.currentTimeMillis();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				// Any status below 500 counts as reachable, so 4xx answers still compete. Example:
				// replies after 120 ms and then 80 ms pick the second host; a tie keeps the
				// earlier host because the comparison is strict.
				if (conn.getResponseCode() < 500) {
					long time = System.currentTimeMillis() - start;
					if (time < bestTime) {
						best = host;
						bestTime = time;
					}
				}
				conn.disconnect();
			} catch (Exception e) {
				// 此地址不可用
			}
		}
		handler.sendMessage(Message.obtain(handler, best == null ? 0 : 1, best));
	}
}
