/*
 * Runnable that fetches play info for the offline player's room with its des_key, stores it and
 * its event list on the player, then posts message 19 carrying the audio URL. Any exception is
 * passed to handleEvent with code 21, and message 20 is posted instead.
 */
package com.lanberio.def.widget;

import android.os.Message;

import com.lanberio.util.LanbeRioClient;

class PlaybackInfoLoadTask implements Runnable {
    final DefOfflinePlaybackPlayer offlinePlayer;

    PlaybackInfoLoadTask(DefOfflinePlaybackPlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public void run() {
        try {
            offlinePlayer.playInfoBean = LanbeRioClient.getPlayInfo(offlinePlayer.roomId, offlinePlayer.des_key);
            offlinePlayer.eventList = offlinePlayer.playInfoBean.getEventList();
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = offlinePlayer.playInfoBean.getAudioUrl();
            offlinePlayer.mhandler.sendMessage(msg);
        } catch (Exception e) {
            offlinePlayer.handleEvent(e, 21);
            Message msg = Message.obtain();
            msg.what = 20;
            offlinePlayer.mhandler.sendMessage(msg);
        }
    }


}
