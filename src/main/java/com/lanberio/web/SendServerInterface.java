package com.lanberio.web;

/**
 * The courseware page's calls to the live container.
 */
public interface SendServerInterface {
    /**
     * JsCallJava calls these from the page's bridge thread, not the UI thread.
     */
    void jsloadSuccess();

    void statusSet(String fromJs);

    void broadcastEvent(String broadcast);

    void retrieveStatus(String status);
}
