/*
 * Background task that starts a live session through the player's SDK and posts the result code to
 * the player as message 9.
 */
package com.lanberio.widget;

import android.text.TextUtils;

class LiveConnectTask implements Runnable {
	private final LivePlayer livePlayer;
	
	LiveConnectTask(LivePlayer livePlayer) {
		this.livePlayer = livePlayer;
	}
	
	@Override
	public void run() {
		// With no SDK, nothing is started and no message is posted.
		if (livePlayer.sdk != null) {
			int result = -1;
			// A non-empty lesson URL wins; otherwise the partner id and app key are set before
			// joining by user, room and role.
			if (!TextUtils.isEmpty(livePlayer.lessonUrl)) {
				result = livePlayer.sdk.startDBYURL(livePlayer.lessonUrl, livePlayer.timeout);
			} else {
				livePlayer.sdk.initPartnerIdAndAppKey(livePlayer.pid, livePlayer.appkey);
				result = livePlayer.sdk.startDBY(livePlayer.userId, livePlayer.nickname, livePlayer.roomId, livePlayer.role, livePlayer.timeout);
			}

			// In LiveMessageHandler, what 9 maps 0 to connected, -1 to timeout and 1 to failure.
			livePlayer.sendMessage2Main(9, result, 0, null);
		}
	}

}
