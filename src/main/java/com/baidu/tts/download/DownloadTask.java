package com.baidu.tts.download;

import com.baidu.tts.resource.cache.DownloadListener;

/**
 * What to download (a model file's id) and who hears of it.
 */
public class DownloadTask {
    /**
     * The id of a model file, looked up among the catalogue's files by
     * ResourceStore.createDownloader.
     */
    private String id;
    private DownloadListener listener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
