/*
 * Records uncaught exceptions as app and device details serialized to JSON in a local log file,
 * and uploads a pending log on the next start. init installs the singleton as the default handler
 * only when a context and permission are present, and keeps the previous handler so that crashes
 * still reach it afterwards. At install time the pending file is read into lastErrorLog and handed
 * to a background uploader, which can post it through the static uploadFile form POST.
 */
package com.lanberio.util;

import android.content.Context;
import android.os.Build;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanberio.bean.ErrorMsgBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误日志 请配合另外日志收集模块 使用
 */
public class DBYCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "DBYCrashHandler";
	private static final String KEY = "result";

	private static final String LOG_UPLOAD_URL = "http://log.vendor.example/client/sdk-android";
	private static final String LOG_UPLOAD_URL_BK = "http://log-bk.vendor.example/client/sdk-android";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

	Context context;
	private ErrorMsgBean emBean;
	String lastErrorLog;
	/**
	 * Appended after each JSON record written to the log file, marking where one record ends.
	 */
	private final String splitStr = "2f93ad880ce1f6d8";


	private static DBYCrashHandler myCrashHandler;

	private DBYCrashHandler() {
	}

	/** 单例模式 */
	public synchronized static DBYCrashHandler getInstance() {
		// Synchronized so concurrent first calls share one instance; the constructor is private.
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new DBYCrashHandler();
			return myCrashHandler;
		}
	}

	public void init(Context context) {
		this.context = context;

		// Without a context or permission nothing is installed, so crashes go straight to the
		// existing handler.
		if (this.context == null || !LogCollectorUtility.hasPermission(context)) {
			return;
		} else {
			// 获取系统默认的UncaughtException处理器
			mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
			// 设置该CrashHandler为程序的默认处理器
			Thread.setDefaultUncaughtExceptionHandler(this);
			uploadFile();
		}

	}

	@Override
	public synchronized void uncaughtException(Thread thread, Throwable ex) {

		String versionName = LogCollectorUtility.getVerName(context);
		String versionCode = LogCollectorUtility.getVerCode(context);
		String osVersion = android.os.Build.VERSION.RELEASE;
		String man = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		String mid = LogCollectorUtility.getMid(context);
		String msg = LogCollectorUtility.getErrorInfo(ex);
		String uploadTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss")
				.format(new Date());
		emBean = new ErrorMsgBean(versionName, versionCode, osVersion, man, model, mid, uploadTime, msg);
		// Written before delegating, because the default handler or killProcess below ends the
		// process.
		LogFileStorage.getInstance(context).saveLogFile2Internal(
				JsonUtils.GsonString(emBean) + splitStr);
		LoggerManager.d("DBYCrashHandler", "write log success");
		ex.printStackTrace();

		// Handing on to the saved handler keeps the platform's normal crash behavior; without one
		// the process is killed directly.
		if (mDefaultCrashHandler != null) {
			mDefaultCrashHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	public void uploadFile() {
		File file = LogFileStorage.getInstance(context).getUploadLogFile();
		if (file != null) {
			// Stored on the instance that is passed to the uploader thread, so the network work
			// runs off the calling thread.
			lastErrorLog = FileUtil.readFile(file).toString();
			new Thread(new CrashLogUploader(this)).start();
		}
	}

	public static boolean uploadFile(String url, String key, String value) throws IOException {

		boolean isUploaSuccess = false;

		OkHttpClient client = new OkHttpClient();

		FormBody params = new FormBody.Builder()
				.add(key, value).build();


		Request request = new Request.Builder()
				.url(url)
				.post(params)
				.build();

		Response response;
		try {
			response = client.newCall(request).execute();
		}catch (IOException e){
			e.printStackTrace();
			isUploaSuccess = false;
			return isUploaSuccess;
		}
		// 请求成功且返回码为200时才算上传成功
		if (response.isSuccessful() && response.code() == 200) {
			isUploaSuccess = true;
		}
		response.close();
		return isUploaSuccess;
	}


}
