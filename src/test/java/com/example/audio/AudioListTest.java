/*
 * Exercises three list adapters under Robolectric, each given a freshly set-up UICheckNetWork
 * activity as its context. The record-list test feeds local audio paths and durations through a
 * Parmer, then drives row clicks and the main looper to follow one playback as it moves between
 * rows. The parmer helper must register each path with ShadowMediaPlayer first, or preparing it
 * would fail. The other tests check that a voice-text row is highlighted only when selected and
 * that a pager attaches the pages around its current one.
 */
package com.example.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newksbao.bean.Parmer;
import com.example.newksbao.view.UICheckNetWork;
import com.yingsoft.yixuesanji.Activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    private UICheckNetWork activity() {
        return Robolectric.buildActivity(UICheckNetWork.class).setup().get();
    }

    /**
     * Reads the varargs as path/time pairs, so an odd count throws on the missing time; row i/2
     * gets a remote URL numbered by i (0, 2, 4). Each path is registered with a 3000 ms duration
     * and no preparation delay so the adapter's player can prepare it.
     */
    private static Parmer parmer(String... localsAndTimes) {
        Parmer parmer = new Parmer();
        for (int i = 0; i < localsAndTimes.length; i += 2) {
            parmer.getAudios().add("http://server/" + i);
            parmer.getAudiosLocal().add(localsAndTimes[i]);
            parmer.getTime().add(localsAndTimes[i + 1]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localsAndTimes[i]), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        return parmer;
    }

    @Test
    public void recordListShowsDurationsAndPlaysOrStopsARowButNotWhileRecording() {
        RecordListAdapter adapter = new RecordListAdapter(activity());
        // Times are seconds as text: 45 stays 45'', 125 becomes 2' 5'' (2 × 60 + 5), and 09 loses
        // its leading zero, as the three assertions below expect.
        adapter.setParmer(parmer("/a.amr", "45", "/b.amr", "125", "/c.amr", "09"));
        assertEquals(3, adapter.getCount());
        FrameLayout parent = new FrameLayout(adapter.context);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("45''", ((TextView) first.findViewById(R.id.tv_clearData)).getText().toString());
        assertEquals("2' 5''", ((TextView) second.findViewById(R.id.tv_clearData)).getText().toString());
        assertEquals("9''", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.tv_clearData)).getText().toString());

        // With recording on, a click only raises the toast and leaves playback untouched.
        adapter.setRecording(true);
        first.performClick();
        assertEquals("请录音完成后播放", ShadowToast.getTextOfLatestToast());

        adapter.setRecording(false);
        first.performClick();
        // Preparation and start are delivered through the main looper, so it is drained before the
        // playing flag and the animation are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.playing);
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_audio).getVisibility());
        AnimationDrawable firstAnimation = (AnimationDrawable) ((ImageView) first.findViewById(R.id.start_audio)).getDrawable();
        assertTrue(firstAnimation.isRunning());

        // another row: the first row's animation stops, the second one plays
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Besides the stopped animation, the first row must show its static img_audio icon again.
        assertTrue(!firstAnimation.isRunning());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_audio).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) second.findViewById(R.id.start_audio)).getDrawable()).isRunning());

        // the same row again stops it
        second.performClick();
        // No looper drain is needed here: a second click on the playing row clears the flag and
        // hides start_audio at once.
        assertTrue(!adapter.playing);
        assertEquals(View.GONE, second.findViewById(R.id.start_audio).getVisibility());
    }

    @Test
    public void voiceTextHighlightsItsSelectedRow() {
        VoiceTextAdapter adapter = new VoiceTextAdapter(activity(), new String[]{"一", "二", "三"});
        SpannableString highlight = new SpannableString("二");
        highlight.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
        adapter.setHighlightText(highlight);
        // The highlight and the selected index are set before getView, so row 1 is built with the
        // span.
        adapter.setSelectedIndex(1);
        FrameLayout parent = new FrameLayout(activity());
        View row = adapter.getView(1, null, parent);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_yuyin)).getText();
        assertEquals(1, text.getSpans(0, 1, ForegroundColorSpan.class).length);
        // Passing row as convertView checks that a reused view is rewritten with row 2's plain
        // text rather than keeping the highlighted one.
        View recycled = adapter.getView(2, row, parent);
        assertEquals("三", ((TextView) recycled.findViewById(R.id.tv_yuyin)).getText().toString());
    }

    @Test
    public void pagerShowsOneImagePerPage() {
        UICheckNetWork activity = activity();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        Drawable[] images = {new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3)};
        pager.setAdapter(new PagerImageAdapter(activity, images));
        shadowOf(Looper.getMainLooper()).idle();
        // With ViewPager's default off-screen limit of one page, moving to item 2 keeps pages 1
        // and 2 attached; the drain after it lets the pager add them.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<Drawable> shown = new ArrayList<Drawable>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((ImageView) pager.getChildAt(i).findViewById(R.id.imageId)).getDrawable());
        }
        assertTrue(shown.toString(), shown.contains(images[2]) && shown.contains(images[1]));
    }
}
