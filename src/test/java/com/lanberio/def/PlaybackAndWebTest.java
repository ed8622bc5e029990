/*
 * Exercises the offline playback player, the web courseware container and the web playback player,
 * each inside a bare Activity. Caller callbacks are dynamic proxies that append "method arg"
 * strings to one shared list, and tests poll that list to follow asynchronous progress. The web
 * tests find the X5 WebView child, read its Robolectric shadow and call the JS bridge registered
 * as dcwNativeInterface directly. They then compare the javascript: URLs and scripts the page
 * receives. Audio is checked through AudioTrack state and ShadowAudioTrack's data listener.
 */
package com.lanberio.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackEnd;

import com.example.newksbao.Looping;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.def.callback.DefOfflinePBCallback;
import com.lanberio.def.widget.DefOfflinePlaybackPlayer;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.web.JsCallJava;
import com.lanberio.web.WebContainer;
import com.lanberio.web.WebPlaybackPlayer;
import com.lanberio.widget.LiveAndPlaybackPlayerTest;
import com.lanberio.widget.OfflinePlaybackPlayerTest;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAndWebTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Synchronized because the proxies append from whatever thread a player calls back on while
     * Looping.until reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A caller's callback that records each call as "name arg". */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here so they are never recorded. hashCode must return an
            // int, because a null would fail on unboxing.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? false : "recorder";
            }
            // Only the first argument is kept, and a ChatBean is reduced to its message, giving
            // entries such as "getTotalTime 01:40". A call with no arguments records just the
            // method name.
            events.add(method.getName() + (args == null ? "" : " " + (args[0] instanceof ChatBean ? ((ChatBean) args[0]).getMessage() : args[0])));
            return null;
        });
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    @Test
    public void offlinePlayerPlaysPausesChangesSpeedSeeksAndFiltersChat() throws Exception {
        // The client reads lessons from the temp folder, where lesson() writes room r3.
        LanbeRioClient.setSavePath(tmp.getRoot().getAbsolutePath() + File.separator);
        File audio = OfflinePlaybackPlayerTest.lesson(tmp.getRoot(), "r3");
        Activity activity = activity();
        // Registers a 60000 ms duration for the lesson's audio file, so the shadowed MediaPlayer
        // can prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(audio.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        DefOfflinePlaybackPlayer player = new DefOfflinePlaybackPlayer(activity, null);
        activity.setContentView(player);
        player.setCallback("r3", recorder(DefOfflinePBCallback.class));
        // KEY is the key the helper's lesson was written with. A different key fails to decrypt,
        // as SdkPartsTest shows.
        player.init(OfflinePlaybackPlayerTest.KEY);
        player.findViewById(R.id.playButton).performClick();
        // Pressing play is what triggers loading, and both the start and finish callbacks must
        // arrive.
        Looping.until(() -> has("loadStart") && has("loadFinish"));
        ListView chat = player.findViewById(R.id.chat_list);
        // The lesson carries one chat message, which the list shows once loading is done.
        Looping.until(() -> chat.getAdapter().getCount() == 1);

        TextView speed = player.findViewById(R.id.speedButton);
        speed.performClick();
        assertEquals("1.5倍速", speed.getText().toString());
        speed.performClick();
        assertEquals("1.0倍速", speed.getText().toString());

        TextView current = player.findViewById(R.id.portrait_current_time_text);
        player.findViewById(R.id.playButton).performClick();
        String paused = current.getText().toString();
        Thread.sleep(1200);
        Looping.until(() -> true);
        assertEquals(paused, current.getText().toString());
        player.findViewById(R.id.playButton).performClick();

        SeekBar bar = player.findViewById(R.id.portrait_seekbar);
        // Progress 250 of 500 is half the 60000 ms lesson, 30 s, so the label must read 00:30 to
        // 00:39. Start and stop are both called, as in a real drag.
        assertEquals(500, bar.getMax());
        bar.setProgress(250);
        player.onStartTrackingTouch(bar);
        player.onStopTrackingTouch(bar);
        Looping.until(() -> current.getText().toString().startsWith("00:3"));

        ((RadioButton) player.findViewById(R.id.teacherChatRadio)).setChecked(true);
        // The count stays 1 under the teacher filter, so the lesson's only message is a teacher's.
        assertEquals(1, chat.getAdapter().getCount());
        player.destroy();
    }

    private static ShadowWebView page(android.view.ViewGroup container) {
        // The shadow belongs to the platform WebView that the X5 wrapper returns from getView().
        com.tencent.smtt.sdk.WebView x5 = findX5(container);
        return shadowOf((WebView) x5.getView());
    }

    private static com.tencent.smtt.sdk.WebView findX5(android.view.ViewGroup group) {
        // Only direct children are searched, so the X5 view must sit at the top level of the
        // container. Otherwise the test fails with "no web view".
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof com.tencent.smtt.sdk.WebView) {
                return (com.tencent.smtt.sdk.WebView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    /** The last script the page ran, with its \\uXXXX escapes read back. */
    private static String evaluated(ShadowWebView page) {
        // Idles first so any evaluateJavascript call posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        String js = page.getLastEvaluatedJavascript();
        // When nothing was evaluated, the last loaded URL is used instead, since javascript: URLs
        // can arrive either way.
        js = js == null ? String.valueOf(page.getLastLoadedUrl()) : js;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(js);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because a decoded character such as $ or a backslash
            // would otherwise be taken as a replacement directive.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(out).toString();
    }

    @Test
    public void webContainerLoadsTheCoursewareAndPassesMessagesBothWays() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Activity activity = activity();
        WebContainer container = new WebContainer(activity, null);
        activity.setContentView(container);
        // The courseware URL rides inside the room URL as an encoded slideUrl parameter.
        container.setPlayInfo(backEnd.url("room/live?uuid=deck9&slideUrl=" + Uri.encode(backEnd.url("courseware/deck9.html"))),
                "Wang", true, recorder(LiveMessageCallback.class));
        container.start();
        container.starturl();
        ShadowWebView page = page(container);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(backEnd.url("test/dcw/iframe?roomId=")));
        JsCallJava bridge = (JsCallJava) page.getJavascriptInterface("dcwNativeInterface");
        // Stands in for the page reporting that it has loaded, which is what lets the container
        // connect.
        bridge.jsloadSuccess();
        Looping.until(() -> has("connected"));
        Looping.until(() -> String.valueOf(page.getLastLoadedUrl()).contains("openDynamicSlide("));
        // The slash appears escaped as \/ because the URL reaches the page inside JSON text.
        assertTrue(page.getLastLoadedUrl().contains("courseware\\/deck9.html"));

        // Each bridge call is forwarded to jsInterface with its argument passed through unchanged.
        bridge.statusSet("{\"page\":2}");
        assertEquals("javascript:jsInterface.statusSet('{\"page\":2}')", evaluated(page));
        bridge.broadcastEvent("{\"e\":\"next\"}");
        assertEquals("javascript:jsInterface.broadcastEvent('{\"e\":\"next\"}')", evaluated(page));
        bridge.retrieveStatus("");
        // retrieveStatus answers with the last status set, {"page":2}, not with its own empty
        // argument.
        assertEquals("javascript:jsInterface.retrieveStatus('{\"page\":2}')", evaluated(page));

        // A student's audio plays, and its track is released with the container.
        AudioTrack track = LiveAndPlaybackPlayerTest.studentTrack(container);
        container.onDestroy();
        // Destroying the container must release the student's AudioTrack, which leaves it
        // uninitialized.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void webPlaybackPlayerLoadsItsPageOpensTheSlideAndFollowsTheSeekBar() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Activity activity = activity();
        WebPlaybackPlayer player = new WebPlaybackPlayer(activity, null);
        activity.setContentView(player);
        SeekBar bar = new SeekBar(activity);
        player.setSeekBar(bar);
        // Attaching a seek bar sets its maximum to 500 steps.
        assertEquals(500, bar.getMax());
        player.initPlayInfo(backEnd.url("room/replay?uuid=deck4&duration=100000&slideUrl=" + Uri.encode(backEnd.url("courseware/deck4.html"))),
                "/sdcard/", 0, 10000, recorder(PlaybackMessageCallback.class));
        player.startPlayback();
        player.starturl();
        ShadowWebView page = page(player);
        assertTrue(page.getLastLoadedUrl().startsWith(backEnd.url("test/dcw/iframe?roomId=")));
        ((com.lanberio.web.PlaybackJsCallJava) page.getJavascriptInterface("dcwNativeInterface")).jsloadSuccess();
        // Duration 100000 ms reaches the caller as a total time of 01:40.
        Looping.until(() -> has("getTotalTime 01:40"));
        // The first wait accepts either script. The second insists on a play-position script
        // carrying playStartTs.
        Looping.until(() -> evaluated(page).contains("openDynamicSlide(") || evaluated(page).contains("setCoursePlayPosition"));
        Looping.until(() -> evaluated(page).contains("setCoursePlayPosition('{playStartTs:"));

        bar.setProgress(250);
        player.onStopTrackingTouch(bar);
        // 250 of 500 steps of the 100 s lesson is 50 s, reported as 00:50.
        Looping.until(() -> has("currentTime 00:50"));
        // The bar must not move back below the seek point once playback resumes.
        assertTrue(bar.getProgress() >= 250);

        // A second student's audio is played too.
        List<byte[]> played = Collections.synchronizedList(new ArrayList<byte[]>());
        // Records every buffer written to any shadowed AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        player.initAudioPcm("s1");
        // s1 is opened only so that two student streams exist. The two bytes pushed to s2 must
        // reach a track, which is found by their first byte.
        player.pushPcmData(player.initAudioPcm("s2"), new byte[]{7, 8}, 2);
        Looping.until(() -> played.stream().anyMatch(data -> data[0] == 7));
        player.release();
    }
}
