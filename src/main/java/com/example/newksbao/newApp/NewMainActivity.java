/*
 * Hosts the app's hybrid screen: a WebView that opens a login page carrying device and stored-user
 * parameters, plus native helpers the pages reach through JavaScript bridges. onCreate builds the
 * recorder, reads the intent, builds the start URL, finds the views and then configures and loads
 * the WebView, and that order matters because each step reads fields the previous one set. Page
 * visits are timed through shared fields that are set when a page finishes and closed when the
 * page navigates or the screen stops. Image picks return through onActivityResult, are compressed
 * off the main thread or by Luban, and reach the page through Handlers and injected javascript:
 * calls. Cookies for the base URL are parsed into stored credentials on page finish, back presses
 * and menu actions.
 */
package com.example.newksbao.newApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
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

import com.example.audio.RecordListAdapter;
import com.example.newksbao.BaseActivity;
import com.example.newksbao.view.UICheckNetWork;
import com.example.newksbao.EditHeadActivity;
import com.example.newksbao.api.Api;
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
import com.example.newksbao.newApp.bean.User;
import com.example.newksbao.newApp.utils.EscapeUnescape;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yingsoft.yixuesanji.Activity.R;
import com.zc.RecordDemo.Recorder;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener for the error panel's retry and help buttons, and
 * ActionSheet.ActionSheetListener for the sheet opened by the back and menu keys.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener{
	/**
	 * imgHandler checks message codes against this value. The value 1 matches the ScaleSucceed
	 * field that ImageScaleThread sets on its messages, so its success message is recognized.
	 */
	public int ScaleSucceed=1;
	private ActionSheet actionSheet;
    /**
     * Assigned in initView. The recorder callbacks, the bridges and every Handler below call it,
     * so it must exist before any of them can fire.
     */
    WebView mWebView;
	private SwipeRefreshLayout mswipe;
    ProgressDialog upImagedialog;
    private ProgressDialog waitDialog;
    UpLoadUtils utils;
    Parmer par;
    ListView recordListView;
    Recorder recorder;
    RecordListAdapter adapter;
    /**
     * Created by startTimer and cancelled and nulled by stopTimer, so each recording gets a new
     * Timer and a new TimerTask.
     */
    private Timer timer;
    TimerTask task;

    private TextView tv_q;
    private TextView tvsuaxin;
	private RelativeLayout webviewErr;
	// H5加载进度
	FsProgressBar progress;

    ProgressDialog dialog;

    private RelativeLayout rlRecord;
    private ImageView btnRecord;
    FrameLayout canfl;
    SharedPreferencesUtils spUtils;
    private GetWXDataController getWXDataController;
    private TextView tv_hlep;
    private WeiXinUtils wxUtils;

    /**
     * The login page address. It is also the cookie URL read by saveCookie and the source of
     * siteRoot.
     */
    private String baseUrl = Api.url("http://newtest.example/html/loginFromKe.html");

    private String loginData;
    /**
     * Starts equal to baseUrl. initDate replaces it with the address plus its query string before
     * initWebViewSettings loads it.
     */
    private String readUrl = baseUrl;

    private WebViewController webViewController;

    private SharedPreferences preferences;

    /**
     * Time of the last back press that showed the hint toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only shows the hint.
     */
    private long exitTime;

    /**
     * Filled from the ISVIP cookie by saveCookie and passed to every statistics call. It stays
     * null until the first cookie save.
     */
    String isVip;
    private DeviceUuidFactory deviceUuidFactory;
    /**
     * Set to true when the record button starts a recording, and set back to false by handlerUp
     * whenever an upload result arrives.
     */
    boolean isOnLoad;
    private EditHead editHead;
    Chat chat;
    HybridInterface hybridInterface;
    Statistics statistics;
    /**
     * Together with endTime, startUrl and tourl, this describes one page visit. starTime and
     * startUrl open the visit, and endTime and tourl close it when the page navigates.
     */
    String starTime;
    String endTime;
    String startUrl;
    String tourl;
    private CookieManager cookieManager = null;
    /**
     * The raw cookie header for baseUrl in "name=value; name=value" form. saveCookie refreshes it,
     * and getCookieByName parses it.
     */
    private String urlCookieString;

    // 是否正在录音
    boolean flag;

    /**
     * The order below is required. initExtra fills loginData before initDate escapes it into
     * readUrl. initView finds mWebView and the recording views before initWebViewSettings loads
     * the page and hands those views to RecorderInterface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        webViewController = new WebViewController(this);
        recorder = new Recorder();
        deviceUuidFactory = new DeviceUuidFactory(this);
        statistics = new Statistics(this, deviceUuidFactory.getDeviceUuid());
        recorder.setRecordListener(new Recorder.RecordListener() {

            @Override
            public void onStart() {
                // Lets the page reflect the recorder state. The call runs as script inside
                // whatever page is currently loaded.
                mWebView.loadUrl("javascript:isRecording(true)");
            }

            @Override
            public void onFinish() {
                mWebView.loadUrl("javascript:isRecording(false)");
                // Stopped from outside the record button (the page hid the panel, or the screen
                // paused): the panel leaves its recording state too.
                if (flag) {
                    // The count from stopTimer is dropped here and no upload starts, unlike the
                    // button's stop branch. Only the panel, the timer, the icon and the adapter
                    // are reset.
                    flag = false;
                    canfl.setVisibility(View.GONE);
                    stopTimer();
                    btnRecord.setImageResource(R.drawable.startrecord);
                    adapter.setRecording(flag);
                }
            }
        });
        initExtra();
        getWXDataController = new GetWXDataController();
        spUtils = new SharedPreferencesUtils();
        initVideo();
        webViewController.checkV( baseUrl);
        initDate();
        initView();
        initWebViewSettings();
        // When the base class reports no network, the error panel is shown at once over the load
        // that initWebViewSettings has already started.
        if(crrNotNetState()){
            onNetErr();
        }

    }


    private void initExtra() {
        // May be null when the extra is absent. initDate then treats it as an empty string.
        loginData = getIntent().getStringExtra("loginData");
    }

    private void initVideo() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the visit through savePageInBlack only after initWebViewSettings has created
        // hybridInterface. endTime and tourl still come from the last in-page navigation and are
        // null if there was none.
        if(statistics != null &&hybridInterface!=null){
            statistics.savePageInBlack(starTime, endTime, startUrl, tourl,hybridInterface.VerNO, getAppVersion(),netStatic,isVip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new visit clock with the pattern yyyy-MM-dd HH:mm:ss, resets the
        // stored isPay flag to false and re-prepares the recorder.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date(System.currentTimeMillis());
        starTime = formatter.format(currentDate);
        SharedPreferencesUtils.setParam(NewMainActivity.this,"isPay",false);
        if(recorder!=null){
            recorder.prepare();
        }
    }

    private void initView() {
        progress = (FsProgressBar) findViewById(R.id.fsprogress);
        tvsuaxin = (TextView) findViewById(R.id.tv_suaxin);
        tv_hlep = (TextView) findViewById(R.id.tv_hlep);
        webviewErr = (RelativeLayout)findViewById(R.id.webview_err);

        tv_q = (TextView) findViewById(R.id.tv_q);
        rlRecord = (RelativeLayout) findViewById(R.id.rl_record);
        btnRecord= (ImageView) findViewById(R.id.btn_record);
        recordListView  = (ListView) findViewById(R.id.recordList);
        canfl= (FrameLayout) findViewById(R.id.fl_can);
        adapter = new RecordListAdapter(this);
        // While a recording runs, this overlay covers the page and takes its taps, answering them
        // with a toast that asks the user to stop recording.
        canfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(NewMainActivity.this,"请关闭录音", Toast.LENGTH_SHORT).show();
            }
        });

        tv_hlep.setOnClickListener(this);
        tvsuaxin.setOnClickListener(this);




        recordListView.setAdapter(adapter);
        utils = new UpLoadUtils(this);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            private long currentTimeMillis;

            @Override
            public void onClick(final View view) {
                ImageView iv= (ImageView) view;
                // The start branch shows the overlay, starts the seconds counter, empties the
                // record list and only then starts the recorder. The flag flips last, so the next
                // tap takes the stop branch.
                if(!flag){
                    //跳出去，录音时，不能点击网页

                    canfl.setVisibility(View.VISIBLE);
                    isOnLoad=true;
                    startTimer();
                    currentTimeMillis = System.currentTimeMillis();
                    adapter.resetPlayback();
                    adapter.clear();
                    recorder.startRecord();
                    iv.setImageResource(R.drawable.stoprecord);
                    flag= true;
                    adapter.setRecording(flag);
                }else {
                    canfl.setVisibility(View.GONE);
                    long timeMillis = System.currentTimeMillis();
                    flag=false;
                    recorder.stopRecord();

                    // The elapsed tick count is passed to the upload as the recording length. The
                    // task first runs at 0 ms and then every second, so stopping after 5.5 s gives
                    // 6.
                    int timrcount = stopTimer();
                    iv.setImageResource(R.drawable.startrecord);
                    // The upload result comes back on handlerUp as message code 0 on success or -1
                    // on failure.
                    utils.up(recorder.getOutput(), handlerUp,timrcount);
                    adapter.setRecording(flag);
                }
            }
        });

        mWebView = (WebView) findViewById(R.id.webView);


    }



    /**
     * A missing stored user leaves the username and password empty. Uri.encode turns "a b" into
     * "a%20b". The parameters are joined with "&&", and a missing Type extra is concatenated as
     * the text "null".
     */
    private void initDate() {
        cookieManager = CookieManager.getInstance();
        User user = spUtils.getObject(this, Api.USER, User.class);
        String userName = "";
        String password = "";
        if (user!=null) {
             userName = user.getUserName();
             password = user.getPassword();
        }
        // This local variable shadows the field, so the escaped form only goes into the URL and
        // the field keeps the raw intent value.
        String loginData="";
        if (!TextUtils.isEmpty(this.loginData)) {
            loginData = EscapeUnescape.escape(this.loginData);
        }
        String type = getIntent().getStringExtra("Type");

        readUrl = baseUrl + "?clientType=android&&androidVersion=" + getAppVersion()
                + "&&imei=" + deviceUuidFactory.getDeviceUuid().toString() + "&&username="
                + Uri.encode(userName) + "&&pwd=" + Uri.encode(password)+ "&&loginData="+loginData+"&&type="+type;
    }
    /**
     * Splits the cookie header on ';', trims only the name part and compares it exactly. The value
     * is everything after the first '=', so for "A=1; USERPWD=x=y" a lookup of USERPWD returns
     * "x=y". A missing name returns "". urlCookieString must be non-null, which saveCookie checks
     * first.
     */
    private String getCookieByName(String name) {
        String cook="";
        String [] split = urlCookieString.split(";");
        for (int i = 0; i < split.length; i++) {
           if(name.equals(split[i].split("=")[0].trim())){//跟指定name对比。
               cook = split[i].split("=", 2)[1];
                return  cook;
            }
        }
        return cook;
    }

    /**
     * Sets up scripting, storage and cache, and starts loading readUrl behind a modal dialog. It
     * then adds the client callbacks and registers every JavaScript bridge.
     */
    private void initWebViewSettings() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 允许js弹窗
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        // 缓存机制
        mWebView.getSettings().setAppCacheEnabled(true);
        // 8 × 1024 × 1024 = 8,388,608 bytes for the app cache.
        long size = 1024*1024*8L;
        mWebView.getSettings().setAppCacheMaxSize(size);
        String appCachePath = this.getApplicationContext()
                .getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.loadUrl(readUrl);

        // Stays up until onPageFinished dismisses it. onNewIntent later makes it cancelable before
        // loading a new page.
        dialog = ProgressDialog.show(this,null,"页面加载中，请稍后..");  
        mWebView.requestFocus();
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        //设置自适应屏幕，两者合用
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists from API 21, so older devices skip it.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Alerts fall through to the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows the 0–100 load progress. onPageStarted shows it and
                // onPageFinished hides it.
                progress.setProgress(newProgress);
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书有误时不继续加载
            }

            // Each page start schedules a one-shot check after this many milliseconds (10
            // seconds). onPageFinished cancels it when the page loads in time.
            private long timeout = 10000; // 10秒超时结束
            Timer netTimer;
            @SuppressLint("NewApi")
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,url,favicon);
                progress.setVisibility(View.VISIBLE);
                netTimer = new Timer();
                // The timer fires on a background thread, so it only posts message code 1.
                // mHandler then decides on the main thread whether the page is still loading.
                netTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Log.e("testTimeout", "timeout...........");
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        netTimer.cancel();
                        netTimer.purge();
                    }
                }, timeout);
            }

            @SuppressLint("NewApi")
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progress.setVisibility(View.GONE);
                Log.e("onReceivedError", description);
                onNetErr();
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result){

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                builder.setTitle("对话框")
                        .setMessage(message)
                        .setPositiveButton("确定", null);

                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();

                result.confirm();// 没有绑定事件，直接confirm
                return true;
            };

            // Every navigation the page starts closes the current visit, and the URL is then
            // handled here. The clear-cookies scheme opens the clear-data dialog and is never
            // loaded. Every other URL sets the orientation and is loaded into this same WebView,
            // and returning true keeps the WebView from handling it again.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentDate = new Date(System.currentTimeMillis());
                endTime = formatter.format(currentDate);
                tourl = url;
                statistics.savePageTimer(starTime, endTime, startUrl, tourl,hybridInterface.VerNO, getAppVersion(),netStatic,isVip);

            		// 如果是点击清空数据事件
            		if (url.contains("ios://iOSCleanCookies")) {
                        UIHelper.clearDataAllDialog(NewMainActivity.this, 0);
            		} else {
            			// 当页面为课件，播放器中时，允许随传感器旋转
            			if (url != null && (url.contains("video.html?") || url.contains("courseware/index.html"))) {
            				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            			} else {
            				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            			}
                        if(url.contains("html/customerService.html")){
                            // The customer-service page allows up to 3 feedback images. Lubans and
                            // ImagesScaleThread subtract one for each image they compress.
                            SendImg.feedImagMax=3;
                        }
            			// The stored user is removed before the login screen opens, so the next
            			// initDate sends an empty username and password.
            			if(url.contains("html/userLogin.html")){
            				Intent intent=new Intent(NewMainActivity.this,LoginActivity.class);
                            SharedPreferencesUtils.removeSpByKey(NewMainActivity.this, Api.USER);
            				startActivity(intent);
            				finish();
            			}
            			 // Runs for every URL except the clear-cookies one, including the login
            			 // page just before the activity finishes.
            			 view.loadUrl(url);

            		}
            	
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentDate = new Date(System.currentTimeMillis());
                starTime= formatter.format(currentDate);
                startUrl = url;
                //保存cookie
                saveCookie();
                if (dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (netTimer!=null) {
                    netTimer.cancel();
                    netTimer.purge();
                }
                Log.e("onPageFinished", "-------onPageFinished-------");
                progress.setVisibility(View.GONE);
            }

        });

        // 微信H5支付
        NewWXPay newwxPay = new NewWXPay(this);
        // The second argument is the global name that page scripts use to reach the bridge, so
        // renaming it breaks those pages.
        mWebView.addJavascriptInterface(newwxPay, "NewWXPay");

        // 微信H5支付--OSS
        NewOSSWXPay newosswxPay=new NewOSSWXPay(this);
        mWebView.addJavascriptInterface(newosswxPay, "NewOSSWXPay");

        // 剪切板
        mWebView.addJavascriptInterface(new clipboardManager(), "clipboardManager");

        // 给webview增加js接口用于和html页面进行交互
        editHead = new EditHead(this);
        mWebView.addJavascriptInterface(editHead, "editHead");
        mWebView.addJavascriptInterface(new SendImg(this), "SendImg");
        chat = new Chat(this);
        mWebView.addJavascriptInterface(chat, "chat");
        mWebView.addJavascriptInterface(new Screen(this), "screenApi");
        // The same class is registered under two names as two separate instances.
        mWebView.addJavascriptInterface(new Screen(this), "Screen");
        mWebView.addJavascriptInterface(new KFPhone(this), "KFPhone");
        hybridInterface = new HybridInterface(NewMainActivity.this);
        mWebView.addJavascriptInterface(hybridInterface, "hybridInterface");
        // 视频播放
        Video video=new Video(this);
        mWebView.addJavascriptInterface(video, "video");
       // 录音
        mWebView.addJavascriptInterface(new RecorderInterface(this,recorder,rlRecord,adapter,utils,tv_q), "voice");
    }

    public class clipboardManager{
         @JavascriptInterface
         public void clickOnAndroid(String str){
            android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Replaces the clipboard contents with the text sent by the page.
            clip.setText(str);
        }
    }

    private void reloadwebview() {
        mWebView.reload();
    }



    /**
     * Called from onReceivedError, from the load timeout and from onCreate when there is no
     * network.
     */
    public void onNetErr() {
        progress.setVisibility(View.GONE);
        webviewErr.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The retry button reloads the page and hides the error panel. The help button opens the
        // network-check screen.
        switch (v.getId()) {

            case R.id.tv_suaxin:
                    mWebView.reload();
                webviewErr.setVisibility(View.GONE);
                break;
            case R.id.tv_hlep://网络帮助
                Intent intent1=new Intent(this, UICheckNetWork.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }




    /**
     * The sheet style is applied as the theme before the sheet is built. The three buttons arrive
     * in onOtherButtonClick as indexes 0, 1 and 2.
     */
    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("清除缓存", "刷新界面", "退出软件")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * With back presses at 0 s and 1.5 s, the first shows the hint and the second opens the sheet.
     * With presses at 0 s and 3 s, both only show the hint. An open sheet is always closed first.
     * The method returns true for every key, so the system never handles back itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
            	// 关闭已弹出的窗口
            	if (actionSheet != null && actionSheet.isShowing()) {
            		actionSheet.dismiss();
            		return true;
            	}
            	// 后台记录cookie
                saveCookie();

                // Compares against the last hint time. Within 2000 ms of it, the press opens or
                // closes the sheet instead of showing the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtils.showToast(this, "再按back键一次弹出设置", Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    // show自定义的底部popu
                    // 关闭事件
                    if (actionSheet != null && actionSheet.isShowing()) {
                        actionSheet.dismiss();
                        return true;
                    } else {
                        showActionSheet();
                        return true;
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (actionSheet != null && actionSheet.isShowing()) {
                actionSheet.dismiss();
            } else {
                showActionSheet();
            }
        }
        
        // Volume keys step the media stream by one level and show the system volume panel.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            {
                currentVolume++;
                am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            {
                currentVolume--;
                am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                break;
            }
            default:
                break;
        }
        // Every key, handled or not, is reported as consumed.
        return true;
    }

    /**
     * The value is read inside the page from localStorage under AppVerOperJSON and handed to
     * hybridInterface.getAppVerOperJSON. It arrives later through that bridge and is not returned
     * here.
     */
    private void getLocalStorageUserKey() {
    	if (mWebView != null) {
    		mWebView.loadUrl("javascript:(function(){ var localStorage = window.localStorage; window.hybridInterface.getAppVerOperJSON(localStorage.getItem('AppVerOperJSON'))})()");
    	}
    }

    // 获取cook，并保存到本地的sharedpreference
    final void saveCookie() {
        // Every exception is caught and printed, so a malformed cookie never interrupts the back
        // key, page finish or menu paths that call this.
        try {
        	urlCookieString = cookieManager.getCookie(baseUrl);

            if (urlCookieString != null) {
                String usercode = getCookieByName("USERNAME") ;
                String pwd = getCookieByName("USERPWD");
                String appcode = getCookieByName("SELECTEDAPP");
                isVip=getCookieByName("ISVIP");
                // 调用js方法，获取key为AppVerOperJSON的值
                getLocalStorageUserKey();
					// SELECTEDAPP holds a URL-encoded JSON list of AppInfo. Any '%' not followed
					// by two hex digits becomes "%25" so URLDecoder accepts it. For example,
					// "50%off" becomes "50%25off" and decodes to "50%off". If the cookie is empty,
					// Gson returns null for the list.
					String encode = URLDecoder.decode(appcode.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
					List<AppInfo> list = new Gson().fromJson(encode, new TypeToken<ArrayList<AppInfo>>() {
                    }.getType());

                // The username, password and app list are stored only when the USERPWD cookie is
                // non-empty. A page without that cookie leaves the stored values as they were.
                if (!pwd.equals("")) {
                    SharedPreferencesUtils.setParam(this, Api.USERNAME, usercode);
                    SharedPreferencesUtils.setParam(this, Api.PASSWORD, pwd);
                    SharedPreferencesUtils.setObject(this, Api.APPINFO, list);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void NetHandlerMsg(int netMsg) {
        Log.e("stat",netMsg+"");//1可用；0不可用
        if (netMsg == 1) {
            if(mWebView!=null){
                mWebView.reload();
            }
        }
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                saveCookie();
                UIHelper.clearDataAllDialog(NewMainActivity.this, 0);
                break;
            case 1:
                    mWebView.reload();

                break;
            case 2:
                saveCookie();
                UIHelper.appExitDialog(NewMainActivity.this);
                break;
            default:
                Toast.makeText(getApplicationContext(), "不存在的菜单项", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = (String) SharedPreferencesUtils.getParam(this, Api.WSBACKURL, "");
        SharedPreferencesUtils.setParam(this, Api.WSBACKURL, "");
        if (!TextUtils.isEmpty(url)) {
            //加载
            dialog.setCancelable(true);
            mWebView.loadUrl(siteRoot() + url);
            SharedPreferencesUtils.setParam(this, Api.WSBACKURL, "");
        } else if ( intent != null && "OSS".equals(intent.getStringExtra("flag"))) {
            dialog.setCancelable(true);
            mWebView.loadUrl(siteRoot() + "html/knowledgeVideoMenu.html?fromUrl=default.html");
        }else if ( intent != null && "tiku".equals(intent.getStringExtra("flag"))) {
            dialog.setCancelable(true);
            mWebView.loadUrl(siteRoot() + "html/userHome.html?fromUrl=default.html");
        }

    }
    /**
     * A raw list of FeedImage objects built by Lubans. It is replaced for each request with code
     * 12 and sent whole to the page by nextLuban.
     */
    ArrayList FeedImages;

    /**
     * Incremented once a second on the Timer thread and read and reset by stopTimer.
     */
    int times;//计时器
    /**
     * Resets the count and creates the Timer and TimerTask only when stopTimer has nulled them.
     * The task runs at once and then every 1000 ms.
     */
    final void startTimer(){
        times = 0;
        if(null == timer){
            timer = new Timer();
        }
        if(null == task){
            task = new TimerTask(){
                @Override
                public void run() {
                    times++;
                }
            };
        }
        if(timer != null && task != null ){
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Shrinks the chosen image within 1500×1500 off the main thread, saves it and posts the file
     * path with code 1 to the handler it was given. A failed shrink sends -1 to the activity's own
     * handler instead, which only closes the upload dialog.
     */
    class ImageScaleThread extends Thread
    {
        private Handler handler;
        private Bitmap bitmap;
        public int ScaleSucceed=1;
        public ImageScaleThread(Bitmap bitmap, Handler handler){
            this.handler =handler;
            this.bitmap=bitmap;
        }
        @Override
        public void run()
        {
            Bitmap compressScale = ImageUtils.compressScale(bitmap,1500,1500);
            if(compressScale==null){
                ToastUtils.showToast(NewMainActivity.this,"图片太大", Toast.LENGTH_SHORT);
                NewMainActivity.this.handler.sendEmptyMessage(-1);
                return ;
            }
            String path = ImageUtils.saveImage(compressScale);
            Message msg = Message.obtain();
            msg.what=ScaleSucceed;
            msg.obj=path;
            handler.sendMessage(msg);
            super.run();
        }
    }
    /**
     * Runs on the main thread with the saved path. It uploads the file with the chat user's ID,
     * and the upload result goes to handler, whose code 1 passes the URL to the page.
     */
    private Handler imgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==ScaleSucceed){
                String path = (String) msg.obj;
                String userID = chat.getUserID();
                if(path==null){
                    Toast.makeText(NewMainActivity.this,"图片压缩失败", Toast.LENGTH_LONG).show();
                }else {
                    new ChatOSSUtils(NewMainActivity.this).upImage(path,userID,handler);
                }
            }
        }
    };

    /**
     * The constructor runs on the caller's thread and shows the wait dialog. run compresses each
     * path, stores it as Base64 and posts the whole list as JSON with code 1. It returns without
     * posting at the first image that cannot be compressed.
     */
    class ImagesScaleThread extends Thread
    {
        private Handler handler;
        private ArrayList<String> paths;
        public int ScaleSucceed=1;
        public ImagesScaleThread(ArrayList<String> path, Handler handler){
            waitDialog = ProgressDialog.show(NewMainActivity.this,null,"页面加载中，请稍后..");
            this.handler =handler;
            this.paths=path;
        }
        @Override
        public void run()
        {

            ArrayList<FeedImage> feedImages= new ArrayList<>();
            for (String item:paths) {
              FeedImage feedImage = new FeedImage();
                  Bitmap compressScale = ImageUtils.compressScale(ImageUtils.getLoacalBitmap(item),1500,1500);
                  if(compressScale==null){
                      ToastUtils.showToast(NewMainActivity.this,"图片太大", Toast.LENGTH_SHORT);
                      return ;
                     }
                  SendImg.feedImagMax--;
                  feedImage.setBase64Image(ImageUtils.getBitmapStrBase64(compressScale));
                  feedImages.add(feedImage);
            }
            String s = new Gson().toJson(feedImages);
            Message msg = Message.obtain();
            msg.what=ScaleSucceed;
            msg.obj=s;
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Code 1 carries an uploaded image URL, which is wrapped in double quotes as the argument of
     * the page's sendpic. Codes 1 and -1 both close the upload dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String url= (String) msg.obj;
                    mWebView.loadUrl("javascript:sendpic(\""+url+"\")");
                    if(upImagedialog!=null){
                        upImagedialog.cancel();
                    }
                    break;
                case -1:
                    if(upImagedialog!=null){
                        upImagedialog.cancel();
                    }
            }
        }
    };

    // 页面加载超时检查
    Handler mHandler = new Handler(){
        // Code 1 comes from the 10-second load timer. A progress value still below 100 at that
        // point counts as a load failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(mWebView.getProgress()<100){
                        Log.e("网络加载超时","onNetErr");
                        onNetErr();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 录音上传结果
    Handler handlerUp = new Handler(){
        // Code -1 means the upload failed. Code 0 carries a Parmer that is shown as the last row
        // of the list. Its flag chooses the page callback: flag1 calls getLishan, flag2 calls
        // getLishan1, flag3 calls getLishan2 and flag4 calls getLishan3. Any other flag calls
        // nothing.
        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void handleMessage(Message msg) {
            // Cleared for every result, whether the upload succeeded or failed.
            isOnLoad=false;
            switch (msg.what){
                case -1:
                    Toast.makeText(NewMainActivity.this,"录音失败，请检查网络状态", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    par = (Parmer) msg.obj;
                    adapter.setParmer(par);
                    recordListView.setSelection(adapter.getCount()-1);
                    if("flag1".equals(par.getFlag()) && !isOnLoad){
                        mWebView.loadUrl("javascript:getLishan()");
                        break;
                    }
                    if("flag2".equals(par.getFlag())){
                        mWebView.loadUrl("javascript:getLishan1()");
                        break;
                    }
                    if("flag3".equals(par.getFlag())){
                        mWebView.loadUrl("javascript:getLishan2()");
                        break;
                    }
                    if("flag4".equals(par.getFlag())){
                        mWebView.loadUrl("javascript:getLishan3()");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both objects are cancelled and nulled because a cancelled Timer or TimerTask cannot be
     * scheduled again. Calling this with no recording running just returns the current count,
     * which is 0 after an earlier stop.
     */
    final int stopTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }

        int timrcount = times;
        times = 0;
        return timrcount;
    }

    /**
     * Only RESULT_OK is handled. Code 12 is feedback images, 10 is a single answer image, 11 is a
     * new head image sent to EditHeadActivity, and 200 is that screen's return, which reloads the
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 12:
                    ArrayList<String> feedPaths = data.getStringArrayListExtra("select_result");
                    FeedImages = new ArrayList<FeedImage>();
                    SharedPreferencesUtils.setObject(this, Api.UPIMGPATH,feedPaths);
                    // The selected paths are stored first, then compressed one at a time starting
                    // at index 0. The page receives the results after the last index.
                    Lubans(feedPaths, 0);
                    break;
                case 10:
                    ArrayList<String> answerPaths = data.getStringArrayListExtra("select_result");
                    String path = answerPaths.get(0);
                    // The upload dialog stays open until handler receives code 1 or -1.
                    this.upImagedialog = ProgressDialog.show(this,null,"图片上传中");
                    Bitmap bitmap = ImageUtils.getLoacalBitmap(path);
                    ImageScaleThread imageScaleThread = new ImageScaleThread(bitmap, imgHandler);
                    imageScaleThread.start();
                    break;
                case 11:
                    ArrayList<String> headPaths = data.getStringArrayListExtra("select_result");
                    String headPath = headPaths.get(0);
                    Intent intent = new Intent(this, EditHeadActivity.class);
                    intent.putExtra("ImgeUrl",headPath);
                    intent.putExtra("userID",editHead.getmUserID());
                    intent.putExtra("guid",editHead.getmGuid());
                    startActivityForResult(intent,200);
                    break;
                case 200:
                    mWebView.reload();
                    break;
            }
        }
    }

    /**
     * Handles one index, then calls nextLuban exactly once from the skip branch or from either
     * compression callback. Files of 1,048,576 bytes or more are skipped with a toast. With 3
     * paths where the second is 2 MB, the page receives a JSON array of 2 images. An exception
     * shows a toast and does not call nextLuban.
     */
    final void Lubans(ArrayList<String> paths, int index){
        try{
            long fileSize = ImageUtils.getFileSize(new File(paths.get(index)));
            if(fileSize>=(1024*1024)){
                ToastUtils.showToast(this,"图片太大，请选择1M以下图片",Toast.LENGTH_SHORT);
                nextLuban(paths, index);
            }else{
                // Luban compresses asynchronously, so the chain continues from these callbacks
                // rather than from this call.
                Luban.get(this).load(new File(paths.get(index))).putGear(3).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        FeedImage feedImage = new FeedImage();
                        String bitmapStrBase64 = ImageUtils.getBitmapStrBase64(ImageUtils.getLoacalBitmap(file.getAbsolutePath()));
                        feedImage.setPath(file.getAbsolutePath());
                        feedImage.setBase64Image(bitmapStrBase64);
                        FeedImages.add(feedImage);
                        SendImg.feedImagMax--;
                        nextLuban(paths, index);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错：跳过这张
                        nextLuban(paths, index);
                    }
                }).launch();
            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showToast(this,"图片有问题，请重试",Toast.LENGTH_SHORT);
        }

    }


    /** 网站根目录：baseUrl 是登录页，其它页面都在根目录下 */
    private String siteRoot() {
        // Cuts baseUrl just before its first "html/". A base of "…/app/html/login.html" gives
        // "…/app/". A base without "html/" makes indexOf return -1 and substring throw.
        return baseUrl.substring(0, baseUrl.indexOf("html/"));
    }

    /** 不是最后一张就继续压缩下一张，否则把已完成的图片送到网页 */
    final void nextLuban(ArrayList<String> paths, int index) {
        // With 3 paths, index 1 moves on to index 2, and index 2 (size − 1) sends the list.
        if (index >= paths.size() - 1) {
            String s = new Gson().toJson(FeedImages);
            // The JSON array is inserted literally as the argument of
            // OpinionFeedbackGenre.picTest. String.replace is used rather than format, so no other
            // characters in the JSON are interpreted.
            mWebView.loadUrl("javascript:OpinionFeedbackGenre.picTest(%s)".replace("%s", s));
        } else {
            Lubans(paths, index + 1);
        }
    }
}
