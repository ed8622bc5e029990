/*
 * When run, asks the container's SDK to turn on both camera and microphone, but only while
 * container.isOne2More is false.
 */
package com.lanberio.web;

class SendCamMicRequestTask implements Runnable {
	final WebContainer container;
	SendCamMicRequestTask(WebContainer container) {
		this.container = container;
	}
	@Override public void run() {
		if(!container.isOne2More){
			container.sdk.sendCamReq(true);
			container.sdk.sendMicReq(true);
		}
	}
}
