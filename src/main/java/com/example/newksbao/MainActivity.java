/*
 * Runs a hybrid app shell around one WebView. Startup pings for a host in the background, builds a
 * launch URL from device and stored login data, configures the WebView and registers the
 * JavaScript bridge objects. Each navigation closes a timing interval for statistics, and each
 * finished page re-reads cookies to persist credentials and the selected-app list. A native panel
 * records audio, counts seconds, uploads the file and tells the page which function to run. Picked
 * images are compressed off the main thread, then either uploaded or sent to the page as base64
 * JSON. Setup order matters: initView must find the WebView before the ping reply reaches
 * doPingHandler.
 */
package com.example.newksbao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.example.newksbao.api.WebUrlConfig;
import com.example.newksbao.bean.AppInfo;
import com.example.newksbao.bean.FeedImage;
import com.example.newksbao.bean.Parmer;
import com.example.newksbao.controller.GetWXDataController;
import com.example.newksbao.controller.Statistics;
import com.example.newksbao.controller.WebViewController;
import com.example.newksbao.jsinterface.Chat;
import com.example.newksbao.jsinterface.EditHead;
import com.example.newksbao.jsinterface.HybridInterface;
import com.example.newksbao.jsinterface.KFPhone;
import com.example.newksbao.jsinterface.NewOSSWXPay;
import com.example.newksbao.jsinterface.NewWXPay;
import com.example.newksbao.jsinterface.RecorderInterface;
import com.example.newksbao.jsinterface.Screen;
import com.example.newksbao.jsinterface.SendImg;
import com.example.newksbao.jsinterface.Video;
import com.example.newksbao.utils.ChatOSSUtils;
import com.example.newksbao.utils.DeviceUuidFactory;
import com.example.newksbao.utils.ImageUtils;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.ToastUtils;
import com.example.newksbao.utils.UIHelper;
import com.example.newksbao.utils.UpLoadUtils;
import com.example.newksbao.utils.WeiXinUtils;
import com.example.newksbao.view.ActionSheet;
import com.example.newksbao.view.FsProgressBar;
import com.example.newksbao.view.MyDialog;
import com.example.audio.RecordListAdapter;
import com.example.newksbao.view.UICheckNetWork;
import com.example.newksbao.service.AdvertService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.yingsoft.yixuesanji.Activity.R;
import com.zc.RecordDemo.RecordDemoRecorder;


import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves as the ActionSheetListener for the settings sheet opened by back or menu, and as the
 * click listener for the two buttons on the network-error panel.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {

	/**
	 * Request code shared by openImageChooserActivity and onActivityResult, so chooser results
	 * reach the WebView upload callbacks; it stays distinct from the codes 10, 11, 12 and 200
	 * handled there.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Value that imgHandler compares msg.what against; ImageScaleThread sends the same value 1
	 * from its own field of this name.
	 */
	public int ScaleSucceed = 1;
	/**
	 * Default host, replaced when the ping thread reports success. It is also the cookie lookup
	 * key in saveCookie and the prefix for pages opened in onNewIntent.
	 */
	String baseUrl = Api.url("http://m.studyapp.example/phone/");
	/**
	 * Starts equal to baseUrl; initDate overwrites it with the full launch URL and query before
	 * initWebViewSettings loads it.
	 */
	private String readUrl = baseUrl;
	private SwipeRefreshLayout mswipe;
	private CookieManager cookieManager = null;
	private LinkedList<NameValuePair> packageParams;
	/**
	 * Shown when a single picture upload starts (request 10); the activity's handler cancels it on
	 * both the failure (-1) and success (1) messages.
	 */
	ProgressDialog upImagedialog;
	FsProgressBar progress;
	private TextView tvsuaxin;
	private TextView tv_hlep;
	private RelativeLayout webviewErr;
	/**
	 * Page-loading dialog created in initWebViewSettings and dismissed in onPageFinished;
	 * onNewIntent calls setCancelable on it, which requires initWebViewSettings to have run first.
	 */
	ProgressDialog dialog;

	private GetWXDataController getWXDataController;
	/* actionsheet */
	private ActionSheet actionSheet;

	/**
	 * Receives the chosen host through checkV before the launch URL is built.
	 */
	WebViewController webViewController;

	/* 加载弹窗 */
	private ProgressDialog waitDialog;

	/* 双击退出 */
	private long exitTime;

	/* 获取cookie */
	private String urlCookieString;

	private MyDialog myDialog;
	private String mUserID;
	private String mGuid;
	/**
	 * Sent unchanged as the ac query parameter of the launch URL.
	 */
	private String AC = "500002";
	/**
	 * Callback from the older openFileChooser hooks; answered with a single Uri and cleared in
	 * onActivityResult.
	 */
	ValueCallback<Uri> uploadMessage;
	/**
	 * Callback from onShowFileChooser on newer WebViews; onActivityResult prefers it over
	 * uploadMessage, and onActivityResultAboveL answers it and then clears it.
	 */
	ValueCallback<Uri[]> uploadMessageAboveL;
	WebView mWebView;
	UpLoadUtils utils;//上传音频的帮助类
	private TextView tv_q;
	@SuppressWarnings("deprecation")
	final void openImageChooserActivity() {

		// GET_CONTENT with the openable category offers only files that can be streamed; the pick
		// comes back through onActivityResult under FILE_CHOOSER_RESULT_CODE.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(
				Intent.createChooser(i, "Image Chooser"),
				FILE_CHOOSER_RESULT_CODE);

	}
	// 加载状态不显示录音的可点击图片的标志
	boolean isOnLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		webViewController = new WebViewController(this);
		// The recorder must exist before its listener is set below and before RecorderInterface
		// receives it in initWebViewSettings.
		recorder= new RecordDemoRecorder();
		//统计的初始化
		deviceUuidFactory = new DeviceUuidFactory(this);
		statistics = new Statistics(this, deviceUuidFactory.getDeviceUuid());


		recorder.setRecordListener(new RecordDemoRecorder.RecordListener() {
			@Override
			public void onStart() {
				// Tells the page that recording has started; the page must define an isRecording
				// function.
				mWebView.loadUrl("javascript:isRecording(true)");

			}

			@Override
			public void onFinish() {
				mWebView.loadUrl("javascript:isRecording(false)");
				// Stopped from outside the record button (the page hid the panel, or the screen
				// resumed): the panel leaves its recording state too.
				if (flag) {
					flag = false;
					canfl.setVisibility(View.GONE);
					stopTimer();
					btnRecord.setImageResource(R.drawable.startrecord);
					adapter.setRecording(flag);
				}


			}
		});

		getWXDataController = new GetWXDataController();
		// Advertising runs as a separate service, started on every creation of this activity.
		startService(new Intent(this, AdvertService.class));

		/** 存取用户状态 */
		spUtils = new SharedPreferencesUtils();

		//获取智能加载的地址
		initUrl();
		// 组件初始化
		initView();

		// With no network at creation, the error panel is shown at once while the ping thread is
		// still running.
		if (crrNotNetState()) {
			onNetErr();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(video!=null){
			if(video.getVideoController()!=null){
				video.getVideoController().stopVideo();
			}
		}
		// 页面统计
		if(statistics!=null&&hybridInterface!=null){
			statistics.savePageInBlack(starTime, endTime, startUrl, tourl,
					hybridInterface.VerNO, getAppVersion(), netStatic,
					isVip);
		}



	}

	/* 智能加载ip */
	private void initUrl() {
		// The ping runs on its own thread and reports back to doPingHandler. That handler runs on
		// the main thread, so it cannot run before onCreate returns, and initView will already
		// have found the WebView by then.
		new DoPingThread(doPingHandler, WebUrlConfig.URLCONFIG).start();
	}

	/**
	 * what 1 carries a reachable host; any other value keeps the default baseUrl. Either way setup
	 * continues, and initDate must come before initWebViewSettings because the latter loads the
	 * readUrl the former builds.
	 */
	private Handler doPingHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String host = (String) msg.obj;
			switch (msg.what) {
			case 1:
				baseUrl = host;
				break;
			default:
				break;
			}
			webViewController.checkV(baseUrl);
			initDate();
			initWebViewSettings();

		}

	};

	/* 页面开始加载时启动的主线程，网络失败用 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mWebView.getProgress() < 100) {
					Log.e("网络加载超时", "onNetErr");
					onNetErr();
				}
				break;

			default:
				break;
			}
		}
	};




	@Override
	protected void onResume() {
		super.onResume();
		// 时间统计的
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Opens a new statistics interval; shouldOverrideUrlLoading closes it with endTime on the
		// next navigation.
		starTime = sdf.format(curDate);
		// 标记微信支付已关闭
		SharedPreferencesUtils.setParam(this, "isPay", false);

	 	if(video!=null){
			if(video.getVideoController()!=null){
				video.getVideoController().stopVideo();
			}
		}

		if(recorder!=null){
			recorder.reset();
		}
	}
	


	/**
	 * 改变APP亮度
	 *
	 * @param a
	 * @param brightness
	 */
	public static void setBrightness(Activity a, float brightness) {
		Log.e("Brightness",brightness+"");
		WindowManager.LayoutParams lp = a.getWindow().getAttributes();
		if(brightness>1){
			lp.screenBrightness=1.f;
		}else if(brightness<=0){
			lp.screenBrightness = 0.f;
		}else{
			lp.screenBrightness=brightness;
		}
		a.getWindow().setAttributes(lp);
	}

	/* 实例化View的组件，不可放在子线程中 */
	private void initView() {
		// Besides the finds, wires the record panel: the overlay canfl swallows taps during
		// recording and shows a toast instead.
		tv_q = (TextView) findViewById(R.id.tv_q);

		progress = (FsProgressBar) findViewById(R.id.fsprogress);
		tvsuaxin = (TextView) findViewById(R.id.tv_suaxin);
		tv_hlep = (TextView) findViewById(R.id.tv_hlep);
		webviewErr = (RelativeLayout) findViewById(R.id.webview_err);
		rlRecord = (RelativeLayout) findViewById(R.id.rl_record);
		btnRecord = (ImageView) findViewById(R.id.btn_record);
		recordListView = (ListView) findViewById(R.id.recordList);
		canfl = (FrameLayout) findViewById(R.id.fl_can);
		adapter = new RecordListAdapter(this);
		canfl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(MainActivity.this, "请关闭录音", Toast.LENGTH_SHORT).show();
			}
		});
		tv_hlep.setOnClickListener(this);
		tvsuaxin.setOnClickListener(this);
		recordListView.setAdapter(adapter);
		utils = new UpLoadUtils(this);
		// Toggles recording on flag. Starting shows the overlay, starts the seconds counter, stops
		// adapter playback, clears the list and starts the recorder. Stopping hides the overlay,
		// stops the recorder, takes the second count from stopTimer and uploads the file with that
		// length; the reply goes to handlerUp.
		btnRecord.setOnClickListener(new View.OnClickListener() {
			private long currentTimeMillis;

			@Override
			public void onClick(View v) {
				ImageView img = (ImageView) v;
				if (!flag) {
					canfl.setVisibility(View.VISIBLE);
					isOnLoad = true;
					startTimer();
					currentTimeMillis = System.currentTimeMillis();

					adapter.stopPlayer();
					adapter.clear();
					recorder.startRecord();
					img.setImageResource(R.drawable.stoprecord);
					flag = true;
					// 使flag可以在adapter里面用
					adapter.setRecording(flag);
					
				} else {
					canfl.setVisibility(View.GONE);
					long endTime = System.currentTimeMillis();
					flag = false;
					recorder.stopRecord();
					int length = stopTimer();
					img.setImageResource(R.drawable.startrecord);
					utils.up( recorder.getRecordFile(), handlerUp,length);
					// 使flag可以在adapter里面用
					adapter.setRecording(flag);
				
				}
			}
		});
		// Found last; doPingHandler and every WebView callback depend on this field being set.
		mWebView = (WebView) findViewById(R.id.webView);

	}
	private WeiXinUtils wxUtils;
	/* 初始化数据 */
	final void initDate() {

		// Builds readUrl from baseUrl plus client type, app version, device UUID, the stored
		// username and password (Uri-encoded), the market name and ac, joined by "&&" as written.
		// With nothing stored, the query carries "username=&&pwd=".
		cookieManager = CookieManager.getInstance();
		String username = (String) SharedPreferencesUtils.getParam(this,
				Api.USERNAME, "");
		String password = (String) SharedPreferencesUtils.getParam(this,
				Api.PASSWORD, "");
		Intent intent = getIntent();
		readUrl = baseUrl + "?clientType=android&&androidVersion="
					+ getAppVersion() + "&&imei="
					+ deviceUuidFactory.getDeviceUuid().toString()
					+ "&&username=" + Uri.encode(username) + "&&pwd=" + Uri.encode(password)
						+ "&&appsMarket="
						+ "aliyun" + "&&ac=" + AC;

	}

	/**
	 * Splits the cookie header on ';' and each pair on the first '=' only, so values that contain
	 * '=' stay whole. Example: from "A=1; USERNAME=bob=x" the key USERNAME returns "bob=x". Names
	 * are trimmed before comparison but values are not. An absent name gives "". urlCookieString
	 * must be non-null, which saveCookie checks.
	 */
	private String getCookieByName(String key) {
		String[] split = urlCookieString.split(";");
		for (int i = 0; i < split.length; i++) {
			String[] value = split[i].split("=", 2);
			if (key.equals(value[0].trim())) {
				return value[1];
			}
		}
		return "";
	}

	/**
	 * Enables JavaScript, DOM storage, file access and an application cache of 8 * 1024 * 1024 =
	 * 8388608 bytes under the app cache directory. It then starts loading readUrl, shows the
	 * loading dialog and registers the clients and bridge objects.
	 */
	final void initWebViewSettings() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);

		mWebView.getSettings().setDatabasePath(
				"/data/data/" + mWebView.getContext().getPackageName()
						+ "/databases/");
		mWebView.getSettings().setAllowFileAccess(true);

		mWebView.loadUrl(readUrl);
		dialog = ProgressDialog.show(MainActivity.this, null, "页面加载中，请稍后..");

		mWebView.requestFocus();

		// 设置字体大小
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// 不显示缩放按钮
		mWebView.getSettings().setBuiltInZoomControls(false);
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);

		// 自适应屏幕
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 设置此属性，可任意比例缩放。
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// API 21 and above refuse HTTP sub-resources on HTTPS pages; older platforms keep their
		// default behavior.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许混合内容
		}

		// The three openFileChooser overloads are the hidden hooks that older WebViews call;
		// onShowFileChooser serves API 21+. Returning true takes ownership of filePathCallback,
		// which onActivityResultAboveL must answer.
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);

			}
		});

		// Tracks page loads with a 10000 ms timeout timer, routes every link through
		// shouldOverrideUrlLoading, and cancels every SSL error.
		mWebView.setWebViewClient(new WebViewClient() {
			private long timeout = 10000; /* 网页加载超时时间 */
			Timer netTimer;

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the request, so the page fails to load instead of
				// continuing.
				handler.cancel();
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progress.setVisibility(View.VISIBLE);

				// Each page start creates a new Timer. When it fires, it posts what 1 to mHandler
				// and cancels itself; onPageFinished cancels only the most recent one.
				netTimer = new Timer();
				// 启动定时器
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Log.e("testTimeout", "timeout...........");
						// 需要做的事:发送消息
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
						netTimer.cancel();
						netTimer.purge();
					}
				};
				netTimer.schedule(task, timeout);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the progress bar and shows the error panel; the refresh button hides the
				// panel again and reloads.
				progress.setVisibility(View.GONE);
				Log.e("onReceivedError", description);
				onNetErr();
			}

			public boolean onJsAlert(WebView webView, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						webView.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				b.setTitle("对话框").setMessage(message)
						.setPositiveButton("确定", null);

				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int i, KeyEvent keyEvent) {
						Log.v("onJsAlert", "keyCode==" + i + "event="
								+ keyEvent);
						return true;
					}
				});
				b.setCancelable(false);
				b.create().show();
				result.confirm();
				return true;

			}
//自定义链接加载方式
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				endTime = sdf.format(curDate);
				tourl = url;
				statistics.savePageTimer(starTime, endTime, startUrl, tourl,
						hybridInterface.VerNO, getAppVersion(), netStatic, isVip);
				if (url.contains("ios://iOSCleanCookies")) {
					UIHelper.clearDataAllDialog(MainActivity.this, 0);
				} else {

					Log.e("url", url);


					// Leaving for any page other than the two video players stops playback.
					if(!url.contains("html/errorVideoPlayer.html") && !url.contains("html/knowledgeVideoPlayer.html")){
						video.stopVideo();
					}

					if(url.contains("html/customerService.html")){
						// The customer-service page allows three feedback images; Lubans and
						// ImageScaleThread paths decrement this shared counter.
						SendImg.feedImagMax = 3;
					}
					view.loadUrl(url);
				}
				return true;
			}

			/* 加载完毕 */
			@Override
			public void onPageFinished(WebView view, String url) {
				// Starts a new statistics interval at this URL, then refreshes the saved cookies,
				// hides the dialog and the progress bar, and cancels the timeout.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				starTime = sdf.format(curDate);
				startUrl = url;
				// 保存cookie
				saveCookie();

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (netTimer != null) {
					netTimer.cancel();
					netTimer.purge();
				}
				Log.e("onPageFinished", "-------onPageFinished-------");

				progress.setVisibility(View.GONE);
			}

		});

		//微信支付
		mWebView.addJavascriptInterface(new NewWXPay(this), "NewWXPay");
		//微信支付（oss）
		mWebView.addJavascriptInterface(new NewOSSWXPay(this), "NewOSSWXPay");
		// The names passed here are the global names the page uses to call each bridge object, so
		// a rename must be matched in the page scripts.
		mWebView.addJavascriptInterface(new clipboardManager(), "clipboardManager");

		// 编辑头像接口
		editHead = new EditHead(this);
		mWebView.addJavascriptInterface(editHead, "editHead");


		mWebView.addJavascriptInterface(new SendImg(this), "SendImg");

		//错题的回答接口（图片，音频上传等）
		chat = new Chat(this);
		mWebView.addJavascriptInterface(chat, "chat");
//		控制屏幕
		mWebView.addJavascriptInterface(new Screen(this), "screenApi");
//		屏幕亮度方向
		mWebView.addJavascriptInterface(new Screen(this), "Screen");
		mWebView.addJavascriptInterface(new KFPhone(this), "KFPhone");
		hybridInterface = new HybridInterface(this);
		mWebView.addJavascriptInterface(hybridInterface, "hybridInterface");



		video = new Video(this);
		// 视频播放接口
		mWebView.addJavascriptInterface(video, "video");

		// 录音接口
		mWebView.addJavascriptInterface(new RecorderInterface(this, recorder,rlRecord, adapter, utils,tv_q), "voice");

	}

	private void reloadwebview() {
		mWebView.reload();
	}

	/* 网络错误 */
	public void onNetErr() {
		progress.setVisibility(View.GONE);
		webviewErr.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_suaxin:
			mWebView.reload();
			webviewErr.setVisibility(View.GONE);
			break;
		case R.id.tv_hlep:
			Intent intent = new Intent(this, UICheckNetWork.class);
			startActivity(intent);
			break;


		default:
			break;
		}
	}

	/**
	 * Exposed to the page as clipboardManager; clickOnAndroid(text) places plain text on the
	 * system clipboard through the older text ClipboardManager API.
	 */
	public class clipboardManager {
		@android.webkit.JavascriptInterface
		public void clickOnAndroid(String text){
			ClipboardManager cw = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			//将文本内容放到系统剪贴板里。
			cw.setText(text);
		}
	}


	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet picks up that style. Button
		// indexes 0 to 2 arrive in onOtherButtonClick.
		setTheme(R.style.ActionSheetStyleIOS7);
		actionSheet = ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("清除缓存", "刷新界面", "退出软件")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Clearing the cache (0) and exiting (2) save cookies first, so credentials and the app
		// list are stored before the dialogs run.
		switch (index) {
		case 0:
			saveCookie();
			UIHelper.clearDataAllDialog(this, 0);

			break;
		case 1:
			mWebView.reload();
			break;

		case 2:
			saveCookie();
			UIHelper.appExitDialog(this);
			break;

		default:
			Toast.makeText(getApplicationContext(), "不存在的菜单项", Toast.LENGTH_SHORT)
					.show();
			break;

		}
	}

	/* 按下back */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeat events are ignored. The first back press shows a toast and stamps exitTime;
		// a second press within 2000 ms opens the sheet. Example: presses at 0 and 1500 ms open
		// the sheet, while presses at 0 and 2500 ms show the toast twice. Back never walks the
		// WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (actionSheet != null && actionSheet.isShowing()) {
				actionSheet.dismiss();
				return true;
			}
			saveCookie();
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils
						.showToast(this, "再按back键一次弹出设置", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();

				return true;
			} else {
				if (actionSheet != null && actionSheet.isShowing()) {
					actionSheet.dismiss();
					return true;
				}
				showActionSheet();
				return true;
			}
		}else if (keyCode == KeyEvent.KEYCODE_MENU){
			if (actionSheet != null && actionSheet.isShowing()) {
				actionSheet.dismiss();
			}else {
				showActionSheet();
			}
		}
		// Volume keys adjust the music stream by one step with the system volume UI. Every key
		// reaches the final return true, so none is passed to the default handling.
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						--currentVolume, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						++currentVolume, AudioManager.FLAG_SHOW_UI);
				break;
			default:
				break;
		}

		return true;
	}

	/* 获取localstorage的appVerOperJSON */
	private void getLocalStorageUserKey() {
		// Runs a script that reads AppVerOperJSON from the page's localStorage and hands it to
		// hybridInterface.getAppVerOperJSON; the value arrives later through the bridge, not as a
		// return value.
		if (mWebView != null) {
			mWebView.loadUrl("javascript:(function(){ var localStorage = window.localStorage; window.hybridInterface.getAppVerOperJSON(localStorage.getItem('AppVerOperJSON'))})()");
		}
	}

	private EditHead editHead;
	// 图片集合
	ArrayList FeedImages;
	private SharedPreferencesUtils spUtils;
	private SharedPreferences preferences;

	private String softVersion;
	Chat chat;

	/* 保存cookie */
	final void saveCookie() {
		try {
			urlCookieString = cookieManager.getCookie(baseUrl);
			if (urlCookieString != null) {
				String username = getCookieByName("USERNAME");
				String pwd = getCookieByName("USERPWD");
				String appInfo = getCookieByName("SELECTEDAPP");
				getCookieByName("GUID");

				isVip = getCookieByName("HADBUYAPP"); // 是否是VIP

				getLocalStorageUserKey();

				String appInfoStr = "";
				// 未转义的%替换为%25后再解码
				appInfoStr = URLDecoder.decode(
						appInfo.replaceAll("%(?![0-9a-fA-F]{2})", "%25"),
						"UTF-8");
				/* 解析 */
				Gson gson = new Gson();
				List<AppInfo> appInfos = gson.fromJson(appInfoStr,
						new TypeToken<ArrayList<AppInfo>>() {
						}.getType());
				Log.e("appInfo", appInfo);
				/* 存用户信息 */

				if (!pwd.equals("")) {
					SharedPreferencesUtils.setParam(this, Api.USERNAME,
							username);
					SharedPreferencesUtils.setParam(this, Api.PASSWORD,
							pwd);
				}

				SharedPreferencesUtils.setObject(this, Api.APPINFO, appInfos);

			}
		} catch (Exception e) {

			Log.e("appInfo", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void NetHandlerMsg(int nStat) {
		Log.e("stat", nStat + "");

		switch (nStat) {
			case 1:
				if (mWebView != null) {
					mWebView.reload();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Scales one picked bitmap to fit 1500 by 1500 via ImageUtils on a background thread. On
	 * failure it sends -1 to the activity's handler, which cancels the upload dialog. On success
	 * it saves the image and sends the path with what 1 to the handler it was given, which is
	 * imgHandler.
	 */
	class ImageScaleThread extends Thread {
		public int ScaleSucceed = 1;
		private Handler handler;
		private Bitmap bitmap;

		public ImageScaleThread(Bitmap bitmap, Handler handler) {
			this.handler = handler;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			final Bitmap bitmap1 = ImageUtils.compressScale(bitmap, 1500f,
					1500f);
			if (bitmap1 == null) {
				ToastUtils.showToast(MainActivity.this, "图片太大",
						Toast.LENGTH_SHORT);
				MainActivity.this.handler.sendEmptyMessage(-1);
			} else {
				String path = ImageUtils.saveImage(bitmap1);
				Message msg = Message.obtain();
				msg.what = ScaleSucceed;
				msg.obj = path;
				handler.sendMessage(msg);
				super.run();
			}
		}
	}

	/**
	 * 图片压缩得代码
	 */
	class ImagesScaleThread extends Thread {
		public int ScaleSucceed = 1;
		private Handler handler;
		private ArrayList<String> paths;

		public ImagesScaleThread(ArrayList<String> paths, Handler handler) {
			waitDialog = ProgressDialog.show(MainActivity.this, null,
					"页面加载中，请稍后..");
			this.handler = handler;
			this.paths = paths;
		}

		@Override
		public void run() {
			ArrayList<Object> lists = new ArrayList<Object>();
			for (String path : paths) {
				FeedImage fi = new FeedImage();
				Bitmap x = ImageUtils.getLoacalBitmap(path);
				final Bitmap bitmap1 = ImageUtils.compressScale(x, 1500f,
						1500f);
				if (bitmap1 == null) {
					ToastUtils.showToast(MainActivity.this, "图片太大",
							Toast.LENGTH_SHORT);
					return;
				} else {
					SendImg.feedImagMax--;

					fi.setBase64Image(ImageUtils.getBitmapStrBase64(bitmap1));

					lists.add(fi);
				}
			}

			Gson gson1 = new Gson();
			String js = gson1.toJson(lists);
			// send
			Message msg = Message.obtain();
			msg.what = ScaleSucceed;
			msg.obj = js;

			handler.sendMessage(msg);
			super.run();
		}
	}

	/* 更新界面 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				if (upImagedialog != null) {
					upImagedialog.cancel();
				}
				break;
			case 1:
				String result = (String) msg.obj;
				mWebView.loadUrl("javascript:sendpic(\"" + result + "\")");
				if (upImagedialog != null) {
					upImagedialog.cancel();
				}
				break;

			default:
				break;
			}
		}

	};

	private ImageView btnRecord;

	private DeviceUuidFactory deviceUuidFactory;
	String starTime;
	String endTime;
	String startUrl;
	String tourl;
	String isVip;
	Statistics statistics;
	HybridInterface hybridInterface;
	RecordListAdapter adapter;
	ListView recordListView;
	/**
	 * True while native recording runs; mirrored into the adapter through setRecording and cleared
	 * by the recorder's onFinish.
	 */
	boolean flag;
	FrameLayout canfl;
	Parmer par;
	RecordDemoRecorder recorder;
	Video video;
	private RelativeLayout rlRecord;

	/**
	 * Whole-second counter incremented on the Timer thread and read and reset by stopTimer.
	 */
	int times = 0;
	private Timer timer;
	TimerTask task;
	/**
	 * Receives UpLoadUtils results. On 0, the Parmer is added to the list and the list scrolls to
	 * its last row, and the flag string picks which page function to call. On -1 it shows a
	 * network toast.
	 */
	Handler handlerUp = new Handler() {

		@Override
		@SuppressLint("SetJavaScriptEnabled")
		public void handleMessage(android.os.Message msg) {
			isOnLoad = false;
			switch (msg.what) {

			case 0:
				par = (Parmer) msg.obj;
				adapter.setParmer(par);

				recordListView.setSelection(adapter.getCount() - 1);
				if ("flag1".equals(par.getFlag()) && !isOnLoad) {
					mWebView.loadUrl("javascript:getLishan()");
				} else if ("flag2".equals(par.getFlag())) {
					mWebView.loadUrl("javascript:getLishan1()");
				} else if ("flag3".equals(par.getFlag())) {
					mWebView.loadUrl("javascript:getLishan2()");
				} else if ("flag4".equals(par.getFlag())) {
					mWebView.loadUrl("javascript:getLishan3()");
				}
				break;
			case -1:
				Toast.makeText(MainActivity.this, "录音失败，请检查网络状态", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	// 停止计时，并返回计时结果
	final int stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
		int length = times;
		times = 0;
		return length;
	}

	/**
	 * The task runs first with no delay, so the count includes the second in progress.
	 */
	final void startTimer() {
		times = 0;
		if (timer == null) {
			timer = new Timer();
		}

		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					times++;
				}
			};
		}

		if (timer != null && task != null) {
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String cataLogPath = (String) SharedPreferencesUtils.getParam(this,
				Api.WSBACKURL, "");
		SharedPreferencesUtils.setParam(this, Api.WSBACKURL, "");
		if (!TextUtils.isEmpty(cataLogPath)) {
			dialog.setCancelable(true);
			mWebView.loadUrl(baseUrl + cataLogPath);
			SharedPreferencesUtils.setParam(this, Api.WSBACKURL, "");
		} else if (intent != null
				&& "OSS".equals(intent.getStringExtra("flag"))) {
			dialog.setCancelable(true);
			mWebView.loadUrl(baseUrl
					+ "html/knowledgeVideoMenu.html?fromUrl=default.html");

		} else if (intent != null
				&& "tiku".equals(intent.getStringExtra("flag"))) {
			dialog.setCancelable(true);
			mWebView.loadUrl(baseUrl
					+ "html/userHome.html?fromUrl=default.html");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		UMShareAPI.get(this).onActivityResult( requestCode, resultCode, intent);

		if (requestCode == FILE_CHOOSER_RESULT_CODE && (uploadMessage != null || uploadMessageAboveL != null)) {

			// Check that the response is a good one
			Uri uri = null;
			if (intent != null) {
				if (resultCode == Activity.RESULT_OK) {
					uri = intent.getData();
				}
			}
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(uri);
				uploadMessage = null;
			}
		}


		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Takes only the first path; upload path: ImageScaleThread, then imgHandler, then
			// ChatOSSUtils, then the activity handler, which calls sendpic.
			case 10: // pick photo
				ArrayList<String> pathList = intent.getStringArrayListExtra(
						"select_result");
				String path = pathList.get(0);
				upImagedialog = ProgressDialog.show(MainActivity.this, null,
						"图片上传中");

				Bitmap loacalBitmap = ImageUtils.getLoacalBitmap(path);
				new ImageScaleThread( loacalBitmap, imgHandler).start();
				break;
			case 11: // 切换头像
				ArrayList<String> pathList2 = intent.getStringArrayListExtra(
						"select_result");
				String ImgeUrl = pathList2.get(0);

				// The head editor returns under 200, which reloads the page to show the new image.
				Intent intent1 = new Intent(this, EditHeadActivity.class);
				intent1.putExtra("ImgeUrl", ImgeUrl);
				intent1.putExtra("userID", editHead.getmUserID());
				intent1.putExtra("guid", editHead.getmGuid());
				startActivityForResult(intent1, 200);

				break;
			case 12: // pick photo
				ArrayList<String> paths = intent.getStringArrayListExtra(
						"select_result");

				// Reset before each batch, because Lubans appends to it and nextLuban sends it
				// whole.
				FeedImages = new ArrayList<Object>();
				// 保存在sharedprefrences中
				SharedPreferencesUtils.setObject(this, Api.UPIMGPATH, paths);
				// 开启鲁班

				Lubans(paths, 0);
				break;

			case 200:
				mWebView.reload();
				break;
			default:
				break;
			}
		}
	}

	@TargetApi(21)
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * Takes the saved path from ImageScaleThread and uploads it with the chat user ID; the reply
	 * goes to the activity's handler. Compression failure never reaches here, because
	 * ImageScaleThread sends -1 to that handler directly.
	 */
	private Handler imgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ScaleSucceed) {
				String result = (String) msg.obj;


				String userID = chat.getUserID();
				if (result == null) {
					Toast.makeText(MainActivity.this, "图片压缩失败", Toast.LENGTH_LONG).show();
				} else {
					new ChatOSSUtils(MainActivity.this).upImage(result,
							userID, handler);
				}
			}
		}
	};

	/**
	 * Handles paths[index], then chains to the next path through nextLuban; compression is
	 * asynchronous, so the chain moves forward from Luban callbacks. Files of 1024 * 1024 =
	 * 1048576 bytes or more are skipped with a toast. Any exception, including get(0) on an empty
	 * list, shows a toast and ends the chain without sending anything to the page.
	 */
	final void Lubans(final ArrayList<String> paths, final int index) {
		try {

			File file = new File(paths.get(index));

			long fileSize = ImageUtils.getFileSize(file);
			if (fileSize >= 1024 * 1024) {
				ToastUtils.showToast(this, "图片太大，请选择1M以下图片",
						Toast.LENGTH_SHORT);
				nextLuban(paths, index);
			} else {
				// 开始压缩逻辑
				Luban.get(this).load(file).putGear(3).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {

						FeedImage fi = new FeedImage();
						Bitmap x = ImageUtils.getLoacalBitmap(file
								.getAbsolutePath());
						String b = ImageUtils.getBitmapStrBase64(x);
						fi.setPath(file.getAbsolutePath());
						fi.setBase64Image(b);

						// Each success uses up one slot of the shared image limit.
						FeedImages.add(fi);
						SendImg.feedImagMax--;
						nextLuban(paths, index);
					}

					@Override
					public void onError(Throwable e) {
						// 压缩过程出现问题时调用：跳过这张
						nextLuban(paths, index);
					}
				}).launch();// 启动压缩
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "图片有问题，请重试", Toast.LENGTH_SHORT);
		}

	}


	/** 不是最后一张就继续压缩下一张，否则把已完成的图片送到网页 */
	final void nextLuban(ArrayList<String> paths, int index) {
		if (index < paths.size() - 1) {
			Lubans(paths, index + 1);
		} else {
			// 送到网页
			Gson gson1 = new Gson();
			String js = gson1.toJson(FeedImages);
			mWebView.loadUrl("javascript:OpinionFeedbackGenre.picTest(%s)"
					.replace("%s", js));
		}
	}
}
