/*
 * Extends the standard GSYVideoPlayer view with extra controls: a button that cycles the display
 * ratio, a button that rotates the picture in 90-degree steps, a dialog for switching between a
 * list of named sources, and a per-item download button backed by an xUtils database table.
 * Setting an id through setKnowledgeID looks up the matching DownloadInfo row and chooses which of
 * three download controls to show. A download click starts a transfer whose callbacks write back
 * to that row and refresh the same controls. The info field holds the last row read and is shared
 * by the refresh, delete and success paths. init must run first, since it creates the database
 * handle, the download manager and the view references that the other methods use.
 */
package com.example.newksbao.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.newksbao.gsyvideoplayer.video.model.SwitchVideoModel;
import com.example.newksbao.gsyvideoplayer.video.view.SwitchVideoTypeDialog;
import com.example.newksbao.service.EncryptionOrDecryptionTask;
import com.example.newksbao.utils.ButtonUtils;
import com.example.newksbao.utils.DownloadInfo;
import com.example.newksbao.utils.DownloadManager;
import com.example.newksbao.utils.FileUtils;
import com.example.newksbao.utils.SqlDBUtils;
import com.example.newksbao.utils.UIHelper;
import com.example.newksbao.view.MyDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 继承GSYVideoPlayer 需要其他功能可以直接修改这里
 */

public class SampleVideo extends StandardGSYVideoPlayer implements StandardVideoAllCallBack {

    TextView mMoreScale;

    TextView mSwitchSize;

    private TextView mChangeRotate;

    List<SwitchVideoModel> mUrlList = new ArrayList<>();

    /**
     * Cycles 0 → 1 → 2 → 0 on each ratio click and is passed to GSYVideoType.setShowType, which is
     * a static, player-wide setting.
     */
    int mType = 0;//MediaPlayer的模式，比例，是拉伸等
    /**
     * Index into mUrlList of the source now playing; the switch dialog compares a tapped position
     * with it to reject re-selecting the current source.
     */
    int mSourcePosition = 0;

    private EncryptionOrDecryptionTask mTask;//加密解密加载的task
    private static final int UPDATE_SUCCESS = 4;
    private static final int UPDATE_START = 1;
    private static final int UPDATE_LOADING = 2;
    private static final int UPDATE_FAILURE = 3;

    private ImageView downLoad;//下载
    private ImageView downLoaded;
    private TextView fl_txt;
    private RelativeLayout fl_video;
    String knowledgeID;
    /**
     * Public and static, so every instance shares these two directories; initVideo creates them.
     * Downloads are saved under FilePathDES, and doDecryp's task is given FilePath.
     */
    public static String FilePath = FileUtils.SDCARD + File.separator + "ksbao_video";
    public static String FilePathDES = FileUtils.SDCARD + File.separator + "ksbao_video_des";
    String url;
    TextView downLoadpg;
    /**
     * Last DownloadInfo row found for knowledgeID, or null. It is reassigned only when a lookup
     * succeeds, so after a DbException it keeps the previous row.
     */
    DownloadInfo info;
    DbUtils dbUtils;
    DownloadManager downloadManager;
    private VideoPogressLisner lisner;

    public ImageView getmLockScreen() {
        return mLockScreen;
    }

    /**
     * The id is both the download key and the value matched against the videoMD5 column. An empty
     * id hides all three download controls after initDownLoadView has set them, so an item without
     * an id shows no download UI.
     */
    public void setKnowledgeID(final String knowledgeID) {
        this.knowledgeID = knowledgeID;
        initDownLoadView();
        Log.e("knowledgeID", String.valueOf(knowledgeID));
        if (TextUtils.isEmpty(knowledgeID)) {
            downLoadpg.setVisibility(GONE);
            downLoad.setVisibility(GONE);
            downLoaded.setVisibility(GONE);
        }
    }

    public String getKnowledgeID() {
        return knowledgeID;
    }


    public SampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates both storage directories; it touches no instance state, so it can run before any
     * player exists.
     */
    public static void initVideo(Context context) {
        FileUtils.createPath(FilePath);
        FileUtils.createPath(FilePathDES);
    }

    /**
     * 初始化下载
     */
    public void initDownLoadView() {
        Log.e("initDownLoadView", String.valueOf(knowledgeID));
        try {
            // Takes the first row whose videoMD5 equals knowledgeID. This relies on dbUtils from
            // init and on the views from initView, so it cannot run before init.
            info = dbUtils.findFirst(Selector.from(DownloadInfo.class).where("videoMD5", "=", knowledgeID));
        } catch (DbException e) {
            e.printStackTrace();
        }
        Log.e("initDownLoadView", info == null ? "null" : info.toString());
        if (info != null) {
            // Percent of bytes done, with a guard against a zero length. For example, progress 512
            // of fileLength 2048 gives 512*100/2048 = 25, shown as "25%".
            int progress = info.getFileLength() == 0 ? 0 : (int) (info.getProgress() * 100 / info.getFileLength());
            downLoadpg.setText(progress + "%");
        }

        // Maps the row state to exactly one visible control. No row, FAILURE or CANCELLED shows
        // the download button. LOADING, STARTED or WAITING shows the percent text. SUCCESS shows
        // the downloaded icon. Any other state leaves the visibility as it was.
        if (info == null || info.getState() == HttpHandler.State.FAILURE || info.getState() == HttpHandler.State.CANCELLED) {
            downLoadpg.setVisibility(GONE);
            downLoad.setVisibility(VISIBLE);
            downLoaded.setVisibility(GONE);
        } else if (info != null && (info.getState() == HttpHandler.State.LOADING || info.getState() == HttpHandler.State.STARTED || info.getState() == HttpHandler.State.WAITING)) {
            downLoadpg.setVisibility(VISIBLE);
            downLoaded.setVisibility(GONE);
            downLoad.setVisibility(GONE);
        } else if (info != null && (info.getState() == HttpHandler.State.SUCCESS)) {
            downLoadpg.setVisibility(GONE);
            downLoad.setVisibility(GONE);
            downLoaded.setVisibility(VISIBLE);
        }
    }

    public DownloadInfo getInfo() {
        return info;
    }

    /**
     * 设置下载地址
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * initView looks up views by id, so it must follow super.init, which sets up the layout named
     * by getLayoutId. The download manager and database handle are created here before any click
     * listener can use them.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        downloadManager = new DownloadManager(context);
        dbUtils = SqlDBUtils.getInstance(context).getDb();
        initView();
    }

    public void noVidoeView() {
        fl_video.setVisibility(GONE);
    }

    private void initView() {
        mMoreScale = (TextView) findViewById(R.id.moreScale);
        mSwitchSize = (TextView) findViewById(R.id.switchSize);
        mChangeRotate = (TextView) findViewById(R.id.change_rotate);
        downLoaded = (ImageView) findViewById(R.id.downLoaded);
        downLoad = (ImageView) findViewById(R.id.downLoad);
        downLoadpg = (TextView) findViewById(R.id.downLoadpg);
        fl_video = (RelativeLayout) findViewById(R.id.fl_video);
        fl_txt = (TextView) findViewById(R.id.fl_txt);
        initDownLoad();
        setStandardVideoAllCallBack(this);

        // Tapping the downloaded icon asks for confirmation. On confirm it removes the row and the
        // saved file, then refreshes, which finds no row and shows the download button again.
        downLoaded.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.simpleDialog(mContext, "是否删除视频", new MyDialog.MyDialogLisner() {
                    @Override
                    public void OnQDListener(MyDialog mMyDialog_quedingtanchu, View view) {
                        // 删除已下载的文件
                        try {
                            dbUtils.delete(DownloadInfo.class, WhereBuilder.b("videoMD5", "=", knowledgeID));
                            // Uses the save path from the cached info row read before the delete,
                            // so that row must still describe this id.
                            FileUtils.delFile(info.getFileSavePath());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        initDownLoadView();
                        mMyDialog_quedingtanchu.cancel();
                    }

                    @Override
                    public void OnQXListener(MyDialog mMyDialog_quedingtanchu, View view) {
                        mMyDialog_quedingtanchu.cancel();
                    }
                });
            }
        });
        //比例
        mMoreScale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves to the next mode and sets the label to match. requestLayout
                // makes the texture view measure again under the new show type.
                if (mType == 0) {
                    mType = 1;
                    mMoreScale.setText("16:9");
                } else if (mType == 1) {
                    mType = 2;
                    mMoreScale.setText("4:3");
                } else if (mType == 2) {
                    mType = 0;
                    mMoreScale.setText("默认比例");
                }
                GSYVideoType.setShowType(mType);
                if (mTextureView != null)
                    mTextureView.requestLayout();
            }
        });
        //切换清晰度
        mSwitchSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
        //画面旋转
        mChangeRotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is relative to the base angle mRotate. With mRotate 0, clicks give 90,
                // 180, 270, and the next click sees 270 - 0 = 270 and resets to 0. The cover image
                // is rotated in step, but only the texture view's angle is checked.
                if (mTextureView.getRotation() - mRotate == 270) {
                    mTextureView.setRotation(mRotate);
                    mTextureView.requestLayout();
                    mCoverImageView.setRotation(mRotate);
                    mCoverImageView.requestLayout();
                } else {
                    mTextureView.setRotation(mTextureView.getRotation() + 90);
                    mTextureView.requestLayout();
                    mCoverImageView.setRotation(mCoverImageView.getRotation() + 90);
                    mCoverImageView.requestLayout();
                }
            }
        });

        // An Android view holds one click listener, so setting an empty one replaces any earlier
        // listener and makes a tap on this button do nothing.
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initDownLoad() {

        downLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces rapid repeat taps on the download button, keyed by its view id, so a
                // double tap does not queue the same download twice.
                if (ButtonUtils.isFastDoubleClick(R.id.downLoad)) {
                    return;
                }


                try {
                    // Downloads url to FilePathDES/knowledgeID. The id passed to the
                    // RequestCallBack constructor becomes the callback's user tag, which the
                    // handlers below compare with the view's current knowledgeID.
                    downloadManager.addNewDownload(url,
                            knowledgeID,
                            FilePathDES + File.separator + knowledgeID,
                            true,
                            true,
                            new RequestCallBack<File>(knowledgeID) {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    Log.e("addNewDownload.onSuccess", "SUCCESS");
                                    try {
                                        // The success handler copies the returned file's absolute
                                        // path into the cached row, marks it SUCCESS, updates the
                                        // row matched by videoMD5, and then refreshes the
                                        // controls.
                                        String absolutePath = responseInfo.result.getAbsolutePath();
                                        // With no record loaded, or with the view now showing
                                        // another id, there is nothing to update; the controls
                                        // are still refreshed.
                                        if (info == null || !knowledgeID.equals(getUserTag())) {
                                            initDownLoadView();
                                            return;
                                        }
                                        info.setFileSavePath(absolutePath);
                                        info.setState(HttpHandler.State.SUCCESS);
                                        dbUtils.update(info, WhereBuilder.b("videoMD5", "=", knowledgeID));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    initDownLoadView();
                                }


                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    initDownLoadView();
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    // The tag is the id from when the download started. Progress
                                    // is drawn only while the view still shows that id: with total
                                    // 2000 and current 500, it shows 500*100/2000 = "25%".
                                    String userTag = (String) getUserTag();
                                    Log.e("onLoading", knowledgeID + "   " + userTag);
                                    if (knowledgeID.equals(userTag)) {
                                        downLoadpg.setText(current * 100 / total + "%");
                                    }
                                }
                            });

                } catch (DbException e) {
                    Log.e("sql", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 解密加载文件
     *
     * @param url
     */
    private void doDecryp(String url, EncryptionOrDecryptionTask.EncrypLinser lisner) {
        fl_txt.setText("正在加载视频，请稍后。。。");
        // Cancels any earlier decrypt task before creating a new one, so only the latest request
        // runs. The output goes to FilePath, named by knowledgeID, and results are reported to the
        // given listener.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new EncryptionOrDecryptionTask(
                false,
                url,
                FilePath,
                knowledgeID,
                "ksbao",
                lisner
        );

        mTask.execute();

    }

    /**
     * Keeps the whole list for the switch dialog and starts with its first entry; an empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, Object... objects) {
        mUrlList = url;
        return setUp(url.get(0).getUrl(), cacheWithPlay, objects);
    }


    /**
     * 从本地删除视频
     */
    public void delCacheVideo() {
        // Stops any running decrypt task first, then deletes everything under FilePath, the
        // directory that task is given.
        if (mTask != null) {
            mTask.cancel(true);
        }
        FileUtils.deleteAllFiles(FilePath);
    }

    /**
     * @param url         数据源
     * @param cacheWithPlay 是否边播边缓存
     * @param cachePath
     * @param objects
     * @return
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, File cachePath, Object... objects) {
        // Same as the other list overload, but it also passes an explicit cache directory through
        // to the base setUp.
        mUrlList = url;
        return setUp(url.get(0).getUrl(), cacheWithPlay, cachePath, objects);
    }

    @Override
    public int getLayoutId() {
        // The base player inflates this layout, so every id that initView looks up has to exist in
        // it.
        return R.layout.sample_video;
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
    }

    /**
     * 切换分辨率对话框
     */
    final void showSwitchDialog() {
        final SwitchVideoTypeDialog switchVideoTypeDialog = new SwitchVideoTypeDialog(getContext());
        switchVideoTypeDialog.initList(mUrlList, new SwitchVideoTypeDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String name = mUrlList.get(position).getName();
                // A switch happens only for a different position while the player is playing or
                // paused and a media player exists. In any other state a tap does nothing, not
                // even a change of label or of mSourcePosition.
                if (mSourcePosition != position) {
                    if ((mCurrentState == CURRENT_STATE_PLAYING
                            || mCurrentState == CURRENT_STATE_PAUSE)
                            && GSYVideoManager.instance().getMediaPlayer() != null) {
                        final String url = mUrlList.get(position).getUrl();
                        onVideoPause();
                        // Captures the position before the player is released, so the new source
                        // can resume from the same point.
                        final long currentPosition = mCurrentPosition;
                        GSYVideoManager.instance().releaseMediaPlayer();
                        cancelProgressTimer();
                        hideAllWidget();
                        // After 500 ms, on a Handler bound to the looper of the thread that
                        // handled the tap, the new url is set up with the same cache flag, path
                        // and objects. It then seeks to the saved position and starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUp(url, mCache, mCachePath, mObjects);
                                setSeekOnStart(currentPosition);
                                startPlayLogic();
                                cancelProgressTimer();
                                hideAllWidget();
                            }
                        }, 500);

                        mSwitchSize.setText(name);
                        mSourcePosition = position;
                    }
                } else {
                    Toast.makeText(getContext(), "已经是 " + name, Toast.LENGTH_LONG).show();
                }
            }
        });
        switchVideoTypeDialog.show();
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if ((GSYVideoManager.instance().getMediaPlayer() != null) && mHadPlay) {
            // Converts the 0–100 bar value to a time in the player's duration units. Progress 30
            // with duration 200000 gives 30*200000/100 = 60000. It is forwarded only once the
            // video has played and a media player exists.
            int time = seekBar.getProgress() * getDuration() / 100;
            lisner.onProgressChanged(seekBar, time, fromUser);
        }
    }

    /****************************
     * video seek接口
     */
    public interface VideoPogressLisner {
        void onProgressChanged(final SeekBar seekBar, final int time, boolean fromUser);
    }

    /**
     * 设置进度监听器
     *
     * @param lisner
     */
    public void setProgressLisner(VideoPogressLisner lisner) {
        this.lisner = lisner;
    }

    /****************************
     * video 回调
     */

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
    }


    /**
     * 点击开始时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickStartThumb(String url, Object... objects) {
        // Registered in initView through setStandardVideoAllCallBack(this). This and every other
        // player event handler below only log, and change no field or view of this class.
        Log.e("onClickStartThumb", "onClickStartThumb");
    }

    /**
     * 点击空白区域时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickBlank(String url, Object... objects) {
        Log.e("onClickBlank", "onClickBlank:");
    }

    /**
     * 全屏时点击空白区域的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        Log.e("onClickBlankFullscreen", "onClickBlankFullscreen");

    }

    /**
     * 视频准备完成时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        Log.e("onPrepared", "onPrepared");
    }


    /**
     * 点击开始或停止播放按钮时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickStartIcon(String url, Object... objects) {
        Log.e("onClickStartIcon", "onClickStartIcon");
    }

    /**
     * 错误状态下点击开始的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickStartError(String url, Object... objects) {
        Log.e("onClickStartError", "onClickStartError");
    }

    /**
     * 点击停止时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickStop(String url, Object... objects) {
        Log.e("onClickStop", "onClickStop");
    }

    /**
     * 全屏时点击停止的回调
     *
     * @param url
     * @param objects
     */
    @Override

    public void onClickStopFullscreen(String url, Object... objects) {
        Log.e("onClickStopFullscreen", "onClickStopFullscreen");

    }

    /**
     * 点击继续播放时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickResume(String url, Object... objects) {
        Log.e("onClickResume", "onClickResume");

    }

    /**
     * 全屏时点击继续播放的回调
     *
     * @param url
     * @param objects
     */
    @Override

    public void onClickResumeFullscreen(String url, Object... objects) {
        Log.e("onClickResumeFullscreen", "onClickResumeFullscreen");

    }


    /**
     * 点击进度条时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onClickSeekbar(String url, Object... objects) {
        Log.e("onClickSeekbar", "onClickSeekbar");

    }

    /**
     * 全屏时点击进度条的回调
     *
     * @param url
     * @param objects
     */
    @Override

    public void onClickSeekbarFullscreen(String url, Object... objects) {
        Log.e("onClickSeekbarFullscreen", "onClickSeekbarFullscreen");

    }


    /**
     * 播放完成时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onAutoComplete(String url, Object... objects) {
        Log.e("onAutoComplete", "onAutoComplete");

    }

    /**
     * 进入全屏模式播放的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        Log.e("onEnterFullscreen", "onEnterFullscreen");
    }

    /**
     * 退出全屏模式播放的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        Log.e("onQuitFullscreen", "onQuitFullscreen");

    }

    /**
     * 退出小窗口模式播放的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        Log.e("onQuitSmallWidget", "onQuitSmallWidget");

    }

    /**
     * 进入小窗口模式播放的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        Log.e("onEnterSmallWidget", "onEnterSmallWidget");
    }

    /**
     * 触摸滑动调节音量时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        Log.e("onTouchScreenSeekVolume", "onTouchScreenSeekVolume");

    }

    /**
     * 触摸滑动调节进度时的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        Log.e("onTouchScreenSeekPosition", "onTouchScreenSeekPosition");
    }

    /**
     * 触摸滑动亮度的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
        Log.e("onTouchScreenSeekLight", "onTouchScreenSeekLight");

    }

    /**
     * 播放错误的回调
     *
     * @param url
     * @param objects
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        // A playback error is only logged here; the download controls, the source index and the
        // ratio mode stay as they were.
        Log.e("onPlayError", "onPlayError");

    }
}
