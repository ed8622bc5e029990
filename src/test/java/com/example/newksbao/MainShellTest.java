/*
 * Launches MainActivity against a local BackEnd that serves the page, stores uploads and records
 * posts, then calls the JavaScript bridge objects registered on its WebView directly, as the page
 * would. Results are read from what the shell does in reply: URLs loaded into the shadow WebView,
 * reload counts, started activities, toasts, preferences and BackEnd files. Work that returns from
 * other threads is awaited with Looping.until. Picture tests first write images with picture(),
 * then trigger a bridge that starts the photo picker, and finish it with pick().
 */
package com.example.newksbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackEnd;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.AppInfo;
import com.example.newksbao.jsinterface.Chat;
import com.example.newksbao.jsinterface.EditHead;
import com.example.newksbao.jsinterface.HybridInterface;
import com.example.newksbao.jsinterface.KFPhone;
import com.example.newksbao.jsinterface.NewWXPay;
import com.example.newksbao.jsinterface.RecorderInterface;
import com.example.newksbao.jsinterface.Screen;
import com.example.newksbao.jsinterface.SendImg;
import com.example.newksbao.jsinterface.Video;
import com.example.newksbao.jsinterface.YuYinActivity;
import com.example.newksbao.service.AdvertService;
import com.example.newksbao.utils.DeviceUuidFactory;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.view.Tools;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private BackEnd backEnd;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowWebView page;

    /**
     * The page and the stored credentials must exist before the activity is built, because setup
     * picks the host and loads phone/ with the user name and password in the query.
     */
    @Before
    public void launch() throws Exception {
        backEnd = BackEnd.start();
        app = RuntimeEnvironment.getApplication();
        backEnd.put("phone/index.html", "<html></html>");
        SharedPreferencesUtils.setParam(app, Api.USERNAME, "zhang");
        // The & in the password checks that it is URL-encoded in the launch URL, where it becomes
        // %26.
        SharedPreferencesUtils.setParam(app, Api.PASSWORD, "se&cret");
        // The package's launcher intent starts MainActivity the way the home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main = controller.get();
        // The first load happens after work off the main thread, so setup waits until the WebView
        // has a loaded URL before any test reads it.
        Looping.until(() -> shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        page = shadowOf((WebView) main.findViewById(R.id.webView));
    }

    /**
     * Looks a bridge up by the name it was registered under; the unchecked cast means a wrong
     * target type fails with ClassCastException at the caller's assignment.
     */
    private <T> T bridge(String name) {
        @SuppressWarnings("unchecked")
        T bridge = (T) page.getJavascriptInterface(name);
        return bridge;
    }

    /**
     * Walks the view tree depth-first in child order, so the list follows layout order and tests
     * can pick buttons by index.
     */
    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Writes a width × width/2 PNG, e.g. 2000 gives 2000 × 1000, into the public Pictures
     * directory, created if absent, so the photo picker has images to return.
     */
    private static File picture(String name, int width) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the picker the page asked for and hands its answer back to the shell. */
    private void pick() {
        // Must follow a bridge call that started the picker for a result; building the picker from
        // that same request lets it set its result during setup, which is then delivered to the
        // shell as if the picker had finished.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), request.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void launcherPicksTheHostLoadsThePageForTheStoredUserAndStartsTheAdvertService() {
        String uuid = new DeviceUuidFactory(app).getDeviceUuid().toString();
        // Parameters are joined with &&; the device UUID comes from the same factory the shell
        // uses, and the password appears as se%26cret.
        assertEquals(backEnd.url("phone/") + "?clientType=android&&androidVersion=1.0&&imei=" + uuid
                + "&&username=zhang&&pwd=se%26cret&&appsMarket=aliyun&&ac=500002", page.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) main.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AdvertService.class.getName(), service.getComponent().getClassName());
        assertNotNull(page.getJavascriptInterface("video"));
    }

    @Test
    public void aFailedLoadShowsTheErrorPanelWhoseButtonsReloadAndOpenTheNetworkCheck() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; reporting it for the loaded URL should reveal the
        // error panel.
        page.getWebViewClient().onReceivedError((WebView) main.findViewById(R.id.webView), -2, "no host", page.getLastLoadedUrl());
        View panel = main.findViewById(R.id.webview_err);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // tv_hlep opens the network-check screen, while tv_suaxin reloads and hides the panel.
        main.findViewById(R.id.tv_hlep).performClick();
        assertEquals("com.example.newksbao.view.UICheckNetWork", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int reloads = page.getReloadInvocations();
        main.findViewById(R.id.tv_suaxin).performClick();
        assertEquals(reloads + 1, page.getReloadInvocations());
        assertEquals(View.GONE, panel.getVisibility());

        // A connectivity-change broadcast triggers a further reload, so the count rises by two in
        // all.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads + 2, page.getReloadInvocations());
    }

    @Test
    public void backTwiceOpensTheActionSheetWhoseButtonsRefreshAndExit() {
        // The first back press only shows a toast asking for another press; the second opens an
        // action sheet whose four buttons are found by walking the window's decor view.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按back键一次弹出设置", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        List<Button> buttons = new ArrayList<Button>();
        collectButtons(main.getWindow().getDecorView(), buttons);
        assertEquals("[清除缓存, 刷新界面, 退出软件, 取消]", texts(buttons));
        int reloads = page.getReloadInvocations();
        // Index 1 is the refresh button, which reloads the page once.
        buttons.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads + 1, page.getReloadInvocations());

        // The menu key opens the same sheet without the two-press step.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        buttons.clear();
        collectButtons(main.getWindow().getDecorView(), buttons);
        assertEquals("[清除缓存, 刷新界面, 退出软件, 取消]", texts(buttons));
        // Index 2 asks to exit; clicking the positive button of the resulting AlertDialog finishes
        // the activity.
        buttons.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private static String texts(List<Button> buttons) {
        List<String> texts = new ArrayList<String>();
        for (Button button : buttons) {
            texts.add(button.getText().toString());
        }
        return texts.toString();
    }

    @Test
    public void payingNeedsWeChatWhichIsNotInstalled() throws Exception {
        NewWXPay pay = bridge("NewWXPay");
        pay.wxPay("{\"id\":\"88\",\"name\":\"护士资格\",\"duration\":\"365\",\"money\":\"￥9.90\",\"dayType\":\"1\"}");
        Looping.until(() -> "您还没有安装微信。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue((Boolean) SharedPreferencesUtils.getParam(app, "isPay", false));
    }

    @Test
    public void clipboardKFPhoneVersionAndVoiceReaderBridges() throws Exception {
        // The clipboard bridge is called by reflection, so the test relies only on its
        // clickOnAndroid(String) method.
        Object clipboard = page.getJavascriptInterface("clipboardManager");
        clipboard.getClass().getMethod("clickOnAndroid", String.class).invoke(clipboard, "A123");
        assertEquals("A123", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        ((KFPhone) bridge("KFPhone")).callPhone("4008001234");
        // callPhone starts an activity whose data is a tel: URI of the number.
        assertEquals("tel:4008001234", shadowOf(main).getNextStartedActivity().getDataString());

        ((HybridInterface) bridge("hybridInterface")).getAppVerOperJSON("{\"ver\":\"5\"}");
        // The JSON given to getAppVerOperJSON is kept unchanged in VerNO.
        assertEquals("{\"ver\":\"5\"}", main.hybridInterface.VerNO);

        ((HybridInterface) bridge("hybridInterface")).openYuYin();
        assertEquals(YuYinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headPictureIsPickedThenUploadedByEditHead() throws Exception {
        // The picture is written before editHead so the picker has it to return; its path, with
        // the user ID and guid, is passed on to EditHeadActivity.
        File photo = picture("head.png", 120);
        ((EditHead) bridge("editHead")).editHead("u9", "g9");
        pick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditHeadActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("ImgeUrl"));
        assertEquals("u9", edit.getStringExtra("userID"));
        assertEquals("g9", edit.getStringExtra("guid"));

        EditHeadActivity editor = Robolectric.buildActivity(EditHeadActivity.class, edit).setup().get();
        // Saving finishes the editor from work off the main thread; by then the file must be on
        // the BackEnd as upload/head.png.
        editor.findViewById(R.id.btn_save).performClick();
        Looping.until(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(backEnd.file("upload/head.png").isFile());
        int reloads = page.getReloadInvocations();
        // Delivering RESULT_OK for the edit request reloads the page once.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(reloads + 1, page.getReloadInvocations());
    }

    @Test
    public void feedbackPicturesAreCompressedAndGivenToThePageAndUploadedThroughTheConfig() throws Exception {
        // One large and one small picture; both must reach the page as base64 data.
        picture("fb1.png", 2000);
        picture("fb2.png", 100);
        SendImg sendImg = bridge("SendImg");
        // feedImagMax is static, so this limit of 3 stays set for any later test in the same run.
        SendImg.feedImagMax = 3;
        sendImg.feedback();
        pick();
        Looping.until(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:OpinionFeedbackGenre.picTest("));
        String js = page.getLastLoadedUrl();
        // Splitting on base64Image and subtracting one counts its occurrences: two images give
        // three pieces, hence 2.
        assertEquals(2, js.split("base64Image").length - 1);

        // The image config names the callback URL; upImag uploads the file and then posts to that
        // URL, and element 1 of the recorded post must contain the uploaded file's address.
        backEnd.put("api/imgconfig", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"Bucket\":\"fb\",\"UpPath\":\"2026\",\"CallBackFeed\":\""
                + backEnd.url("api/feedback/notice") + "\"}}");
        File shot = picture("fb3.png", 100);
        sendImg.upImag("{\"paths\":[\"" + shot.getAbsolutePath() + "\"]}", "g7");
        Looping.until(() -> !backEnd.posts("api/feedback/notice").isEmpty());
        assertTrue(backEnd.posts("api/feedback/notice").get(0)[1].contains(backEnd.url("upload/fb3.png")));
    }

    @Test
    public void chatPictureIsUploadedAndSentToThePage() throws Exception {
        picture("answer.png", 300);
        ((Chat) bridge("chat")).choosePic("u5");
        // The picked picture is uploaded and its BackEnd URL is passed to the page's sendpic
        // function.
        pick();
        Looping.until(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:sendpic("));
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:sendpic(\"" + backEnd.url("upload/")));
    }

    @Test
    public void screenTurnsAndDownloadsAPicture() throws Exception {
        Screen screen = bridge("screenApi");
        // Landscape and Porirait set the requested orientation directly.
        screen.Landscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        screen.Porirait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // download saves these bytes as ksbao.jpg in external storage, shows a toast and
        // broadcasts a file: URI, checked as the last broadcast sent.
        backEnd.put("img/card.jpg", com.lanberio.widget.LiveAndPlaybackPlayerTest.slideImage());
        screen.download(backEnd.url("img/card.jpg"));
        Looping.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ksbao.jpg").isFile());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("file", scan.getData().getScheme());
    }

    @Test
    public void videoBridgePlaysInlineStopsAndOpensPlayerLiveAndReplay() throws Exception {
        Video video = bridge("video");
        String url = backEnd.url("videos/v1.mp4");
        // A 60-second media entry for the URL lets the shared GSYVideoManager player prepare and
        // play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.parse(url)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        // Height 180 and top 40 are in dp and become the player's layout params through
        // Tools.dip2px; the 100 ms advance lets preparation finish.
        video.playVideo("{\"ccid\":\"c1\",\"url\":\"" + url + "\",\"knowledgeID\":\"k1\"}", "第三章", "180", "40");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View player = main.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(Tools.dip2px(main, 180), player.getLayoutParams().height);
        assertEquals(Tools.dip2px(main, 40), ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).topMargin);
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());
        // Stopping makes the inline player INVISIBLE rather than GONE and leaves GSYVideoManager
        // with no player.
        video.stopVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertEquals(null, GSYVideoManager.instance().getMediaPlayer());

        // The literal text undefined in place of JSON ends in the empty-video toast.
        video.playVideo("undefined", "t", "1", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频信息为空", ShadowToast.getTextOfLatestToast());

        // The start position 12 is in seconds and reaches PlayActivity as 12000 ms in crrTime.
        video.play(url, "第一章", 12, "v7");
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(12000, play.getIntExtra("crrTime", 0));
        assertEquals("v7", play.getStringExtra("isVip"));
        video.startLiveVideo("r1", "Wang", "g1", "内科");
        assertEquals("内科", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        video.replayLiveVideo("r2", "Li", "g2");
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lanberio.def.controller.DefPlaybackActivity", replay.getComponent().getClassName());
        assertEquals("r2", replay.getStringExtra("roomId"));
        assertEquals("Li", replay.getStringExtra("nickname"));
        assertEquals("g2", replay.getStringExtra("guid"));
    }

    @Test
    public void voicePanelRecordsAnAnswerUploadsItAndTellsThePage() throws Exception {
        RecorderInterface voice = bridge("voice");
        // The question is HTML; the panel shows its text with the tags removed, so only the word
        // inside the b tags appears.
        voice.getParamsAndshow("{\"appID\":\"3\",\"guid\":\"g\",\"questionID\":\"q1\",\"question\":\"<b>心脏</b>\",\"RejoinID\":\"r\",\"flag\":\"flag2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_record).getVisibility());
        assertEquals("心脏", ((TextView) main.findViewById(R.id.tv_q)).getText().toString());

        View record = main.findViewById(R.id.btn_record);
        // The first click starts recording: the page is told through isRecording(true) and the
        // fl_can overlay appears.
        record.performClick();
        assertEquals("javascript:isRecording(true)", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_can).getVisibility());
        // Creates the record file, empty, so the second click has a file to upload.
        new FileOutputStream(main.recorder.getRecordFile()).close();
        // Stopping uploads the file, adds one row to recordList and ends by calling getLishan1()
        // on the page.
        record.performClick();
        Looping.until(() -> "javascript:getLishan1()".equals(page.getLastLoadedUrl()));
        assertEquals(1, ((ListView) main.findViewById(R.id.recordList)).getAdapter().getCount());
        assertTrue(backEnd.file("upload/" + main.recorder.getRecordFile().getName()).isFile());
        // Another start and stop with no file written in between ends with the failure toast.
        record.performClick();
        record.performClick();
        Looping.until(() -> "录音失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));

        // hide is called while a recording is running; it closes both panels and clears main.flag.
        record.performClick();
        voice.hide("no");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.rl_record).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_can).getVisibility());
        assertFalse(main.flag);
    }

    @Test
    public void cookiesAreSavedAndStatisticsPosted() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        String base = backEnd.url("phone/");
        cookies.setCookie(base, "USERNAME=li");
        cookies.setCookie(base, "GUID=");
        // The value pw=2 holds an '=', and the stored password keeps all of it, so name and value
        // are split at the first '=' only.
        cookies.setCookie(base, "USERPWD=pw=2");
        // SELECTEDAPP is URL-encoded JSON; after onPageFinished it must be stored as an AppInfo
        // array whose first appID is 11.
        cookies.setCookie(base, "SELECTEDAPP=%5B%7B%22appID%22%3A%2211%22%2C%22appName%22%3A%22%E6%8A%A4%E5%A3%AB%22%7D%5D");
        cookies.setCookie(base, "HADBUYAPP=1");
        WebView web = main.findViewById(R.id.webView);
        // onPageFinished is called directly, as the WebView would, so the cookies are copied into
        // preferences at once.
        page.getWebViewClient().onPageFinished(web, base + "index.html");
        assertEquals("li", SharedPreferencesUtils.getParam(app, Api.USERNAME, ""));
        assertEquals("pw=2", SharedPreferencesUtils.getParam(app, Api.PASSWORD, ""));
        AppInfo[] stored = SharedPreferencesUtils.getObject(app, Api.APPINFO, AppInfo[].class);
        assertEquals("11", new Gson().toJsonTree(stored).getAsJsonArray().get(0).getAsJsonObject().get("appID").getAsString());

        // Navigation through shouldOverrideUrlLoading posts a statistics record from another
        // thread; the wait looks for one naming the target URL together with isVip "1".
        page.getWebViewClient().shouldOverrideUrlLoading(web, base + "html/userHome.html");
        String expected = "\"toUrl\":\"" + base + "html/userHome.html\"";
        Looping.until(() -> {
            for (String[] post : backEnd.posts("api/statistics")) {
                if (post[1].contains(expected) && post[1].contains("\"isVip\":\"1\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void returnFlagsOpenTheirPages() {
        // A stored WSBACKURL is loaded under phone/ on the next intent and then set to an empty
        // string; the default x in the check tells an empty value from a missing key.
        SharedPreferencesUtils.setParam(app, Api.WSBACKURL, "html/order.html");
        controller.newIntent(new Intent(app, MainActivity.class));
        assertEquals(backEnd.url("phone/html/order.html"), page.getLastLoadedUrl());
        assertEquals("", SharedPreferencesUtils.getParam(app, Api.WSBACKURL, "x"));
        // The flag extra picks the page: OSS opens the knowledge video menu and tiku the user
        // home, both with fromUrl=default.html.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("flag", "OSS"));
        assertEquals(backEnd.url("phone/html/knowledgeVideoMenu.html?fromUrl=default.html"), page.getLastLoadedUrl());
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("flag", "tiku"));
        assertEquals(backEnd.url("phone/html/userHome.html?fromUrl=default.html"), page.getLastLoadedUrl());
    }
}
