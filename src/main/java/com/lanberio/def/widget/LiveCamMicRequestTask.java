/*
 * Runnable that, unless the live player's isOne2More flag is set, asks its SDK for the camera and
 * then the microphone.
 */
package com.lanberio.def.widget;

class LiveCamMicRequestTask implements Runnable {
    final DefLivePlayer livePlayer;

    LiveCamMicRequestTask(DefLivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public void run() {
        if (!livePlayer.isOne2More) {
            livePlayer.sdk.sendCamReq(true);
            livePlayer.sdk.sendMicReq(true);
        }
    }

}
