/*
 * Runnable that starts the live SDK on its own thread and posts the result code to the player as
 * message 9. A non-empty lessonUrl selects the URL start; otherwise partner id and app key are
 * applied and the room is joined with the user details. Nothing happens when sdk is null.
 */
package com.lanberio.def.widget;

import android.text.TextUtils;

class LiveSdkStartTask implements Runnable {
    final DefLivePlayer livePlayer;

    LiveSdkStartTask(DefLivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public void run() {
        if (livePlayer.sdk != null) {
            int code;
            if (!TextUtils.isEmpty(livePlayer.lessonUrl)) {
                code = livePlayer.sdk.startDBYURL(livePlayer.lessonUrl, livePlayer.timeout);
            } else {
                livePlayer.sdk.initPartnerIdAndAppKey(livePlayer.pid, livePlayer.appkey);
                code = livePlayer.sdk.startDBY(livePlayer.userId, livePlayer.nickname, livePlayer.roomId,
                        livePlayer.role, livePlayer.timeout);
            }
            livePlayer.sendMessage2Main(9, code, 0, null);
        }
    }


}
