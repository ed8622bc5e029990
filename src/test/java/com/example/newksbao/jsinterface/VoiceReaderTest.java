/*
 * Exercises the voice reading screen against knowledge served by the local back end. Each test
 * opens YuYinActivity afresh, waits until its current page has a sentence list, and then drives
 * paging, scrolling, the read button, the settings dialog and the practice link. The speech engine
 * has no licence here, so reading is seen only through the error it logs. Engine settings are read
 * back from the synthesizer singleton by reflection.
 */
package com.example.newksbao.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackEnd;

import com.baidu.tts.client.SpeechSynthesizer;
import com.example.newksbao.Looping;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.YuYinBeanConfigBean;
import com.example.newksbao.fragment.YuYinFragment;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.yingsoft.yixuesanji.Activity.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VoiceReaderTest {
    private BackEnd backEnd;

    @Before
    public void knowledge() throws Exception {
        backEnd = BackEnd.start();
        // Two knowledge items give two pages. The first item's text holds three sentences
        // separated by &#10;, which become three list rows. Both items carry chapter 7, which the
        // practice link passes on.
        backEnd.put("api/yuyin/knowledge", "{\"status\":200,\"data\":{\"knowledge\":["
                + "{\"knowledgeID\":\"11\",\"materialCptID\":\"7\",\"knowledgeText\":\"心脏有四个腔&#10;左心室最厚&#10;右心房接收静脉血\"},"
                + "{\"knowledgeID\":\"12\",\"materialCptID\":\"7\",\"knowledgeText\":\"肺有五叶\"}]}}");
    }

    /**
     * Replaced by each call to open(), so it always refers to the latest activity opened.
     */
    private ActivityController<YuYinActivity> controller;

    private YuYinActivity open() throws Exception {
        controller = Robolectric.buildActivity(YuYinActivity.class).setup();
        YuYinActivity activity = controller.get();
        // The fragment and its list appear only after loading, so open() waits for both and then
        // idles the looper to run whatever is still posted.
        Looping.until(() -> activity.curFragment != null && activity.curFragment.getList() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static String engineParam(String key) throws Exception {
        // params is private, so it is opened by reflection; the keys passed in are the
        // synthesizer's own constants.
        Field field = SpeechSynthesizer.class.getDeclaredField("params");
        field.setAccessible(true);
        return ((Map<String, String>) field.get(SpeechSynthesizer.getInstance())).get(key);
    }

    @Test
    public void knowledgeListBecomesPagesOfSentencesWithTheirLabel() throws Exception {
        YuYinActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.pager_yuyin);
        assertEquals(2, pager.getAdapter().getCount());
        ListView sentences = activity.curFragment.getList();
        assertEquals(3, sentences.getAdapter().getCount());
        assertEquals("左心室最厚", sentences.getAdapter().getItem(1));
        View page = (View) sentences.getParent();
        assertEquals("1/2", ((TextView) page.findViewById(R.id.yuyin_tvpage)).getText().toString());

        // After a fling, reading goes on from the row where the list came to rest.
        YuYinFragment first = activity.curFragment;
        // Trace: a touch scroll starts at row 0, then a fling settles with row 2 as the first of
        // one visible row out of 3, then the list goes IDLE; the reader picks up at row 2.
        first.onScrollStateChanged(sentences, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        first.onScroll(sentences, 0, 3, 3);
        first.onScrollStateChanged(sentences, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        first.onScroll(sentences, 2, 1, 3);
        first.onScrollStateChanged(sentences, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.readIndex);
    }

    @Test
    public void readingIsRefusedForWantOfALicenceAndTheButtonGoesBackToIdle() throws Exception {
        YuYinActivity activity = open();
        // The read button is reached by position, as the third child of the main layout.
        View button = ((ViewGroup) activity.findViewById(R.id.rl_main_parent)).getChildAt(2);
        ShadowLog.clear();
        button.performClick();
        Looping.until(() -> !ShadowLog.getLogsForTag("err").isEmpty() && !activity.isRead);
        // The message logged under the tag err is the engine's refusal, and the button's image is
        // back to R.drawable.up.
        assertEquals("(-10)engine not authorized", ShadowLog.getLogsForTag("err").get(0).msg);
        assertEquals(R.drawable.up, shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsChangeVoiceAndSpeedWhichAreSavedAndAppliedNextTime() throws Exception {
        YuYinActivity activity = open();
        View button = ((ViewGroup) activity.findViewById(R.id.rl_main_parent)).getChildAt(2);
        // With isRead already true, the same button opens the settings dialog instead of starting
        // to read.
        activity.isRead = true;
        button.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rd_man)).setChecked(true);
        SeekBar speed = dialog.findViewById(R.id.seek_speech);
        speed.setProgress(8);
        // setProgress does not call onStopTrackingTouch, so the test calls it by hand; the saved
        // config is checked right after, so saving has happened by then.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        YuYinBeanConfigBean saved = SharedPreferencesUtils.getObject(activity, Api.YUCONFIG, YuYinBeanConfigBean.class);
        assertEquals(1, saved.getVoice());
        assertEquals(8, saved.getSpeed());

        // Opening a new activity applies the saved voice 1 and speed 8 to the engine, which stores
        // them as strings.
        open();
        assertEquals("1", engineParam(SpeechSynthesizer.v));
        assertEquals("8", engineParam(SpeechSynthesizer.i));
    }

    @Test
    public void practiceOpensTheExamPageForTheKnowledgeAndBackFinishes() throws Exception {
        YuYinActivity activity = open();
        View page = (View) activity.curFragment.getList().getParent();
        page.findViewById(R.id.btn_lianxi).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The extras come from the first knowledge item: knowledgeID 11 and materialCptID 7.
        assertEquals("11", started.getStringExtra("knowledgeID"));
        assertEquals("7", started.getStringExtra("chapterID"));
        YuWebViewActivity exam = Robolectric.buildActivity(YuWebViewActivity.class, started).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) exam.findViewById(R.id.yuyin_webview));
        assertEquals(backEnd.url("html/doExam.html?fromUrl=knowledgeVideoPlayer.html&knowledgeID=11&chapterID=7"), web.getLastLoadedUrl());

        activity.findViewById(R.id.image_doBack).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.isRead);
        ViewGroup parent = activity.findViewById(R.id.rl_main_parent);
        int children = parent.getChildCount();
        // Destroying the activity takes one view out of the main layout, and a fresh open() puts
        // the read button back, built on the new activity's context.
        controller.pause().stop().destroy();
        assertEquals(children - 1, parent.getChildCount());
        YuYinActivity next = open();
        assertSame(next, ((ViewGroup) next.findViewById(R.id.rl_main_parent)).getChildAt(2).getContext());
    }
}
