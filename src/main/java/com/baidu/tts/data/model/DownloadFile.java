package com.baidu.tts.data.model;

/**
 * A downloaded file: where it lies and its length.
 */
public class DownloadFile {
    private final String path;
    /**
     * The length in bytes, held as an int.
     */
    private final int length;

    public DownloadFile(String path, int length) {
        this.path = path;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }
}
