/*
 * Stand-in for xUtils 2's HttpUtils (not served by a registry): send and download over
 * HttpURLConnection on a worker thread, with the callbacks on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int timeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Returns nothing here, unlike xUtils 2, whose send gives back an HttpHandler that can cancel
     * the request, so a request started through this stub cannot be cancelled by the caller.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        run(callBack, new Job<String>() {
            public String call() throws Exception {
                HttpURLConnection conn = open(params == null ? url : params.appendTo(url));
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    conn.setDoOutput(true);
                    conn.getOutputStream().close();
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(conn, body, null);
                return body.toString("UTF-8");
            }
        });
    }

    /**
     * Also returns nothing, where xUtils 2 returns an HttpHandler for the download, so the caller
     * gets no handle to stop it.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        run(callBack, new Job<File>() {
            public File call() throws Exception {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(open(url), out, callBack);
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    private interface Job<T> {
        T call() throws Exception;
    }

    private <T> void run(final RequestCallBack<T> callBack, final Job<T> job) {
        MAIN.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        new Thread() {
            public void run() {
                try {
                    final T result = job.call();
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final Exception e) {
                    final int code = e instanceof HttpException ? ((HttpException) e).getExceptionCode() : 0;
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(code, e.getMessage(), e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }.start();
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    /** Copies the answer's body, reporting the progress to callBack when one is given. */
    private static void copy(HttpURLConnection conn, OutputStream out, final RequestCallBack<?> callBack)
            throws IOException, HttpException {
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage(), null);
        }
        final long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (callBack != null) {
                final long current = done;
                // Posts onLoading after every read of up to 8192 bytes, where xUtils 2 spaces
                // these calls by the callback's rate, one second by default.
                MAIN.post(new Runnable() {
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
        }
        in.close();
    }
}
