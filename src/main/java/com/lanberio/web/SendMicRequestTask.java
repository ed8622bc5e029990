/*
 * When run, sends a microphone request to the container's SDK, using the enabled flag fixed at
 * construction.
 */
package com.lanberio.web;

class SendMicRequestTask implements Runnable {
	final WebContainer container;
	final boolean enabled;
	SendMicRequestTask(WebContainer container, boolean enabled) {
		this.container = container;
		this.enabled = enabled;
	}
	@Override public void run() {
		container.sdk.sendMicReq(enabled);
	}
}
