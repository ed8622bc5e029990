/*
 * Static builders for the app's shared dialogs: a confirmation that wipes web cache, cookies and
 * the share_data preferences, an exit confirmation, a progress dialog and a MyDialog message box.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.example.newksbao.view.MyDialog;

/**
 * 公用的对话框
 */
public class UIHelper {

	/** 确认后清除网页缓存、Cookie 和偏好设置 */
	public static void clearDataAllDialog(final Activity activity, int mode) {
		new AlertDialog.Builder(activity).setMessage("确定清除缓存数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A throwaway WebView is created only to reach clearCache, which clears
						// the WebView cache shared by the app, disk files included.
						new WebView(activity).clearCache(true);
						activity.deleteDatabase("webview.db");
						activity.deleteDatabase("webviewCache.db");
						// A null callback means no notice when the cookie removal finishes.
						CookieManager.getInstance().removeAllCookies(null);
						// share_data is the file SharedPreferencesUtils uses. Every value stored
						// through it is gone after this, including the Recorder parameters
						// UpLoadUtils reads.
						activity.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().apply();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void appExitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes only this activity; any others in the task stay.
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The dialog is shown at once. The caller keeps the returned reference to dismiss it.
	 */
	public static ProgressDialog makeDialog(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	public static void simpleDialog(Context context, String msg, MyDialog.MyDialogLisner lisner) {
		MyDialog dialog = new MyDialog(context);
		dialog.setMessage(msg);
		dialog.setMyDialogLisner(lisner);
		dialog.show();
	}
}
