package com.baidu.tts.resource.cache;

import android.content.Context;

import com.baidu.tts.util.FileUtils;
import com.example.newksbao.api.Api;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Posts the download statistics log to the statistics server and empties it once accepted.
 */
public class StatisticsReporter {
    public static boolean enabled = true;
    private final File log;

    public StatisticsReporter(Context context) {
        log = new File(FileUtils.getFolder(context), DownloadLogger.LOG_NAME);
    }

    /** The server's answer code, 0 with nothing to send, -1 when it cannot be reached. */
    public int report() {
        if (!log.isFile() || log.length() == 0) {
            return 0;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Api.ttsStatistics).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            // The whole log is read into memory and sent as one body.
            out.write(Files.readAllBytes(log.toPath()));
            out.close();
            int code = conn.getResponseCode();
            // Only a 200 empties the log; any other code keeps it for the next report.
            if (code == HttpURLConnection.HTTP_OK) {
                log.delete();
            }
            return code;
        } catch (Exception e) {
            // Any failure, network or file, returns -1 and keeps the log.
            return -1;
        }
    }
}
