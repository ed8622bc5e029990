/*
 * Wraps one download for its caller and relays the download pool's events to a listener. It holds
 * the task (id and listener), the Future of the running job and the file that the job produced.
 * onStart, onProgress and onComplete forward to the listener stored on the task. Each relay checks
 * the stopped flag under this object's lock, so once stop has run no relay reaches the listener.
 * When StatisticsReporter.enabled is set, start and finish are logged under one session id and a
 * statistics report is sent after finish. resetWith installs a new task and clears the stopped
 * flag.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.data.model.DownloadFile;
import com.baidu.tts.log.core.Logger;
import com.baidu.tts.download.DownloadResult;
import com.baidu.tts.download.DownloadTask;
import com.baidu.tts.download.pool.DownloadEvent;
import com.baidu.tts.download.pool.DownloadPool;
import com.baidu.tts.store.ResourceStore;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * 用户提交的事件
 */
public class DownloadHandler {

    /**
     * Returned by lengthOf when no file is set, so getLength gives 0 until a download has
     * finished.
     */
    public static final int UNKNOWN_SIZE = 0;
    private ResourceStore store;

    public DownloadHandler(ResourceStore store) {
        this.store = store;
    }

    /**
     * Dereferences handle, so setHandle or resetWith must run before this is called.
     */
    public String getHandleId() {
        return handle.getId();
    }

    /**
     * The listener is read from the task on every call, so clearing it on the task in stop or
     * notifyFinish silences every later relay.
     */
    private DownloadListener getListener() {
        return handle.getListener();
    }

    /**
     * Set by the caller through setFuture; stop cancels it and then nulls it, so a second stop
     * skips the cancel.
     */
    private Future<DownloadResult> future;

    private DownloadTask handle;

    public void setFuture(Future<DownloadResult> future) {
        this.future = future;
    }

    private DownloadFile downloadFile;

    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }


    public int getLength() {
        return lengthOf(downloadFile);
    }

    public int lengthOf(DownloadFile downloadFile) {
        return downloadFile != null ? downloadFile.getLength() : UNKNOWN_SIZE;
    }


    public String getPath() {
        return pathOf(downloadFile);
    }

    public String pathOf(DownloadFile downloadFile) {
        return downloadFile != null ? downloadFile.getPath() : null;
    }


    public DownloadTask getHandle() {
        return handle;
    }

    public void setHandle(DownloadTask handle) {
        this.handle = handle;
    }


    public void resetWith(DownloadTask handle) {
        setHandle(handle);
        clearStopped();
    }

    private DownloadPool pool = DownloadPool.getInstance();

    /**
     * Written and read only inside this object's lock; the flag is volatile as well.
     */
    private volatile boolean stopped = false;

    public synchronized void clearStopped() {
        Logger.debug("DownloadHandler", "reset");
        this.stopped = false;
    }

    /**
     * Setting the flag first, under the lock, means any relay waiting for the lock sees stopped
     * and returns without calling the listener. The task must be set, because its listener is
     * cleared at the end.
     */
    public synchronized void stop() {
        Logger.debug("DownloadHandler", "stop");
        this.stopped = true;

        if (this.future != null) {
            this.future.cancel(true);
            this.future = null;
        }
        pool.remove(this);
        // clear sub
        handle.setListener(null);
    }

    public void onStart(DownloadEvent event) {
        notifyStart(event.getName());
    }

    public void onProgress(DownloadEvent event) {
        // Current and total are passed on unchanged, for example 512 of 2048 bytes.
        long now = event.getCurrent();
        long total = event.getTotal();
        notifyProgress(event.getName(), now, total);
    }

    public void onComplete(DownloadEvent event, DownloadFile downloadFile) {
        finishDownload(event.getName(), downloadFile);
    }

    /**
     * Stores the file before notifying so that getLength reports its length to onFinish. A null
     * file reports 0.
     */
    public void finishDownload(String name, DownloadFile downloadFile) {
        setDownloadFile(downloadFile);
        notifyFinish(name, getLength());
    }


    /**
     * Fixed for the life of this instance and shared by the start and finish log entries, so a
     * handler reused through resetWith keeps the same id.
     */
    private String sessionId = UUID.randomUUID().toString();
    private DownloadLogger logger = null;

    private void notifyStart(String name) {
        // A new logger is created on each start, and notifyFinish writes to it, so when statistics
        // are enabled onStart must come before onComplete.
        logger = new DownloadLogger(store);

        synchronized (this) {
            if (StatisticsReporter.enabled) {
                String timestamp = "" + System.currentTimeMillis();
                logger.logStart(sessionId, name, timestamp);
            }
        }

        DownloadListener callback = getListener();
        if (callback != null) {
            synchronized (this) {
                // The check sits inside the same lock as stop, so a stop cannot slip in between
                // the check and the callback.
                if (this.stopped) {
                    return;
                }
                callback.onStart(name);
            }
        }
    }

    private void notifyProgress(String name, long now, long total) {
        DownloadListener callback = getListener();
        if (callback != null) {
            synchronized (this) {
                if (this.stopped) {
                    return;
                }
                callback.onProgress(name, now, total);
            }
        }
    }

    private void notifyFinish(String name, int length) {
        DownloadListener callback = getListener();
        if (callback != null) {
            synchronized (this) {
                // The listener is cleared only after it has received onFinish. A later event for
                // the same task then finds no listener.
                if (!this.stopped) {
                    callback.onFinish(name, length);
                    // 回调结束后，立即清空
                    handle.setListener(null);
                }
            }
        }


        // The finish log and the report run whether or not a listener existed and whether or not
        // the handler was stopped.
        synchronized (this) {
            if (StatisticsReporter.enabled) {
                String timestamp = "" + System.currentTimeMillis();
                logger.logFinish(this.sessionId, name, length, timestamp);
            }

            if (StatisticsReporter.enabled) {
                // One report is built and sent for each finish, and its return value is only
                // logged.
                StatisticsReporter reporter = new StatisticsReporter(store.getContext());
                Logger.debug("DownloadHandler", " statistics ret="
                        + reporter.report());
            }
        }

    }

}
