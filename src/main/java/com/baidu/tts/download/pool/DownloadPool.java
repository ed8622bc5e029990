/*
 * A singleton runs each model download as a FutureTask on a two-thread pool and tracks it by its
 * handler, so remove can cancel it. A download streams the body into a ".tmp" file beside the
 * target while hashing it, and reports start, progress and completion to the handler. It then
 * checks the byte count and md5 against the catalogue entry and renames the temp file onto the
 * target. Any failure deletes the temp file and comes back inside the result instead of being
 * thrown. The handler leaves the map however the download ends.
 */
package com.baidu.tts.download.pool;

import android.text.TextUtils;

import com.baidu.tts.data.model.DownloadFile;
import com.baidu.tts.download.DownloadResult;
import com.baidu.tts.resource.cache.DownloadHandler;
import com.baidu.tts.resource.cache.ResourceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs the model downloads, two at a time: each file goes to a temporary file, is checked against
 * the catalogue's length and md5, and then takes its place.
 */
public class DownloadPool {
    private static final DownloadPool INSTANCE = new DownloadPool();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Entries leave on remove or when download finishes, so the map holds only downloads that are
     * queued or in flight.
     */
    private final Map<DownloadHandler, Future<DownloadResult>> running = new ConcurrentHashMap<DownloadHandler, Future<DownloadResult>>();

    public static DownloadPool getInstance() {
        return INSTANCE;
    }

    public void add(final DownloadHandler handler, final ResourceFile file) {
        FutureTask<DownloadResult> task = new FutureTask<DownloadResult>(new Callable<DownloadResult>() {
            public DownloadResult call() {
                return download(handler, file);
            }
        });
        handler.setFuture(task);
        // The entry is put before execute, so the removal in download's finally always comes after
        // it and cannot leave a stale entry behind.
        running.put(handler, task);
        executor.execute(task);
    }

    public void remove(DownloadHandler handler) {
        Future<DownloadResult> future = running.remove(handler);
        if (future != null) {
            // Cancelling with true interrupts the worker thread. The copy loop checks the
            // interrupt flag between reads and throws, and the catch then deletes the temp file.
            future.cancel(true);
        }
    }

    private DownloadResult download(DownloadHandler handler, ResourceFile file) {
        File target = new File(file.getAbsPath());
        // Writing to a sibling temp file means the target path is replaced only by a file that
        // passed the checks below.
        File temp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(file.getUrl()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, and it is passed on unchanged as every
            // event's total.
            long total = conn.getContentLengthLong();
            handler.onStart(new DownloadEvent(file.getName(), 0, total));
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long done = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("stopped");
                    }
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    done += n;
                    // One progress event per read, carrying the running byte count.
                    handler.onProgress(new DownloadEvent(file.getName(), done, total));
                }
            } finally {
                in.close();
                out.close();
            }
            // Formats the digest as 32 lowercase hex digits, zero-padded because BigInteger drops
            // leading zeros. The comparison below ignores case.
            String digest = String.format("%032x", new BigInteger(1, md5.digest()));
            // An empty length or md5 in the entry skips that check. For example, a length of
            // "1000" with 998 bytes read fails with "length 998 is not 1000". A non-numeric length
            // throws NumberFormatException, which the catch turns into a failed result.
            if (!TextUtils.isEmpty(file.getLength()) && Long.parseLong(file.getLength()) != done) {
                throw new IOException("length " + done + " is not " + file.getLength());
            }
            if (!TextUtils.isEmpty(file.getMd5()) && !file.getMd5().equalsIgnoreCase(digest)) {
                throw new IOException("md5 " + digest + " is not " + file.getMd5());
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            // The byte count is narrowed to int here.
            DownloadFile downloaded = new DownloadFile(target.getAbsolutePath(), (int) done);
            handler.onComplete(new DownloadEvent(file.getName(), done, total), downloaded);
            return new DownloadResult(downloaded, null);
        } catch (Exception e) {
            // The catch covers HTTP errors, failed checks, interruption and rename failure alike.
            // The temp file goes, and the exception rides in the result.
            temp.delete();
            return new DownloadResult(null, e);
        } finally {
            // Runs on success and failure alike, so a later remove for this handler finds nothing
            // to cancel.
            running.remove(handler);
        }
    }
}
