/*
 * Background loader for offline playback info. It fetches the info for the room id and des_key,
 * stores it and its event list on the player, then posts what 19 with the audio URL. Any exception
 * goes to handleEvent with code 21, and what 20 is posted instead.
 */
package com.lanberio.widget;

import android.os.Message;

import com.lanberio.util.LanbeRioClient;

class PlayInfoLoadTask implements Runnable {
	private final OfflinePlaybackPlayer offlinePlayer;
	
	PlayInfoLoadTask(OfflinePlaybackPlayer offlinePlayer) {
		this.offlinePlayer = offlinePlayer;
	}

	@Override
	public void run() {
		Message msg;
		try {
	
			offlinePlayer.playInfoBean = LanbeRioClient.getPlayInfo(
					offlinePlayer.roomId, offlinePlayer.des_key);

			// eventList is set before message 19 is sent, so whatever reacts to 19 already sees
			// it.
			offlinePlayer.eventList = offlinePlayer.playInfoBean.getEventList();
			msg = Message.obtain();
			msg.what = 19;
			msg.obj = offlinePlayer.playInfoBean.getAudioUrl();
			offlinePlayer.mhandler.sendMessage(msg);
		} catch (Exception e) {
			offlinePlayer.handleEvent(e, 21);
			msg = Message.obtain();
			msg.what = 20;
			offlinePlayer.mhandler.sendMessage(msg);
		}
	}

}
