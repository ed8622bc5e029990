/*
 * Binds the offline playback screen's views and mirrors player state onto them. The constructor
 * looks up each view and registers DefOfflinePlaybackPlayer as click, seek-bar and chat-tab
 * listener, so user input goes to the player, which calls back here. Those callbacks move
 * progress, swap the play/pause icons, set the speed labels and load slide images. Progress, time
 * and speed are written to both the portrait and the landscape bars, so whichever bar is shown is
 * current after a rotation. Slide images come from cache path strings parsed as URIs, and the
 * slide-change methods clear the strokes before loading a new image.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.resources.AppResIds;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefOfflinePlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

public class DefOfflinePlaybackPresenter {
    private Context mContext;

    private ViewGroup rootView;

    /**
     * Passed as click, seek-bar and radio-group listener, so it must implement all three.
     */
    private DefOfflinePlaybackPlayer player;
    /**
     * 竖屏导航栏
     */
    private RelativeLayout portraitNaviLayout;

    private Button portraitBackBtn;

    private ImageButton portraitFullScreenBtn;
    /**
     * 横屏导航栏
     */
    private RelativeLayout landscapeNaviLayout;

    private ImageButton landscapeBackBtn;

    private TextView landscapeCourseTitleText;
    /**
     * PPT容器
     */
    private RelativeLayout pptLayout;
    /**
     * 画布
     */
    private DuobeiNativeView duobeiNativeView;


    /**
     * 滚动
     */
    private JYScrollView jyScrollView;
    /**
     * 竖屏控制栏
     */
    private RelativeLayout portraitPlaybackControlLayout;

    private ImageButton portraitControlBtn;

    private SeekBar portraitSeekbar;

    private TextView portraitCurrentTimeText;

    private TextView portraitTotalTimeText;

    private TextView portraitPlaybackSpeedBtn;
    /**
     * 横屏控制栏
     */
    private RelativeLayout landscapePlaybackControlLayout;

    private ImageButton landscapeControlBtn;

    private TextView landscapeCurrentTimeText;

    private ImageButton landscapeFullScreenBtn;

    private TextView landscapePlaybackSpeedBtn;

    private TextView landscapeTotalTimeText;

    private SeekBar landscapeSeekbar;
    /**
     * 聊天容器
     */
    private RelativeLayout chatLayout;
    private RadioButton allMsgBtn;
    private RadioButton teacherMsgBtn;
    private RadioGroup chatGroup;
    private ListView chatList;

    /**
     * initView runs after player is stored, so each listener is registered with the player and not
     * with null.
     */
    public DefOfflinePlaybackPresenter(Context context, ViewGroup view, DefOfflinePlaybackPlayer player) {
        super();
        mContext = context;
        rootView = view;
        this.player = player;
        initView();
    }

    /**
     * Each id must be present with the cast type, otherwise the cast fails or a missing view
     * throws at its first listener call. Unlike the live presenter, the canvas gets a click
     * listener but no client callback.
     */
    private void initView() {
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.portrait_navi_layout);
        portraitBackBtn = (Button) rootView.findViewById(AppResIds.ViewIds.portrait_back_btn);
        portraitBackBtn.setOnClickListener(player);
        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.landscape_navi_layout);
        landscapeBackBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscape_back_btn);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscape_course_title_text);
        pptLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.ppt_layout);
        jyScrollView = (JYScrollView) rootView.findViewById(AppResIds.ViewIds.jy_scroll_view);
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobei_native_view);
        duobeiNativeView.setOnClickListener(player);
        portraitPlaybackControlLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.portrait_playback_control_layout);
        portraitControlBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.portrait_control_btn);
        portraitControlBtn.setOnClickListener(player);
        portraitFullScreenBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.portrait_full_screen_btn);
        portraitFullScreenBtn.setOnClickListener(player);
        portraitSeekbar = (SeekBar) rootView.findViewById(AppResIds.ViewIds.portrait_seekbar);
        portraitSeekbar.setOnSeekBarChangeListener(player);
        portraitCurrentTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.portrait_current_time_text);
        portraitTotalTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.portrait_total_time_text);
        portraitPlaybackSpeedBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.portrait_playback_speed_btn);
        portraitPlaybackSpeedBtn.setOnClickListener(player);
        landscapePlaybackControlLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.landscape_playback_control_layout);
        landscapeControlBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscape_control_btn);
        landscapeControlBtn.setOnClickListener(player);
        landscapeCurrentTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscape_current_time_text);
        landscapeFullScreenBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscape_full_screen_btn);
        landscapeFullScreenBtn.setOnClickListener(player);
        landscapePlaybackSpeedBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.landscape_playback_speed_btn);
        landscapePlaybackSpeedBtn.setOnClickListener(player);
        landscapeTotalTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscape_total_time_text);
        landscapeSeekbar = (SeekBar) rootView.findViewById(AppResIds.ViewIds.landscape_seekbar);
        landscapeSeekbar.setOnSeekBarChangeListener(player);
        chatLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.all_msg_btn);
        teacherMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.teacher_msg_btn);
        chatGroup = (RadioGroup) rootView.findViewById(AppResIds.ViewIds.chat_group);
        chatGroup.setOnCheckedChangeListener(player);
        chatList = (ListView) rootView.findViewById(AppResIds.ViewIds.chat_list);
    }

    public void changePlayState(Context context){
    }

    public void drawclean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * Writes the same text and progress to both bars. SeekBar clamps progress to its range, and a
     * changed value calls the player's onProgressChanged with fromUser false, which lets the
     * player tell these updates apart from user drags.
     */
    public void currentTime(String time, int progres) {
        landscapeCurrentTimeText.setText(time);
        portraitCurrentTimeText.setText(time);
        portraitSeekbar.setProgress(progres);
        landscapeSeekbar.setProgress(progres);
    }

    /**
     * Strokes are always red.
     */
    public void drawLine(ArrayList<DrawPointBean> points) {
        duobeiNativeView.drawLine(points, Color.RED);

    }

    /**
     * Clears the strokes before loading the new image, so drawings from the previous slide are
     * removed; pptChanged does the same.
     */
    public void slideChange(String cachePath) {
        duobeiNativeView.clearCanvas();
        Uri uri = Uri.parse(cachePath);
        duobeiNativeView.setImageURI(uri);
    }

    public void pptChanged(String cachePath) {
        duobeiNativeView.clearCanvas();
        Uri uri = Uri.parse(cachePath);
        duobeiNativeView.setImageURI(uri);
    }

    /**
     * Also rewinds both seek bars to 0, which notifies the player with fromUser false. The time
     * texts and play button icons are left unchanged.
     */
    public void playFinish(String cachePath) {
        duobeiNativeView.clearCanvas();
        Uri uri = Uri.parse(cachePath);
        duobeiNativeView.setImageURI(uri);
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    /**
     * Hands a batch of drawing objects to the canvas without clearing it first.
     */
    public void draw(List<DrawObj> drawObjs) {
        duobeiNativeView.draw(drawObjs);
    }

    public void drawText(DrawTextBean drawText) {
        duobeiNativeView.drawText(drawText);
    }

    /**
     * Same as currentTime except that the time texts are not touched.
     */
    public void setSeekProgress(int progress) {
        landscapeSeekbar.setProgress(progress);
        portraitSeekbar.setProgress(progress);
    }

    /**
     * Both buttons are updated so the icon is right after a rotation; play() sets the other icon.
     */
    public void pause() {
        landscapeControlBtn.setBackgroundResource(AppResIds.MipmapIds.paused_icon);
        portraitControlBtn.setBackgroundResource(AppResIds.MipmapIds.paused_icon);
    }

    public void updateChatCount(int all, int teacher) {
        allMsgBtn.setText(String.format("全部聊天记录(%d)", all));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacher));
    }

    /**
     * Only two labels exist: true shows 1.5倍速 and false shows 1.0倍速.
     */
    public void setPlaybackSpeed(boolean is1point5rate) {
        if (is1point5rate) {
            landscapePlaybackSpeedBtn.setText("1.5倍速");
            portraitPlaybackSpeedBtn.setText("1.5倍速");
        }else {
            landscapePlaybackSpeedBtn.setText("1.0倍速");
            portraitPlaybackSpeedBtn.setText("1.0倍速");
        }
    }

    public void play() {
        landscapeControlBtn.setBackgroundResource(AppResIds.MipmapIds.playing_icon);
        portraitControlBtn.setBackgroundResource(AppResIds.MipmapIds.playing_icon);
    }

    /**
     * Loads the image without clearing the strokes first.
     */
    public void setInitImageURI(String cachePath) {
        duobeiNativeView.setImageURI(Uri.parse(cachePath));
    }

    /**
     * Combines setTotalTime and setInitImageURI; unlike slideChange, it does not clear the canvas
     * first.
     */
    public void initPlayer(String totalLengthTime, String cachePath) {
        landscapeTotalTimeText.setText(totalLengthTime);
        portraitTotalTimeText.setText(totalLengthTime);
        duobeiNativeView.setImageURI(Uri.parse(cachePath));
    }

    public void setTotalTime(String totalLengthTime) {
        portraitTotalTimeText.setText(totalLengthTime);
        landscapeTotalTimeText.setText(totalLengthTime);
    }

    public void setCurrentTime(String time) {
        landscapeCurrentTimeText.setText(time);
        portraitCurrentTimeText.setText(time);
    }

    /**
     * Orientation values other than landscape and portrait leave everything unchanged. The control
     * bar visibility set here is what switchControlLayout later toggles.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.MipmapIds.landscape_full_screen_icon);
            portraitPlaybackControlLayout.setVisibility(View.GONE);
            portraitPlaybackSpeedBtn.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
        }else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapePlaybackControlLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);
            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.MipmapIds.portrait_full_screen_icon);
            portraitPlaybackSpeedBtn.setVisibility(View.VISIBLE);
            portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CommonUtils.getOrientation true means portrait, so false selects the landscape bar. The toggle only swaps GONE and
     * VISIBLE, so an INVISIBLE bar stays as it is.
     */
    public void switchControlLayout(Context context) {
        // The other orientation's bar is not touched, so after a rotation it shows whatever
        // onConfigurationChanged set.
        if (!CommonUtils.getOrientation(context)){
            if (landscapePlaybackControlLayout.getVisibility() == View.GONE) {
                landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (landscapePlaybackControlLayout.getVisibility() == View.VISIBLE) {
                landscapePlaybackControlLayout.setVisibility(View.GONE);
            }
        }else {
            if (portraitPlaybackControlLayout.getVisibility() == View.GONE) {
                portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (portraitPlaybackControlLayout.getVisibility() == View.VISIBLE) {
                portraitPlaybackControlLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The presenter does nothing itself when the chat tab changes; chatGroup's check events go to
     * the player.
     */
    public void setAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);

    }

    /**
     * A null title keeps the previous text, and only the landscape title view is set.
     */
    public void setCouseTitle(String title) {
        if (title != null) {
            landscapeCourseTitleText.setText(title);
        }
    }
}
