/*
 * Shows an exam page in a WebView for one knowledge point and chapter, both taken from the
 * launching intent. onCreate fills the URL template first and then configures and loads the
 * WebView, so initDate must run before initWebViewSettings. The page can close the activity
 * through the WebBack bridge, and the back key closes it only when pressed twice within two
 * seconds.
 */
package com.example.newksbao.jsinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.yingsoft.yixuesanji.Activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class YuWebViewActivity extends Activity {

	private WebView mWebView;
	private String knowledgeID;
	private String chapterID;
	/**
	 * Template whose {knowledgeID} and {chapterID} placeholders initDate fills in, storing the
	 * result in replace.
	 */
	private String url=Api.url("http://exam.example/html/doExam.html?fromUrl=knowledgeVideoPlayer.html&knowledgeID={knowledgeID}&chapterID={chapterID}");
	private String replace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_yuwebview);
		initDate();
		initWebViewSettings();
	}

	private void initDate() {
		Intent intent = getIntent();
		knowledgeID = intent.getStringExtra("knowledgeID");
		chapterID = intent.getStringExtra("chapterID");
		// Both extras must be present, because String.replace throws NullPointerException when the
		// replacement is null.
		replace = url.replace("{knowledgeID}", knowledgeID).replace("{chapterID}", chapterID);

	}

	@SuppressLint("NewApi")
	private void initWebViewSettings() {

		mWebView = (WebView) findViewById(R.id.yuyin_webview);

		WebSettings settings;

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 开启本地DOM存储
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// 8 MB, i.e. 1024 * 1024 * 8 = 8388608 bytes.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

		// 设置缓存路径
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);

		// 设置数据库缓存路径
		mWebView.getSettings().setDatabasePath(
				"/data/data/" + mWebView.getContext().getPackageName()
						+ "/databases/");
		// 设置是否允许访问文件数据
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.loadUrl(replace);

		mWebView.requestFocus();

		mWebView.getSettings().setTextSize(TextSize.NORMAL);
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示内置缩放控件
		mWebView.getSettings().setSupportZoom(true); // 设置支持缩放
		settings = mWebView.getSettings();

		// Loading the URL and returning true keeps every link navigation inside this WebView
		// instead of handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Exposes a WebBack object to page scripts, so calling WebBack.WebBackOnAndroid() from the
		// page finishes this activity.
		mWebView.addJavascriptInterface(new WebBack(), "WebBack");
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);

		settings.setUseWideViewPort(true);

		settings.setLoadWithOverviewMode(true);

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is acted on, and the method returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitBy2Click();
			break;

		}
		return false;
	}

	/**
	 * Static, so the flag is shared by all instances of this activity and is also written from the
	 * Timer thread.
	 */
	static Boolean isExit = false;

	private void exitBy2Click() {

		// The first press arms the flag and schedules a 2000 ms timer that disarms it; a second
		// press while it is armed finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出做题！", Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000); // 2秒后重置退出标志
		} else {
			finish();
		}
	}

	public class WebBack {
		@JavascriptInterface
		public void WebBackOnAndroid() {
			// Runs when page JavaScript calls the bridge and closes the activity.
			finish();
		}
	}
}
