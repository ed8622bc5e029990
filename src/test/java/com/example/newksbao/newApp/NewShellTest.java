/*
 * Checks the login screen and the web shell opened after it, with the local back end answering the
 * login call. login() launches LoginActivity through its launcher intent, types a user name and
 * password, and submits. open() skips login by storing a user and starting NewMainActivity with
 * the login data directly. The tests follow what the shell loads into its web view, how page URLs
 * change the orientation or sign the user out, which JavaScript bridges it registers, and how
 * picked pictures and return pages reach the page.
 */
package com.example.newksbao.newApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.EditText;

import backend.BackEnd;

import com.example.newksbao.Looping;
import com.example.newksbao.api.Api;
import com.example.newksbao.jsinterface.Chat;
import com.example.newksbao.newApp.bean.User;
import com.example.newksbao.utils.DeviceUuidFactory;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.yingsoft.yixuesanji.Activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewShellTest {
    /**
     * A JSON object sent inside the login answer as a quoted string. It must reach the main screen
     * unchanged as loginData, and its type 2 becomes the Type extra.
     */
    private static final String LOGIN_DATA = "{\"type\":\"2\",\"name\":\"李\"}";
    private BackEnd backEnd;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        app = RuntimeEnvironment.getApplication();
    }

    private LoginActivity login(String answer) throws Exception {
        backEnd.put("api/login", answer);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Picking LoginActivity out of the launcher entries also checks that it is one of them;
        // get() fails the test if it is not.
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(main, 0).stream()
                .filter(e -> e.activityInfo.name.equals(LoginActivity.class.getName())).findFirst().get();
        Intent launcher = new Intent(main).setClassName(app, entry.activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("li");
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUserAndOpensTheNewMainScreenOrShowsTheRefusal() throws Exception {
        // Status 201 is a refusal: its msg is shown as a toast and no activity is started.
        LoginActivity refused = login("{\"status\":\"201\",\"msg\":\"密码错误\",\"data\":\"\"}");
        Looping.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());

        // data holds the quoted LOGIN_DATA, so the answer carries it as a string rather than a
        // nested object.
        LoginActivity login = login("{\"status\":\"200\",\"msg\":\"ok\",\"data\":" + org.json.JSONObject.quote(LOGIN_DATA) + "}");
        Looping.until(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LOGIN_DATA, next.getStringExtra("loginData"));
        assertEquals("2", next.getStringExtra("Type"));
        User user = SharedPreferencesUtils.getObject(app, Api.USER, User.class);
        assertEquals("li", user.getUserName());
        assertEquals("pw", user.getPassword());
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // The typed credentials are passed to the page as query parameters.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl().contains("&&username=li&&pwd=pw&&"));
    }

    private ActivityController<NewMainActivity> open() {
        // The password p&w shows that values are percent-encoded in the page URL, as p%26w.
        SharedPreferencesUtils.setObject(app, Api.USER, new User("li", "p&w"));
        Intent intent = new Intent(app, NewMainActivity.class).putExtra("loginData", LOGIN_DATA).putExtra("Type", "2");
        return Robolectric.buildActivity(NewMainActivity.class, intent).setup();
    }

    @Test
    public void newMainScreenLoadsItsPageForTheUserAndTheLogin() {
        NewMainActivity main = open().get();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.webView));
        String uuid = new DeviceUuidFactory(app).getDeviceUuid().toString();
        // Parameters are joined with &&. In loginData the ASCII punctuation is %XX-encoded, while
        // the Chinese name appears in %uXXXX form.
        assertEquals(backEnd.url("html/loginFromKe.html") + "?clientType=android&&androidVersion=1.0&&imei=" + uuid
                + "&&username=li&&pwd=p%26w&&loginData=%7B%22type%22%3A%222%22%2C%22name%22%3A%22%u674E%22%7D&&type=2",
                page.getLastLoadedUrl());
    }

    @Test
    public void videoPagesTurnWithTheSensorAndTheLoginPageSignsOut() {
        NewMainActivity main = open().get();
        WebView web = main.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // Calling the client's shouldOverrideUrlLoading directly plays the part of the page
        // navigating. A video page unlocks the sensor orientation, and userHome returns the screen
        // to portrait.
        page.getWebViewClient().shouldOverrideUrlLoading(web, backEnd.url("html/video.html?id=3"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, main.getRequestedOrientation());
        page.getWebViewClient().shouldOverrideUrlLoading(web, backEnd.url("html/userHome.html"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        // Navigating to userLogin signs the user out: it starts LoginActivity, removes the stored
        // user and finishes the shell.
        page.getWebViewClient().shouldOverrideUrlLoading(web, backEnd.url("html/userLogin.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferencesUtils.getObject(app, Api.USER, User.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bridgesAndReturnPagesWorkAsOnTheMainScreen() throws Exception {
        ActivityController<NewMainActivity> controller = open();
        NewMainActivity main = controller.get();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.webView));
        // Each name is the key the page uses to reach a bridge, and a failing name becomes the
        // assertion message.
        for (String name : new String[]{"NewWXPay", "NewOSSWXPay", "clipboardManager", "editHead", "SendImg", "chat",
                "screenApi", "Screen", "KFPhone", "hybridInterface", "video", "voice"}) {
            assertTrue(name, page.getJavascriptInterface(name) != null);
        }
        // A small PNG in the public pictures folder gives the picker something to return.
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "new.png"));
        android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ((Chat) page.getJavascriptInterface("chat")).choosePic("u1");
        // The picker is built from the request that choosePic sent, and its result is fed back to
        // the shell as if the picker had closed.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // String.valueOf guards against a null URL while the upload is still running; in the end
        // the page is called through sendpic with a back-end upload URL.
        Looping.until(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:sendpic(\"" + backEnd.url("upload/")));

        SharedPreferencesUtils.setParam(app, Api.WSBACKURL, "html/order.html");
        // A new intent without extras loads the page stored under WSBACKURL, and one with flag
        // tiku loads userHome instead.
        controller.newIntent(new Intent(app, NewMainActivity.class));
        assertEquals(backEnd.url("html/order.html"), page.getLastLoadedUrl());
        controller.newIntent(new Intent(app, NewMainActivity.class).putExtra("flag", "tiku"));
        assertEquals(backEnd.url("html/userHome.html?fromUrl=default.html"), page.getLastLoadedUrl());
    }
}
