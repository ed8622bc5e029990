/*
 * Drives the full-screen video player under Robolectric. PlayActivity is started with the extras
 * the web bridge supplies, media sources are registered with the shadow media player, and playback
 * time is advanced by idling the main looper. The tests check the start position and title,
 * switching quality, cycling the picture scale and rotation, and downloading a video from the
 * local back end into a saved file with a database record.
 */
package com.example.newksbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackEnd;

import com.example.newksbao.gsyvideoplayer.video.SampleVideo;
import com.example.newksbao.gsyvideoplayer.video.model.SwitchVideoModel;
import com.example.newksbao.utils.DownloadInfo;
import com.example.newksbao.utils.SqlDBUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Registers the URL in the form Api.url rewrites it to, because that rewritten string is what
     * the player receives and what the shadow looks media up by. Each source reports 120000 ms of
     * length and no preparation delay.
     */
    private static String video(String name) {
        String url = com.example.newksbao.api.Api.url("http://video.example/" + name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        return url;
    }

    /** PlayActivity as jsinterface/Video.play starts it. */
    private static PlayActivity play(String url, int seconds) {
        // crrTime is in milliseconds, so 30 seconds becomes 30000, the floor that the first test
        // checks the player's position against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("url", url).putExtra("crrTime", seconds * 1000).putExtra("title", "第一章").putExtra("isVip", "v1");
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due in that span; this
     * is how playback moves forward here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fullScreenPlayerStartsAtTheGivenTimeAndShowsTheTitle() {
        PlayActivity activity = play(video("a.mp4"), 30);
        idle(100);
        assertEquals("第一章", ((TextView) activity.findViewById(R.id.play_title)).getText().toString());
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());
        assertTrue(GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() >= 30000);
    }

    @Test
    public void qualitySwitchResumesAtTheSamePlaceScaleCyclesAndPictureRotates() {
        PlayActivity activity = play(video("a.mp4"), 0);
        SampleVideo player = activity.findViewById(R.id.play_video);
        // With this two-entry list, 标清 is row 0 and 高清 is row 1 in the quality dialog opened
        // below.
        player.setUp(Arrays.asList(new SwitchVideoModel("标清", video("sd.mp4")), new SwitchVideoModel("高清", video("hd.mp4"))), true, "t");
        player.startPlayLogic();
        idle(5000);
        int position = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();

        player.findViewById(R.id.switchSize).performClick();
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Choosing the entry that is already playing is answered with a toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("已经是 标清", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.switchSize).performClick();
        // The dialog is opened anew, so its list is looked up again; populateItems gives it child
        // views so that getChildAt(1) is not null.
        list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(600);
        assertEquals("高清", ((TextView) player.findViewById(R.id.switchSize)).getText().toString());
        // After the switch, playback resumes no earlier than where the old source stood.
        assertTrue(GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() >= position);

        TextView scale = player.findViewById(R.id.moreScale);
        scale.performClick();
        assertEquals("16:9", scale.getText().toString());
        assertEquals(GSYVideoType.SCREEN_TYPE_16_9, GSYVideoType.getShowType());
        // Three clicks in all bring the label from 16:9 back to 默认比例, so the scale choices go
        // round.
        scale.performClick();
        scale.performClick();
        assertEquals("默认比例", scale.getText().toString());

        View picture = ((ViewGroup) player.findViewById(R.id.surface_container)).getChildAt(0);
        player.findViewById(R.id.change_rotate).performClick();
        assertEquals(90f, picture.getRotation(), 0);
        // One click gives 90 degrees and four clicks in all give 0 again, so rotation wraps at a
        // full turn.
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.change_rotate).performClick();
        }
        assertEquals(0f, picture.getRotation(), 0);
    }

    @Test
    public void downloadsTheVideoWithProgressAndARecordAndDeletesItAfterConfirming() throws Exception {
        BackEnd backEnd = BackEnd.start();
        // 200000 bytes of one value give the saved file a known length to compare against.
        byte[] data = new byte[200000];
        Arrays.fill(data, (byte) 7);
        backEnd.put("videos/k2.mp4", data);
        PlayActivity activity = play(video("a.mp4"), 0);
        SampleVideo.initVideo(activity);
        SampleVideo player = activity.findViewById(R.id.play_video);
        player.setUrl(backEnd.url("videos/k2.mp4"));
        player.setKnowledgeID("k2");
        View download = player.findViewById(R.id.downLoad);
        View delete = player.findViewById(R.id.downLoaded);
        assertEquals(View.VISIBLE, download.getVisibility());

        // A download that ends after the view moved to another id leaves that id's record alone.
        DbUtils db = SqlDBUtils.getInstance(activity).getDb();
        // A k3 record with path p3 exists beforehand, so the test can see whether the finished k2
        // download writes into it.
        db.save(new DownloadInfo("k3", "u3", "p3"));
        download.performClick();
        // The id changes while the k2 download is still under way, and the wait then follows k2's
        // own record until it reaches SUCCESS.
        player.setKnowledgeID("k3");
        Looping.until(() -> db.<DownloadInfo>findFirst(Selector.from(DownloadInfo.class).where("videoMD5", "=", "k2"))
                .getState() == com.lidroid.xutils.http.HttpHandler.State.SUCCESS);
        assertEquals("p3", player.getInfo().getFileSavePath());
        player.setKnowledgeID("k2");
        // Back on k2, the view picks up the finished record and swaps the download button for the
        // delete one.
        Looping.until(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, download.getVisibility());
        DownloadInfo info = player.getInfo();
        assertEquals(com.lidroid.xutils.http.HttpHandler.State.SUCCESS, info.getState());
        File saved = new File(info.getFileSavePath());
        // The file is named by the knowledge id and stored under SampleVideo.FilePathDES.
        assertEquals(new File(SampleVideo.FilePathDES, "k2").getAbsolutePath(), saved.getAbsolutePath());
        assertEquals(200000, saved.length());


        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the file in place; only the confirm button deletes it
        // and brings the download button back.
        confirm.findViewById(R.id.dl_Btn_quxiao).performClick();
        assertTrue(saved.exists());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_Btn_queding).performClick();
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }
}
