/*
 * Runnable that, if the live player is full screen when it starts, waits five seconds, marks the
 * common controls hidden and posts code 30000.
 */
package com.lanberio.def.widget;

import android.os.Message;

class LiveFullScreenHideTask implements Runnable {
    final DefLivePlayer livePlayer;

    LiveFullScreenHideTask(DefLivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public void run() {
        if (livePlayer.isfullScreen) {
            // 5s后自动隐藏
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            livePlayer.isCommonShow = false;
            // Set before posting, so the handler sees the flag when it runs.
            livePlayer.tuchshouldkill = true;
            Message msg = Message.obtain();
            // 30000 makes LiveMessageHandler apply isCommonShow to the controls.
            msg.what = 30000;
            livePlayer.mhandler.sendMessage(msg);
        }
    }


}
