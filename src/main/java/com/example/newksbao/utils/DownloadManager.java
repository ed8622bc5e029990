/*
 * Starts a file download and mirrors its lifecycle into the shared database. Each call replaces
 * any row for the same name. A wrapping callback then writes the row's state and progress before
 * forwarding each event to the caller's callback.
 */
package com.example.newksbao.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 视频下载：下载到指定文件，并在数据库记录（videoMD5 = name）里保存状态和进度
 */
public class DownloadManager {
	private final DbUtils db;

	public DownloadManager(Context context) {
		db = SqlDBUtils.getInstance(context).getDb();
	}

	public void addNewDownload(String url, final String name, String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) throws DbException {
		final DownloadInfo info = new DownloadInfo(name, url, target);
		final WhereBuilder where = WhereBuilder.b("videoMD5", "=", name);
		// Deleting before saving means a restarted download gets a fresh row with state WAITING
		// and zero progress.
		db.delete(DownloadInfo.class, where);
		db.save(info);
		// The wrapper reuses the caller's user tag, so the tag the caller set is kept on the
		// request.
		new HttpUtils().download(url, target, new RequestCallBack<File>(callBack.getUserTag()) {
			@Override
			public void onStart() {
				update(HttpHandler.State.STARTED);
				callBack.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				info.setFileLength(total);
				info.setProgress(current);
				// Each progress tick writes the record to the database before the caller hears
				// about it.
				update(HttpHandler.State.LOADING);
				callBack.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The stored path is replaced with the absolute path of the file the download
				// actually wrote.
				info.setFileSavePath(responseInfo.result.getAbsolutePath());
				update(HttpHandler.State.SUCCESS);
				callBack.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				update(HttpHandler.State.FAILURE);
				callBack.onFailure(error, msg);
			}

			// Writes the whole record under the videoMD5 condition. Database errors are printed
			// and swallowed, so the caller's callback still runs.
			private void update(HttpHandler.State state) {
				info.setState(state);
				try {
					db.update(info, where);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
