/*
 * Unit checks of lanberio SDK parts under Robolectric. They cover LanbeRioClient on a lesson
 * folder, ChatAdapter's all or teacher-only view and the DuobeiNativeView board. The image loader,
 * the crash handler with its log upload, and the audio and video media classes are covered too.
 * Tests that need DBYHelper's context initialise the singleton with a fresh activity first. The
 * crash test swaps the process-wide uncaught-exception handler and restores it in finally.
 */
package com.lanberio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackEnd;

import com.example.newksbao.Looping;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.common.DBYHelper;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.OfflinePlaybackPlayerTest;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void lanbeRioClientReadsChecksMarksAndDeletesADownloadedLesson() throws Exception {
        LanbeRioClient.setSavePath(tmp.getRoot().getAbsolutePath() + File.separator);
        OfflinePlaybackPlayerTest.lesson(tmp.getRoot(), "r9");
        assertTrue(LanbeRioClient.isResourceExist("r9"));
        // Files alone do not count as unzipped. The flag written by createTxtFlag is what makes
        // isUnzipSuccess true.
        assertFalse(LanbeRioClient.isUnzipSuccess("r9"));
        assertTrue(LanbeRioClient.createTxtFlag("r9"));
        assertTrue(LanbeRioClient.isUnzipSuccess("r9"));

        // The helper's lesson has a 60000 ms duration, five events and a deck with uuid d1 of
        // three pages.
        PlayInfoBean info = LanbeRioClient.getPlayInfo("r9", OfflinePlaybackPlayerTest.KEY);
        assertEquals(60000, info.getDuration());
        assertEquals(5, info.getEventList().size());
        assertEquals("d1", info.getPPTBean().getUuid());
        assertEquals(3, info.getPPTBean().getTotalPage());
        try {
            LanbeRioClient.getPlaybackInfo("r9", "otherkey");
            // AssertionError is an Error, so the catch below does not swallow it when decryption
            // wrongly succeeds.
            throw new AssertionError("decrypted with a wrong key");
        } catch (Exception e) {
            assertEquals("解密失败", e.getMessage());
        }

        LanbeRioClient.deleteRes("r9");
        assertFalse(new File(tmp.getRoot(), "r9").exists());
        // Deleting a room that is already gone returns false.
        assertFalse(LanbeRioClient.delete("r9"));
    }

    private static String shown(ChatAdapter adapter, int position) {
        // Builds a fresh row for the position and joins the username and message views with a
        // colon.
        View row = adapter.getView(position, null, new FrameLayout(DBYHelper.getInstance().getContext()));
        return ((TextView) row.findViewById(R.id.dby_chat_username)).getText() + ":"
                + ((TextView) row.findViewById(R.id.dby_chat_message)).getText();
    }

    @Test
    public void chatAdapterShowsAllOrOnlyTheTeacher() {
        DBYHelper.getInstance().init(activity());
        // The labels checked below pair type 2 with 学员, 1 with 老师 and 4 with 助教.
        List<ChatBean> list = new ArrayList<ChatBean>(Arrays.asList(
                new ChatBean("Wang", 2, "q1", 1600000000L), new ChatBean("Li", 1, "a1", 1600000001L),
                new ChatBean("Zhao", 4, "note", 1600000002L), new ChatBean("Li", 1, "a2", 1600000003L)));
        ChatAdapter adapter = new ChatAdapter(DBYHelper.getInstance().getContext(), list);
        assertEquals(4, adapter.getCount());
        assertEquals("[学员]  Wang:q1", shown(adapter, 0));
        assertEquals("[助教]  Zhao:note", shown(adapter, 2));

        adapter.setShowAll(false);
        // Teacher-only keeps the two type-1 rows, in their original order.
        assertEquals(2, adapter.getCount());
        assertEquals("[老师]  Li:a1", shown(adapter, 0));
        assertEquals("[老师]  Li:a2", shown(adapter, 1));
        assertEquals("a2", ((ChatBean) adapter.getItem(1)).getMessage());
        list.add(new ChatBean("Wang", 2, "q2", 1600000004L));
        // A new student message does not change the teacher-only count.
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void boardDrawsLinesAndTextClearsAndHandsOnTheUsersStroke() throws Exception {
        Activity activity = activity();
        DuobeiNativeView board = new DuobeiNativeView(activity, null);
        activity.setContentView(board, new FrameLayout.LayoutParams(640, 480));
        // Idles so the 640x480 layout is measured before anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        board.drawLine(new ArrayList<DrawPointBean>(Arrays.asList(new DrawPointBean(1, 2), new DrawPointBean(3, 4))), Color.BLUE);
        board.drawText(new DrawTextBean(10, 20, "x"));
        // One line and one text give two drawn operations, and clearCanvas removes both.
        assertEquals(2, OfflinePlaybackPlayerTest.drawn(board).size());
        board.clearCanvas();
        assertEquals(0, OfflinePlaybackPlayerTest.drawn(board).size());

        final List<ArrayList<DrawPointBean>> strokes = new ArrayList<ArrayList<DrawPointBean>>();
        final AtomicInteger clicks = new AtomicInteger();
        board.setClientCallback(strokes::add);
        board.setOnClickListener(v -> clicks.incrementAndGet());
        long now = SystemClock.uptimeMillis();
        // Down, move and up make one stroke of three points handed to the client callback. The
        // same gesture also counts as one click.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 320, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 330, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 340, 30, 0));
        assertEquals(1, strokes.size());
        assertEquals(3, strokes.get(0).size());
        // Touch x is scaled to a 640-wide space by 640 divided by the measured width, so 320 stays
        // 320 at a width of 640.
        assertEquals(320f * 640 / board.getMeasuredWidth(), strokes.get(0).get(0).drawX, 0.01);
        assertEquals(1, clicks.get());
    }

    @Test
    public void imageLoaderShowsALocalSlide() throws Exception {
        Activity activity = activity();
        DBYHelper.getInstance().init(activity);
        File slide = tmp.newFile("slide-1.jpg");
        java.nio.file.Files.write(slide.toPath(), com.lanberio.widget.LiveAndPlaybackPlayerTest.slideImage());
        DuobeiNativeView board = new DuobeiNativeView(activity, null);
        activity.setContentView(board);
        ImageLoader.getinstance().setImageAndUrl(board, slide.getAbsolutePath()).loadLocalImage();
        Looping.until(() -> board.getDrawable() != null);
        ImageLoader.getinstance().destoryImageLoader();
        // After the loader is destroyed, the board's drawable no longer holds a bitmap.
        assertNull(((android.graphics.drawable.BitmapDrawable) board.getDrawable()).getBitmap());
    }

    @Test
    public void crashHandlerStoresACrashAndUploadsTheStoredLog() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Activity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op default handler is installed before init, so if the crash handler passes the
        // exception on, the test run is not ended.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            DBYCrashHandler.getInstance().init(activity);
            // Calling the installed handler directly simulates a crash without throwing on this
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            File log = LogFileStorage.getInstance(activity).getUploadLogFile();
            assertNotNull(log);
            assertTrue(FileUtil.readFile(log).toString().contains("boom"));

            // The second init finds the stored log, posts it and removes it, so the test waits for
            // one post and no log file left.
            DBYCrashHandler.getInstance().init(activity);
            Looping.until(() -> backEnd.posts("sdk-client/sdk-android").size() == 1
                    && LogFileStorage.getInstance(activity).getUploadLogFile() == null);
            String body = backEnd.posts("sdk-client/sdk-android").get(0)[1];
            assertTrue(body.startsWith("result="));
            // substring(7) drops the 7-character "result=" prefix before URL-decoding the JSON
            // array of records.
            JsonArray records = JsonParser.parseString(java.net.URLDecoder.decode(body.substring(7), "UTF-8")).getAsJsonArray();
            assertEquals(1, records.size());
            assertTrue(records.get(0).getAsJsonObject().get("errMsg").getAsString().contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void mediaBlocksStartAndStop() throws Exception {
        Activity activity = activity();
        DBYHelper.getInstance().init(activity);
        AudioPlayer player = new AudioPlayer();
        assertTrue(player.startPlayer());
        // 640 zero bytes are queued, and the sleep gives the player time to take them before
        // stopping.
        player.addAudioData(new byte[640]);
        Thread.sleep(200);
        player.stopPlayer();

        AudioPublisher audio = new AudioPublisher();
        final AtomicInteger frames = new AtomicInteger();
        audio.setAudioCallback((data, length) -> {
            // Each recorded frame handed to the callback must be 640 bytes long.
            assertEquals(640, length);
            frames.incrementAndGet();
        });
        audio.startPublishAudio();
        Looping.until(() -> frames.get() > 0);
        audio.stopPublishAudio();

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Two front-facing cameras are registered for the first publisher.
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        VideoPublisher video = new VideoPublisher(activity);
        SurfaceView surface = new SurfaceView(activity);
        video.setSurfaceView(surface);
        video.startPublishVideo();
        // Starting publishing sets the static CURRENT_WIDTH to 320.
        assertEquals(320, VideoPublisher.CURRENT_WIDTH);
        video.stopPublishVideo();
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        VideoPublisher single = new VideoPublisher(activity);
        single.setSurfaceView(new SurfaceView(activity));
        single.startPublishVideo();
        // With only one camera registered, camera id 0 is the one opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        single.stopPublishVideo();
        // setMaxCutScale only has to run without throwing.
        new DuobeiVideoHelp().setMaxCutScale(7, 1.5f);
    }
}
