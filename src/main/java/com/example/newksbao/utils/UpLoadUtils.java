/*
 * Uploads recordings on worker threads and gathers each result into one shared Parmer that a
 * Handler receives. up reads the parameters stored under "Recorder" by SharedPreferencesUtils,
 * builds the query and calls the static upload. upload POSTs the raw file and returns the trimmed
 * reply as the file's address. removeParmer starts a new collection.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.Parmer;
import com.example.newksbao.bean.RecordParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传录音：成功后加入累计的 Parmer，发 what 0（obj 为 Parmer），失败发 what -1
 */
public class UpLoadUtils {
	private final Activity context;
	/**
	 * Accumulates across calls. Each successful up appends one entry to each of three lists, so
	 * index i in audios, audiosLocal and time describes the same recording.
	 */
	private Parmer parmer = new Parmer();

	public UpLoadUtils(Activity context) {
		this.context = context;
	}

	public void up(final File audio, final Handler handler, final int seconds) {
		// Read on the calling thread, before the worker starts.
		final RecordParams params = SharedPreferencesUtils.getObject(context, "Recorder", RecordParams.class);
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					// encode turns a null field into an empty value, e.g. a null rejoinID gives
					// &rejoinID=.
					String query = "&appID=" + encode(params.getAppID()) + "&guid="
							+ encode(params.getGuid()) + "&questionID=" + encode(params.getQuestionID())
							+ "&rejoinID=" + encode(params.getRejoinID());
					String url = upload(Api.upload, audio, query);
					// Locked on this instance, the same lock removeParmer takes, so a reset cannot
					// land between the four writes.
					synchronized (UpLoadUtils.this) {
						parmer.setFlag(params.getFlag());
						parmer.getAudios().add(url);
						parmer.getAudiosLocal().add(audio.getAbsolutePath());
						parmer.getTime().add(String.valueOf(seconds));
					}
					msg.what = 0;
					// The message carries the shared Parmer itself, holding every upload so far,
					// not only this one.
					msg.obj = parmer;
				} catch (IOException e) {
					e.printStackTrace();
					// Only an IOException maps to what -1.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public synchronized void removeParmer() {
		parmer = new Parmer();
	}

	/** 把文件 POST 到 address，返回服务器给出的文件地址 */
	public static String upload(String address, File file, String query) throws IOException {
		// name is the first parameter, so the query passed in must start with &, as both callers
		// build it.
		HttpURLConnection conn = (HttpURLConnection) new URL(address + "?name="
				+ encode(file.getName()) + query).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The request body is the file's raw bytes, copied without any multipart wrapping.
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
		out.close();
		// Any status other than 200 counts as failure, so even 201 throws.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("upload failed: " + conn.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream response = conn.getInputStream();
		copy(response, body);
		response.close();
		// The server's reply, trimmed of surrounding whitespace, is taken as the uploaded file's
		// address.
		return body.toString("UTF-8").trim();
	}

	private static String encode(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Neither stream is closed here; callers
		// close them.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
