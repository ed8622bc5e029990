package com.baidu.tts.download;

import com.baidu.tts.data.model.DownloadFile;

/**
 * The outcome of one download: the file, or the reason it failed.
 */
public class DownloadResult {
    private final DownloadFile file;
    private final Exception error;

    /**
     * In DownloadPool's results exactly one of file and error is non-null.
     */
    public DownloadResult(DownloadFile file, Exception error) {
        this.file = file;
        this.error = error;
    }
}
