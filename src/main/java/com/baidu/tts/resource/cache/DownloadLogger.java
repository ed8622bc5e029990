/*
 * Appends one JSON line per event to a statistics file in the models folder. Each line carries the
 * session, event, name and time, and the length only on finish lines. The file is opened in append
 * mode for every line, so earlier lines stay, and StatisticsReporter reads the same file through
 * the shared name.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.store.ResourceStore;
import com.baidu.tts.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the start and the finish of each download, one JSON line each, to the statistics log
 * beside the models; a download's two lines share its session id.
 */
public class DownloadLogger {
    /**
     * Package-visible so that StatisticsReporter opens the same file.
     */
    static final String LOG_NAME = "download_statistics.log";
    private final File log;

    public DownloadLogger(ResourceStore store) {
        log = new File(FileUtils.getFolder(store.getContext()), LOG_NAME);
    }

    public void logStart(String sessionId, String name, String timestamp) {
        // -1 marks "no length", so the start line leaves that field out.
        append(sessionId, "start", name, -1, timestamp);
    }

    public void logFinish(String sessionId, String name, int length, String timestamp) {
        append(sessionId, "finish", name, length, timestamp);
    }

    /**
     * Synchronized on the instance, so lines written through one logger do not interleave.
     */
    private synchronized void append(String sessionId, String event, String name, int length, String timestamp) {
        try {
            JSONObject line = new JSONObject().put("session", sessionId).put("event", event).put("name", name)
                    .put("time", timestamp);
            if (length >= 0) {
                line.put("length", length);
            }
            FileOutputStream out = new FileOutputStream(log, true);
            out.write((line + "\n").getBytes("UTF-8"));
            out.close();
        } catch (IOException | JSONException e) {
            // A write failure only prints the stack trace and is not passed to the caller.
            e.printStackTrace();
        }
    }
}
