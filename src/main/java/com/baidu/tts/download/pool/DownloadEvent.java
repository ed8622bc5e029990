package com.baidu.tts.download.pool;

/**
 * Progress of one download: the file's name, the bytes so far and in all.
 */
public class DownloadEvent {
    private final String name;
    private final long current;
    private final long total;

    /**
     * total is the response's content length, or -1 when the server sends none.
     */
    public DownloadEvent(String name, long current, long total) {
        this.name = name;
        this.current = current;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
