/*
 * One DbUtils database per process, created on the first synchronized getInstance call from the
 * application context. DownloadManager reads and writes its DownloadInfo rows through it.
 */
package com.example.newksbao.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 全局唯一的数据库
 */
public class SqlDBUtils {
	private static SqlDBUtils instance;
	private final DbUtils db;

	private SqlDBUtils(Context context) {
		db = DbUtils.create(context.getApplicationContext());
	}

	public static synchronized SqlDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SqlDBUtils(context);
		}
		return instance;
	}

	public DbUtils getDb() {
		return db;
	}
}
