/*
 * Robolectric tests that run LivePlayer and PlaybackPlayer against a BackEnd serving slide images
 * and check what they report. The inner Live and Playback classes turn the callbacks they care
 * about into short strings in the shared events list. Each test starts a player, waits through
 * Looping.until for entries in that list, and then asserts on them. tearDown releases whichever
 * player the test created.
 */
package com.lanberio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioTrack;
import android.widget.SeekBar;

import backend.BackEnd;

import com.example.newksbao.Looping;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.PlaybackMessageCallback;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class LiveAndPlaybackPlayerTest {
    /**
     * Both callback classes share this one list, which is synchronized so that callbacks and
     * waiting conditions can touch it from any thread; has() matches whole entries, so the strings
     * built below must equal the ones the tests look for.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * These are fields rather than locals so that tearDown can release them even after an
     * assertion fails.
     */
    private LivePlayer live;
    private PlaybackPlayer playback;

    @After
    public void tearDown() {
        if (live != null) {
            live.release();
        }
        if (playback != null) {
            playback.release();
        }
    }

    /**
     * Encodes a blank 64×48 RGB picture as JPEG; its content does not matter, since the tests only
     * check that some drawable appears.
     */
    public static byte[] slideImage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    @Test
    public void liveLessonUrlJoinsShowsTheSlideAndSendsAChatLine() throws Exception {
        BackEnd backEnd = BackEnd.start();
        // The path carries the uuid deck7 and page 2 that the URL below asks for, and the wait
        // below expects a drawable made from this image.
        backEnd.put("slides_pic/deck7/slide-2.jpg", slideImage());
        live = new LivePlayer(host(), null);
        // The test expects values from this query to come back through the callback: users=23 as
        // "users 23", and page=2 with slides=9 as "ppt 2/9"; the name Wang reappears in the chat
        // line.
        live.setPlayInfo(backEnd.url("room/live?teacher=Li&users=23&uuid=deck7&slides=9&page=2"), "Wang", true);
        live.setLiveMessageCallback(new Live());
        live.start();
        Looping.until(() -> has("ppt 2/9") && live.livePlayerPresenter.getDuobeiNativeView().getDrawable() != null);
        // Passing events.toString() as the message prints the whole recorded list when the check
        // fails.
        assertTrue(events.toString(), has("loading") && has("connected") && has("teacherOnline"));
        assertTrue(has("status 200001"));
        assertTrue(has("users 23"));
        Looping.until(() -> has("status 200004"));

        // Map.of gives an immutable map, so it is copied into a HashMap before the call; the test
        // only needs drawLine not to throw when LINECOLOR is the only key.
        live.drawLine(new HashMap<>(Map.of("LINECOLOR", "abc")));
        live.sendMessage("大家好");
        // This is checked without waiting, so the test expects the sent line to be back through
        // handleContent already, formatted by Live as sender Wang, role 2, then the text;
        // startsWith allows anything after it.
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("chat Wang 2 大家好"));
        live.sendMessage("again");
        Looping.until(() -> has("status 200003"));

        // clear() stops the students' audio as well.
        AudioTrack track = studentTrack(live);
        live.clear();
        // An AudioTrack reports STATE_UNINITIALIZED once released, so this shows that clear()
        // reached the track obtained above.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    /** Plays a student's audio as the engine does and returns the track that it is written to. */
    public static AudioTrack studentTrack(DBCallback player) throws Exception {
        List<AudioTrack> tracks = Collections.synchronizedList(new ArrayList<AudioTrack>());
        // The listener collects every track that audio data is written to; the data and format are
        // ignored.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> tracks.add(track));
        // The handle that initAudioPcm gives for student s1 goes straight into pushPcmData,
        // together with two bytes and 2.
        player.pushPcmData(player.initAudioPcm("s1"), new byte[]{5, 6}, 2);
        Looping.until(() -> !tracks.isEmpty());
        return tracks.get(0);
    }

    @Test
    public void partnerKeyStartIsRefused() throws Exception {
        live = new LivePlayer(host(), null);
        // With a partner id and app key set and the six-argument setPlayInfo, the test expects
        // start to end in connectFail with "unknown reason" and never report connected.
        live.setAuth("partner-id", "app-key");
        live.setPlayInfo("u1", "room1", "Wang", 2, true, new Live());
        live.start();
        Looping.until(() -> has("fail unknown reason"));
        assertFalse(has("connected"));
    }

    @Test
    public void playbackLessonUrlPlaysSeeksAndChangesSpeed() throws Exception {
        BackEnd backEnd = BackEnd.start();
        backEnd.put("slides_pic/deck8/slide-1.jpg", slideImage());
        playback = new PlaybackPlayer(host(), null);
        SeekBar bar = new SeekBar(playback.getContext());
        playback.setSeekBar(bar);
        // The seek below relies on this maximum of 500.
        assertEquals(500, bar.getMax());
        // 100000 ms is 100 s, which the wait expects back as "total 01:40".
        playback.initPlayInfo(backEnd.url("room/replay?uuid=deck8&duration=100000"), "/sdcard/", 0, 10000, new Playback());
        playback.startPlayback();
        Looping.until(() -> has("total 01:40") && has("loadFinish"));
        Looping.until(() -> has("ppt 1/1") && playback.playbackPlayerPresenter.getDuobeiNativeView().getDrawable() != null);

        // 250 of 500 is half the bar, and half of 100000 ms is 50000 ms, hence the wait for "time
        // 00:50" after onStopTrackingTouch.
        bar.setProgress(250);
        playback.onStopTrackingTouch(bar);
        Looping.until(() -> has("time 00:50"));
        // The check is at least 250, not equal, because playback may move the bar on.
        assertTrue(bar.getProgress() >= 250);

        playback.drawLine(new HashMap<>(Map.of("LINECOLOR", "abc")));
        // The test expects a request for 2× to leave speed at 1.5 and a request for 1× to give
        // exactly 1.0.
        playback.setSpeedPlay(2f);
        assertEquals(1.5f, playback.speed, 0);
        playback.setSpeedPlay(1f);
        assertEquals(1.0f, playback.speed, 0);
    }

    class Live implements LiveMessageCallback {
        public void handleContent(ChatBean chatBean) {
            // Entries are "chat", username, role and message, separated by spaces; the chat
            // assertion above depends on this order.
            events.add("chat " + chatBean.getUsername() + " " + chatBean.getRole() + " " + chatBean.getMessage());
        }

        public void handleContent(ArrayList<ChatBean> list) {
        }

        public void handleAnnounceMessage(String announce) {
        }

        public void teacherOnline() {
            events.add("teacherOnline");
        }

        public void loading() {
            events.add("loading");
        }

        public void connected() {
            events.add("connected");
        }

        public void statusCode(int code) {
            events.add("status " + code);
        }

        public void onlineUserCount(int number) {
            events.add("users " + number);
        }

        public void networkNotConnected() {
        }

        public void exit() {
        }

        public void kickoff() {
        }

        public void connectFail(String msg) {
            events.add("fail " + msg);
        }

        public void connectTimeout() {
        }

        public void voteStart(int type) {
        }

        public void voteEnd() {
        }

        public void voteClose() {
        }

        public void voteInfo(JSONObject jsonObject) {
        }

        public void handleClearChat() {
        }

        public void pptMessage(int curPage, int maxStep) {
            events.add("ppt " + curPage + "/" + maxStep);
        }
    }

    class Playback implements PlaybackMessageCallback {
        public void handleContent(ChatBean chatBean) {
        }

        public void handleContent(ArrayList<ChatBean> list) {
        }

        public void loadFinish() {
            events.add("loadFinish");
        }

        public void statusCode(int code) {
            events.add("status " + code);
        }

        public void loadFail(String result) {
            events.add("fail " + result);
        }

        public void networkNotConnected() {
        }

        public void handleClearChat() {
        }

        public void getTotalTime(String totalTime) {
            events.add("total " + totalTime);
        }

        public void currentTime(String currentTime) {
            events.add("time " + currentTime);
        }

        public void getPPTinfo(int curPage, int maxStep) {
            events.add("ppt " + curPage + "/" + maxStep);
        }

        public void loadStart() {
        }

        public void playPuase() {
        }

        public void exit() {
        }

        public void kickoff() {
        }

        public void connectTimeout() {
        }
    }
}
