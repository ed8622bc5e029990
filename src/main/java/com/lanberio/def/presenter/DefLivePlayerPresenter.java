/*
 * Binds the live-class screen's views from the given root layout and turns calls from
 * DefLivePlayer into changes on those views. The constructor looks up each view once and registers
 * the player as click, text-change, radio-group and canvas client listener, so user events flow to
 * the player, which then calls back into this presenter. Whiteboard strokes, text and slide images
 * go to the DuobeiNativeView canvas, and camera frames go to teacherImg or studentImg depending on
 * pid. Chat counts, chat input state and orientation are handled by toggling visibility, text and
 * backgrounds. Every method touches views, so all must run on the UI thread.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.resources.AppResIds;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.VideoSize;
import com.lanberio.def.widget.DefLivePlayer;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.MySufaceView;

import java.util.ArrayList;

public class DefLivePlayerPresenter {
    private Context mContext;

    private ViewGroup rootView;

    /**
     * Passed to every listener registration in initView, so it must implement each listener type
     * it is registered as.
     */
    private DefLivePlayer player;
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
     * 切换到观看视频界面
     */
    private ImageButton chatSwitchBtn;
    /**
     * 聊天容器
     */
    private RelativeLayout chatLayout;
    private RadioButton allMsgBtn;
    private RadioButton teacherMsgBtn;
    private RadioGroup chatGroup;
    private ListView chatList;

    /**
     * 教师端视频
     */
    private JYVideoView teacherImg;
    /**
     * Target for raw pixel frames in showBmpSuf; it is looked up in initView and has no setter.
     */
    private MySufaceView mysufaceview;
    /**
     * Assigned only by setVideoView, so it stays null until that is called, and frames for other
     * pids are dropped until then.
     */
    private JYVideoView studentImg;
    /**
     * Set only through setSurfaceView and read only by getSurfaceView; no drawing method here uses
     * it.
     */
    private SurfaceView mSurfaceView;

    private DuobeiNativeView duobeiNativeView;
    /**
     * 滚动
     */
    private JYScrollView jyScrollView;

    /**
     * 消息输入布局
     */
    private RelativeLayout messageInputLayout;
    private EditText msgEdit;
    private TextView msgCancelBtn;
    private TextView msgSendBtn;
    private CheckBox inputTypeChangeCB;

    /**
     * Shown on every switch to portrait, and toggled together with the landscape bar by
     * hidenCommonStatu.
     */
    private RelativeLayout rlportraitfullScreen;

    private RelativeLayout root;


    /**
     * initView runs last, after player is stored, because each listener registration passes
     * player; called earlier it would register null listeners.
     */
    public DefLivePlayerPresenter(Context context, ViewGroup view, DefLivePlayer player) {
        super();
        mContext = context;
        rootView = view;
        this.player = player;
        initView();
    }

    /**
     * Every id must exist in rootView with the cast type, otherwise the cast fails, or a null
     * result throws at its first listener call. Because the method is public, calling it again
     * after setVideoView replaces teacherImg with the layout's view, while studentImg keeps the
     * injected one.
     */
    public void initView() {
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.portrait_navi_layout);
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(AppResIds.ViewIds.duobei_native_view);
        duobeiNativeView.setClientCallback(player);
        duobeiNativeView.setOnClickListener(player);
        jyScrollView = (JYScrollView) rootView.findViewById(AppResIds.ViewIds.jy_scroll_view);

        portraitBackBtn = (Button) rootView.findViewById(AppResIds.ViewIds.portrait_back_btn);
        portraitBackBtn.setOnClickListener(player);

        portraitFullScreenBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.portrait_full_screen_btn);
        portraitFullScreenBtn.setOnClickListener(player);

        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.landscape_navi_layout);
        landscapeBackBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.landscape_back_btn);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(AppResIds.ViewIds.landscape_course_title_text);

        chatLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.all_msg_btn);
        teacherMsgBtn = (RadioButton) rootView.findViewById(AppResIds.ViewIds.teacher_msg_btn);
        chatGroup = (RadioGroup) rootView.findViewById(AppResIds.ViewIds.chat_group);
        chatGroup.setOnCheckedChangeListener(player);

        chatList = (ListView) rootView.findViewById(AppResIds.ViewIds.chat_list);

        chatSwitchBtn = (ImageButton) rootView.findViewById(AppResIds.ViewIds.chat_switch_btn);
        chatSwitchBtn.setOnClickListener(player);

        teacherImg = (JYVideoView) rootView.findViewById(AppResIds.ViewIds.teacher_img);

        mysufaceview = (MySufaceView) rootView.findViewById(AppResIds.ViewIds.my_surface_view);


        messageInputLayout = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.message_input_layout);

        msgEdit = (EditText) rootView.findViewById(AppResIds.ViewIds.msg_edit);
        msgEdit.addTextChangedListener(player);
        msgCancelBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.msg_cancel_btn);
        msgCancelBtn.setOnClickListener(player);
        msgSendBtn = (TextView) rootView.findViewById(AppResIds.ViewIds.msg_send_btn);
        msgSendBtn.setOnClickListener(player);
        inputTypeChangeCB = (CheckBox) rootView.findViewById(AppResIds.ViewIds.input_type_change_cb);
        // The input-type toggle is looked up but hidden, and it gets no listener.
        inputTypeChangeCB.setVisibility(View.GONE);

        rlportraitfullScreen = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.rl_portrait_full_screen);

        root = (RelativeLayout) rootView.findViewById(AppResIds.ViewIds.root);


        // Taps on the root layout are also forwarded to the player.
        root.setOnClickListener(player);
    }

    /**
     * Replaces the teacher view found in the layout and supplies the only student view. Either
     * argument may be null, in which case showBmpFrame, hideBmpFrame and clear skip that side.
     */
    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg){
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    public void setSurfaceView(SurfaceView surfaceView){
        this.mSurfaceView = surfaceView;
    }

    /**
     * 画线
     *
     * @param points 画线数据
     * @param color  颜色
     */
    public void presentationDrawLine(ArrayList points, int color) {
        // Unlike drawLine, the caller chooses the colour; the raw point list is passed on
        // unchecked.
        duobeiNativeView.drawLine(points, color);
    }

    /**
     * 画文字
     *
     * @param bean 画文字数据
     */
    public void presentationDrawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    /**
     * 切换翻页/pdf再次打开
     */
    public void presentationSlideChanged() {
        // Has the same effect as presentationClean; a new slide image arrives separately through
        // imageLoadSuccess.
        duobeiNativeView.clearCanvas();
    }

    /**
     * 清屏
     */
    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * 教师端、学生端显示视频截图
     */
    public void showBmpFrame(int pid, Bitmap bmp) {
        // pid -1 selects the teacher view; every other pid, including 0, goes to the student view.
        // If the target view is null, the frame is dropped.
        if (pid == -1) {//摄像头视频
            if (teacherImg != null) {
                // Visibility is changed only on the first frame after a hide, so later frames just
                // swap the bitmap.
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                teacherImg.setImageBitmap(bmp);
            }
        } else {//其他人视频
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                studentImg.setImageBitmap(bmp);
            }
        }

    }


    public void showBmpSuf(int pid, VideoSize bmp) {
        // Only pid -1 is drawn; other pids, a null frame or a missing view return without effect.
        if (pid == -1 && bmp != null && mysufaceview != null) {
            // CreateBitmap runs before setPixel, and both get the same pixel array, width and
            // height from the frame.
            mysufaceview.CreateBitmap(bmp.getPiexs(), bmp.getWidth(), bmp.getHeight());

            mysufaceview.setPixel(bmp.getPiexs(), bmp.getWidth(), bmp.getHeight());

        }
    }

    /**
     * 显示yuv视频预览帧
     */
    public void showYUVFrame(int pid, byte[] yData, byte[] uData, byte[] vData, int w, int h) {
    }

    /**
     * 隐藏视频截图
     */
    public void hideBmpFrame(int pid) {
        // Acts only on a view that is currently visible. The teacher side also recycles its bitmap
        // and drops its drawing cache, while the student side only detaches the image and hides
        // it.
        if (pid == -1) {
            if (teacherImg != null) {
                if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
                    // The bitmap is recycled while the view still holds it, then cleared.
                    recycleImageView(teacherImg);
                    teacherImg.setImageBitmap(null);
                    teacherImg.setVisibility(View.GONE);
                    teacherImg.destroyDrawingCache();
                }
            }
        } else {
            if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
                studentImg.setImageBitmap(null);
                studentImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only on a JYVideoView showing a BitmapDrawable whose bitmap is not yet recycled;
     * anything else, including null, is a no-op. The view is detached from the bitmap before
     * recycle, so it no longer draws from it.
     */
    public static void recycleImageView(View view) {
        if(view!=null){
            if (view instanceof JYVideoView){
                Drawable d = ((JYVideoView) view).getDrawable();
                if (d instanceof BitmapDrawable) {

                    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    // The isRecycled check makes a second call on the same bitmap a no-op.
                    if (b != null && !b.isRecycled()) {
                        ((JYVideoView) view).setImageBitmap(null);
                        b.recycle();
                    }
                }
            }

        }

        }

    /**
     * 隐藏yuv视频
     */
    public void hideYUVFrame(int pid) {
    }

    /**
     * 图片下载成功显示图片
     */
    public void imageLoadSuccess(Bitmap bmp) {
        // Sets the downloaded slide bitmap as the canvas image without clearing strokes here.
        duobeiNativeView.setImageBitmap(bmp);
    }

    /**
     * The vertical offset is pptscroll scaled by the view's measured width over 640: a width of
     * 1080 and pptscroll 320 give 1080*320/640 = 540. The double is truncated toward zero. Before
     * layout the measured width is 0, so the view scrolls to the top.
     */
    public void pptScroll(double pptscroll) {
        //滚动计算
        jyScrollView.scrollTo(0, (int) ((jyScrollView.getMeasuredWidth() * pptscroll) / 640));
    }

    /**
     * 清除视频流图像
     */
    public void clear() {
        // Only removes the images; unlike hideBmpFrame, it leaves visibility as it is and recycles
        // no bitmap.
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }

    public JYVideoView getTeacherImg(){
        return teacherImg;
    }

    public JYVideoView getStudentImg(){
        return studentImg;
    }

    public SurfaceView getSurfaceView(){
        return mSurfaceView;
    }


    public void drawLine(ArrayList<DrawPointBean> points) {
        // Always draws in red, unlike presentationDrawLine.
        duobeiNativeView.drawLine(points, Color.RED);

    }

    public void drawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void setAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);

    }

    /**
     * A null title is ignored and keeps the old text, while an empty string clears it.
     */
    public void setCouseTitle(String title) {
        if (title != null) {
            landscapeCourseTitleText.setText(title);
        }

    }

    public void updateChatCount(int all, int teacher) {
        // For example, all 12 and teacher 3 produce 全部聊天记录(12) and 只看老师(3).
        allMsgBtn.setText(String.format("全部聊天记录(%d)", all));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacher));
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Orientation values other than landscape and portrait change nothing.
        // rlportraitfullScreen is shown only in the portrait branch; the landscape branch leaves
        // it to hidenCommonStatu.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.MipmapIds.landscape_full_screen_icon);
            chatLayout.setVisibility(View.GONE);
            chatSwitchBtn.setVisibility(View.GONE);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);
            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(AppResIds.MipmapIds.portrait_full_screen_icon);
            chatLayout.setVisibility(View.VISIBLE);
            chatSwitchBtn.setVisibility(View.VISIBLE);
            rlportraitfullScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开聊天输入界面,隐藏切换到观看界面的按钮
     */
    public void openChatInput() {
        // INVISIBLE keeps the chat area's layout space while the input panel is shown.
        // hideChatInput reverses all three changes and also clears the draft.
        chatLayout.setVisibility(View.INVISIBLE);
        messageInputLayout.setVisibility(View.VISIBLE);
        chatSwitchBtn.setVisibility(View.GONE);
    }

    /**
     * 隐藏聊天输入界面并显示到切换到观看界面的按钮
     */
    public void hideChatInput() {
        chatSwitchBtn.setVisibility(View.VISIBLE);
        msgEdit.setText("");
        chatLayout.setVisibility(View.VISIBLE);
        messageInputLayout.setVisibility(View.GONE);
    }

    /**
     * @return 去掉空格后的输入内容
     */
    public String getMessage() {
        // Every ASCII space is removed, not only those at the ends: "  hi there " becomes
        // "hithere". Tabs and other whitespace remain, and empty text gives "".
        return TextUtils.isEmpty(msgEdit.getText()) ? "" : msgEdit.getText().toString().replace(" ", "");
    }

    /**
     * 设置发送是否可点击
     *
     * @param enable 是否可点击
     */
    public void setSendEnable(boolean enable) {
        // Only the background drawable changes; the view's enabled state and click listener are
        // not touched.
        if (enable)
            msgSendBtn.setBackgroundResource(AppResIds.DrawableIds.send_enabled_bg);
        else
            msgSendBtn.setBackgroundResource(AppResIds.DrawableIds.send_disabled_bg);
    }

    /**
     * 发送消息成功
     */
    public void sendMsgFinish() {
        // Clears the draft but leaves the input panel open; hideChatInput is what closes it.
        msgEdit.setText("");
    }

    /**
     * When b is true, both bars are shown whatever isfullScreen is. When b is false, the landscape
     * bar is always hidden, and rlportraitfullScreen is hidden only when isfullScreen is true.
     */
    public void hidenCommonStatu(boolean b, boolean isfullScreen) {
        if (b) {
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            rlportraitfullScreen.setVisibility(View.VISIBLE);

        } else {
            if (!isfullScreen) {//非全屏
                landscapeNaviLayout.setVisibility(View.GONE);
                rlportraitfullScreen.setVisibility(View.VISIBLE);
            } else {
                landscapeNaviLayout.setVisibility(View.GONE);
                rlportraitfullScreen.setVisibility(View.GONE);
            }
        }
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }

    /**
     * Replaces the canvas used by every draw method; the new view gets none of the callback or
     * click registration done in initView.
     */
    public void setDuobeiNativeView(DuobeiNativeView duobeiNativeView) {
        this.duobeiNativeView = duobeiNativeView;
    }
}
