/*
 * Connects the playback screen's widgets to a player object and keeps them in step with playback.
 * The constructor looks up every widget in rootView once. It registers the player as the click,
 * seek-bar and radio-group listener, so user input goes out to the player. Callers push time,
 * progress, speed, chat counts, slide images and drawings back in through the public methods. Most
 * display methods write both the portrait and the landscape copy of a control, so the bar that
 * becomes visible after rotation already shows current values. Drawing, image and clearing calls
 * go to the native view, and PPT scrolling goes to the scroll view.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

import com.sdk.res.AppResIds;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放控制界面Presenter
 */
public class DefPlaybackPlayerPresenter {

    private Context                 mContext;
    private ViewGroup               rootView; // 根布局
    /**
     * Receives every listener callback registered in initView, so its type must implement
     * View.OnClickListener, SeekBar.OnSeekBarChangeListener and
     * RadioGroup.OnCheckedChangeListener.
     */
    private DefPlaybackPlayer       player;

    // 自定义视图
    private DuobeiNativeView        duobeiNativeView;
    /**
     * Only pptScroll moves this view vertically; nothing else here touches it.
     */
    private JYScrollView            jyScrollView;

    private RelativeLayout          portraitNaviLayout;
    private Button                  portraitBackBtn;
    private RelativeLayout          landscapeNaviLayout;
    private ImageButton             landscapeBackBtn;
    private RelativeLayout          pptLayout;
    private RelativeLayout          portraitPlaybackControlLayout;
    private ImageButton             portraitControlBtn;

    /**
     * The portrait* and landscape* fields come in pairs showing the same state, and
     * onConfigurationChanged decides which of each pair is visible.
     */
    private ImageButton             portraitFullScreenBtn;
    private SeekBar                 portraitSeekbar;
    private TextView                portraitCurrentTimeText;
    private TextView                portraitTotalTimeText;
    private TextView                portraitPlaybackSpeedBtn;
    private RelativeLayout          landscapePlaybackControlLayout;
    private ImageButton             landscapeControlBtn;
    private TextView                landscapeCurrentTimeText;
    private ImageButton             landscapeFullScreenBtn;
    private TextView                landscapePlaybackSpeedBtn;
    private TextView                landscapeTotalTimeText;
    private SeekBar                 landscapeSeekbar;
    private RelativeLayout          chatLayout;
    private RadioButton             allMsgBtn;
    private RadioButton             teacherMsgBtn;
    private RadioGroup              chatGroup;
    private ListView                chatList;
    private TextView                landscapeCourseTitleText;


    public DefPlaybackPlayerPresenter(Context context, ViewGroup rootView, DefPlaybackPlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        // Must run before any other method, since every method dereferences fields set here;
        // findViewById returns null for an id missing from rootView, which would fail here or on a
        // later call.
        initView();
    }

    private void initView() {
        // Each cast assumes the layout's widget type; a mismatch throws ClassCastException during
        // construction.
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.portraitNaviLayout); // 竖屏顶部
        portraitBackBtn = (Button) rootView.findViewById(AppResIds.ViewIds.portraitBackBtn);
        portraitBackBtn.setOnClickListener(player);
        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.landscapeNaviLayout);
        landscapeBackBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscapeBackBtn);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscapeCourseTitleText);
        pptLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.pptLayout);
        jyScrollView = (JYScrollView) rootView.findViewById(AppResIds.ViewIds.jyScrollView);
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobeiNativeView);
        duobeiNativeView.setOnClickListener(player);
        portraitPlaybackControlLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.portraitPlaybackControlLayout);
        portraitControlBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.portraitControlBtn);
        portraitControlBtn.setOnClickListener(player);
        portraitFullScreenBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.portraitFullScreenBtn);
        portraitFullScreenBtn.setOnClickListener(player);
        portraitSeekbar = (SeekBar) rootView.findViewById(AppResIds.ViewIds.portraitSeekbar);
        portraitSeekbar.setOnSeekBarChangeListener(player);
        portraitCurrentTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.portraitCurrentTimeText);
        // Time labels show "00:00" until setTotalTime, initPlayer, currentTime or setCurrentTime
        // replace them.
        portraitCurrentTimeText.setText("00:00");
        portraitTotalTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.portraitTotalTimeText);
        portraitTotalTimeText.setText("00:00");
        portraitPlaybackSpeedBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.portraitPlaybackSpeedBtn);
        portraitPlaybackSpeedBtn.setOnClickListener(player);
        landscapePlaybackControlLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.landscapePlaybackControlLayout);
        landscapeControlBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscapeControlBtn);
        landscapeControlBtn.setOnClickListener(player);
        landscapeCurrentTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscapeCurrentTimeText);
        landscapeCurrentTimeText.setText("00:00");
        landscapeFullScreenBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscapeFullScreenBtn);
        landscapeFullScreenBtn.setOnClickListener(player);
        landscapePlaybackSpeedBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.landscapePlaybackSpeedBtn);
        landscapePlaybackSpeedBtn.setOnClickListener(player);
        landscapeTotalTimeText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscapeTotalTimeText);
        landscapeTotalTimeText.setText("00:00");
        landscapeSeekbar = (SeekBar) rootView.findViewById(AppResIds.ViewIds.landscapeSeekbar);
        landscapeSeekbar.setOnSeekBarChangeListener(player);
        chatLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.chatLayout);
        allMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.allMsgBtn);
        teacherMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.teacherMsgBtn);
        chatGroup = (RadioGroup) rootView.findViewById(AppResIds.ViewIds.chatGroup);
        chatGroup.setOnCheckedChangeListener(player);
        chatList = (ListView) rootView.findViewById(AppResIds.ViewIds.chatList);
    }

    

    public void changePlayState(Context context) {

    }

    public void drawclean() {

        duobeiNativeView.clearCanvas();
    }

    /**
     * The string in duration goes to both current-time labels, and progress goes to both seek
     * bars, in the units of each SeekBar's max.
     */
    public void currentTime(String duration, int progress) {

        landscapeCurrentTimeText.setText(duration);
        portraitCurrentTimeText.setText(duration);
        portraitSeekbar.setProgress(progress);
        landscapeSeekbar.setProgress(progress);
    }

    public void drawLine(ArrayList<DrawPointBean> pointBeans) {

        // Lines drawn through this method are always red, whatever the caller wants.
        duobeiNativeView.drawLine(pointBeans, Color.RED);
    }

    public void presentationDrawLine(ArrayList pointBeans, int type) {

        // The int type is passed where drawLine passes a colour, and the raw ArrayList is passed
        // on unchecked.
        duobeiNativeView.drawLine(pointBeans, type);
    }

    public void slideChange(int index, String url) {

        // Strokes from the previous slide are cleared first, so they do not stay over the new
        // image; Uri.parse throws NullPointerException for a null url.
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    public void pptChanged(int index, String url) {

        // Same steps as slideChange: clear the canvas, then load the image from url.
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    public void playFinish() {

        duobeiNativeView.clearCanvas();
        // Removes the slide image and rewinds both seek bars to 0; the time labels keep their last
        // text.
        duobeiNativeView.setImageURI((Uri) null);
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    public void clear() {

    }

    public void draw(List<DrawObj> tempList2) {

        // The whole list is handed to the native view in one call.
        duobeiNativeView.draw(tempList2);
    }

    public void drawText(DrawTextBean drawTextBean) {

        duobeiNativeView.drawText(drawTextBean);
    }

    public void presentationDrawText(DrawTextBean drawTextBean) {

        duobeiNativeView.drawText(drawTextBean);
    }

    public void presentationSlideChanged(int slideIndex) {

        // Only clears annotations; the slide image is not changed here.
        duobeiNativeView.clearCanvas();
    }

    public void presentationClean() {

        duobeiNativeView.clearCanvas();
    }

    public void pptScroll(double d) {

        // Offset d is scaled by the view's measured width over 640, and the cast truncates.
        // Example: with width 1280 and d = 100, 100 * 1280 / 640 = 200 px down. Before layout the
        // measured width is 0, so the view scrolls to 0.
        jyScrollView.scrollTo(0, (int) (d * jyScrollView.getMeasuredWidth() / 640));
    }

    public void showBmpFrame(int frameIndex, Bitmap frame) {

    }

    public void hideBmpFrame(int frameIndex) {

    }

    public void setSeekProgress(int progress) {

        // Same progress update as currentTime but leaves the time labels alone.
        landscapeSeekbar.setProgress(progress);
        portraitSeekbar.setProgress(progress);
    }

    public void pause() {
        // Both orientation buttons get the paused background so they agree after rotation; play
        // sets the playing one.
        landscapeControlBtn.setBackgroundResource(AppResIds.Drawables.pausedControlBackground);
        portraitControlBtn.setBackgroundResource(AppResIds.Drawables.pausedControlBackground);
    }

    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        // Counts are supplied by the caller, not taken from the chat adapter. String.format uses
        // the default locale for %d.
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    public void setPlaybackSpeed(boolean isHighSpeed) {
        // Only two speed labels exist; any speed other than high is shown as the 1.0 label.
        if (isHighSpeed) {
            landscapePlaybackSpeedBtn.setText("1.5倍速");
            portraitPlaybackSpeedBtn.setText("1.5倍速");
        } else {
            landscapePlaybackSpeedBtn.setText("1.0倍速");
            portraitPlaybackSpeedBtn.setText("1.0倍速");
        }
    }

    public void play() {

        landscapeControlBtn.setBackgroundResource(AppResIds.Drawables.playingControlBackground);
        portraitControlBtn.setBackgroundResource(AppResIds.Drawables.playingControlBackground);
    }

    public void setInitImageURI(String initImagePath) {

        // Uri.parse throws NullPointerException on a null path.
        duobeiNativeView.setImageURI(Uri.parse(initImagePath));
    }

    public void initPlayer(String totalTime, String imagePath) {

        // Does the work of setTotalTime and setInitImageURI in one call.
        landscapeTotalTimeText.setText(totalTime);
        portraitTotalTimeText.setText(totalTime);
        duobeiNativeView.setImageURI(Uri.parse(imagePath));
    }

    public void setTotalTime(String totalTime) {

        portraitTotalTimeText.setText(totalTime);
        landscapeTotalTimeText.setText(totalTime);
    }

    public void setCurrentTime(String currentTime) {
        landscapeCurrentTimeText.setText(currentTime);
        portraitCurrentTimeText.setText(currentTime);
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Orientations other than landscape and portrait leave every view as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            // Landscape hides the portrait navigation, portrait controls and chat panel, and gives
            // the portrait full-screen button its landscape background.
            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.Drawables.landscapeFullScreenBackground);
            portraitPlaybackControlLayout.setVisibility(View.GONE);
            portraitPlaybackSpeedBtn.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapePlaybackControlLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);
            // Portrait reverses the landscape branch: the chat panel and portrait bars return, and
            // the landscape title and bars are hidden.
            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.Drawables.portraitFullScreenBackground);
            portraitPlaybackSpeedBtn.setVisibility(View.VISIBLE);
            portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only the control bar of the current orientation, as reported by
     * CommonUtils.getOrientation, true meaning portrait, so false selects the landscape layout. A bar that is INVISIBLE matches neither branch and is not toggled.
     */
    public void switchControlLayout(Context mContext2) {

        // Each call flips only the current orientation's bar, so the other bar keeps whatever
        // visibility it had.
        boolean orientation = CommonUtils.getOrientation(mContext2);
        if (!orientation) {
            if (landscapePlaybackControlLayout.getVisibility() == View.GONE) {
                landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (landscapePlaybackControlLayout.getVisibility() == View.VISIBLE) {

                landscapePlaybackControlLayout.setVisibility(View.GONE);
            }
        } else {
            if (portraitPlaybackControlLayout.getVisibility() == View.GONE) {

                portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (portraitPlaybackControlLayout.getVisibility() == View.VISIBLE) {

                portraitPlaybackControlLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        // The adapter supplies the chat rows; which filter the chat radio group selects is
        // reported to the player, not handled here.
        chatList.setAdapter(baseAdapter);
        
    }

    public void setCouseTitle(String courseTitle) {
        
        // A null title leaves the previous text; only the landscape title view shows the course
        // name.
        if(courseTitle != null){
            landscapeCourseTitleText.setText(courseTitle);
        }
    }

    public void initPresentation(int width, int height) {
        
    }

    public void pauseView() {

        // Delegates to clear.
        clear();
    }
    
    public DuobeiNativeView getDuobeiNativeView(){
        
        // Lets callers use the native view directly, bypassing the presenter's methods.
        return duobeiNativeView;
    }
}
