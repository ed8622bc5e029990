package com.lanberio.web;

import android.webkit.JavascriptInterface;

/**
 * Registered as "dcwNativeInterface" in the playback page; each call goes on to the player.
 */
public class PlaybackJsCallJava {
    private final PlaybackSendServerInterface player;

    public PlaybackJsCallJava(PlaybackSendServerInterface player) {
        this.player = player;
    }

    /**
     * The page calls this on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void jsloadSuccess() {
        player.jsloadSuccess();
    }

    /**
     * Event and data are passed on exactly as the page gave them.
     */
    @JavascriptInterface
    public void sendDCWEventForHost(String event, String data) {
        player.sendDCWEventForHost(event, data);
    }
}
