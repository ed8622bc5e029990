package com.lanberio.web;

/**
 * The courseware page's calls to the playback player.
 */
public interface PlaybackSendServerInterface {
    /**
     * PlaybackJsCallJava calls these from the page's bridge thread, not the UI thread.
     */
    void jsloadSuccess();

    void sendDCWEventForHost(String event, String data);
}
