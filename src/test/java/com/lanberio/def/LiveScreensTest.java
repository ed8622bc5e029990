/*
 * Drives the default live and playback activities against a BackEnd stub. Each test first waits
 * for the failure toast that the activity's own start produces from its intent. It then hands the
 * activity's player a stub URL and checks the screen only through its views: toasts, the slide
 * board, chat counts and filters, time labels, speed and the seek bar. The main looper is drained
 * or polled with Looping.until wherever the player posts work back to the UI.
 */
package com.lanberio.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackEnd;

import com.example.newksbao.CustomizedLiveActivity;
import com.example.newksbao.Looping;
import com.lanberio.def.controller.DefPlaybackActivity;
import com.lanberio.def.widget.DefLivePlayer;
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.LiveAndPlaybackPlayerTest;
import com.lanberio.widget.MySufaceView;
import com.yingsoft.yixuesanji.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    /** The intent jsinterface/Video builds for a live class. */
    private static Intent liveIntent() {
        // Extras for the room, the user's nickname, a guid and the course title, which the live
        // screen shows in its landscape title bar.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomizedLiveActivity.class)
                .putExtra("roomId", "room1").putExtra("nickname", "Wang").putExtra("guid", "g1").putExtra("title", "内科学");
    }

    @Test
    public void defaultLivePlayerJoinsALessonChatsFiltersAndGoesFullScreen() throws Exception {
        BackEnd backEnd = BackEnd.start();
        // The slide path matches uuid=deck5 and page=3 in the room URL used below, and the test
        // later waits for the board to get a drawable from it.
        backEnd.put("slides_pic/deck5/slide-3.jpg", LiveAndPlaybackPlayerTest.slideImage());
        ActivityController<CustomizedLiveActivity> controller = Robolectric.buildActivity(CustomizedLiveActivity.class, liveIntent()).setup();
        CustomizedLiveActivity activity = controller.get();
        assertEquals("内科学", ((TextView) activity.findViewById(R.id.landscape_course_title_text)).getText().toString());
        // Starting from the intent alone ends in this toast. Waiting for it first keeps it from
        // being mistaken for the join toast checked later.
        Looping.until(() -> "连接失败：unknown reason".equals(ShadowToast.getTextOfLatestToast()));
        DefLivePlayer player = activity.findViewById(R.id.live_player);
        player.setPlayInfo("Wang", backEnd.url("room/live?teacher=Li&uuid=deck5&slides=4&page=3&chat=hello"), true);
        player.start();
        DuobeiNativeView slide = activity.findViewById(R.id.playerContainer);
        Looping.until(() -> "已进入直播间".equals(ShadowToast.getTextOfLatestToast()));
        Looping.until(() -> slide.getDrawable() != null);
        // LINECOLOR holds a value that is not a colour, and the call only has to return without
        // throwing.
        player.drawLine(new java.util.HashMap<>(java.util.Map.of("LINECOLOR", "abc")));
        MySufaceView video = activity.findViewById(R.id.my_surface_view);
        video.surfaceDestroyed(video.getHolder());
        // After its surface is destroyed, the video view must still be registered as a callback on
        // its holder, so a new surface can reach it.
        assertTrue(shadowOf(video).getFakeSurfaceHolder().getCallbacks().contains(video));
        RadioButton all = activity.findViewById(R.id.allChatRadio);
        // The room URL carries one chat message (chat=hello), so the all-chat tab counts 1.
        Looping.until(() -> "全部聊天记录(1)".equals(all.getText().toString()));

        activity.findViewById(R.id.chat_switch_btn).performClick();
        ((TextView) activity.findViewById(R.id.msg_edit)).setText("请问");
        // The user's own message raises the all count to 2, while the teacher count stays at 1,
        // the message from the room URL.
        activity.findViewById(R.id.msg_send_btn).performClick();
        // Idles the main looper so the adapter and tab label updates posted by the send have run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全部聊天记录(2)", all.getText().toString());
        assertEquals("只看老师(1)", ((TextView) activity.findViewById(R.id.teacherChatRadio)).getText().toString());
        ListView chat = activity.findViewById(R.id.chat_list);
        assertEquals(2, chat.getAdapter().getCount());
        ((RadioButton) activity.findViewById(R.id.teacherChatRadio)).setChecked(true);
        assertEquals(1, chat.getAdapter().getCount());

        activity.findViewById(R.id.fullScreenButton).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.destroy();
    }

    @Test
    public void defaultPlaybackPlayerPlaysPausesChangesSpeedAndSeeks() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DefPlaybackActivity.class)
                .putExtra("roomId", "room1").putExtra("nickname", "Wang").putExtra("guid", "g1");
        ActivityController<DefPlaybackActivity> controller = Robolectric.buildActivity(DefPlaybackActivity.class, intent).setup();
        DefPlaybackActivity activity = controller.get();
        Looping.until(() -> "加载失败：unknown reason".equals(ShadowToast.getTextOfLatestToast()));
        DefPlaybackPlayer player = activity.findViewById(R.id.playback_player);
        // Duration 100000 ms is 100 s, which the total-time label shows as 01:40.
        player.initPlayInfo(backEnd.url("room/replay?uuid=deck6&duration=100000"), "/sdcard/", 0, 10000, activity);
        player.startPlayback();
        TextView total = activity.findViewById(R.id.portrait_total_time_text);
        Looping.until(() -> "01:40".equals(total.getText().toString()));

        TextView speed = activity.findViewById(R.id.speedButton);
        speed.performClick();
        // Two clicks go from 1.5x back to 1.0x, so the speed control cycles rather than only
        // increasing.
        assertEquals("1.5倍速", speed.getText().toString());
        speed.performClick();
        assertEquals("1.0倍速", speed.getText().toString());

        TextView current = activity.findViewById(R.id.portrait_current_time_text);
        activity.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String paused = current.getText().toString();
        // After a pause, 600 ms of real time plus a drained queue must leave the current-time
        // label unchanged.
        Thread.sleep(600);
        Looping.until(() -> true);
        assertEquals(paused, current.getText().toString());
        activity.findViewById(R.id.playButton).performClick();

        android.widget.SeekBar bar = activity.findViewById(R.id.portrait_seekbar);
        bar.setProgress(250);
        player.onStopTrackingTouch(bar);
        // Any time from 00:50 to 00:59 is accepted, because playback may run on for a few seconds
        // after the seek before the label is read.
        Looping.until(() -> current.getText().toString().startsWith("00:5"));
        controller.destroy();
    }
}
