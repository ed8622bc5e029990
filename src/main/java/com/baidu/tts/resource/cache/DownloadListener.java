/*
 * Receives one download's start, its progress as current of total, and its finish with the file
 * length.
 */
package com.baidu.tts.resource.cache;

public interface DownloadListener {

    public void onStart(String name);

    public void onProgress(String name, long now, long total);

    public void onFinish(String name, int length);
}
