/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (old API, not served by a registry): a plain
 * player view over android.media.MediaPlayer and a TextureView. Its layout (getLayoutId) holds
 * surface_container, thumb, lock_screen, fullscreen and the SeekBar progress (0..100).
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;

public abstract class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected ImageView mLockScreen;
    protected View mTextureView;
    protected int mRotate;
    protected View mCoverImageView;
    protected View mFullscreenButton;
    protected SeekBar mProgressBar;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;
    protected long mSeekOnStart;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects;
    protected boolean mHadPlay;
    protected String mUrl;

    private StandardVideoAllCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        public void run() {
            MediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
            if (player != null && mCurrentState == CURRENT_STATE_PLAYING) {
                int duration = Math.max(1, player.getDuration());
                int position = player.getCurrentPosition();
                setProgressAndTime(position * 100 / duration, 0, position, duration);
                handler.postDelayed(this, 300);
            }
        }
    };

    /**
     * fullFlag is ignored here; in the library it marks the instance that shows the video in full
     * screen.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mLockScreen = (ImageView) findViewById(id("lock_screen"));
        mCoverImageView = findViewById(id("thumb"));
        mFullscreenButton = findViewById(id("fullscreen"));
        mProgressBar = (SeekBar) findViewById(id("progress"));
        mProgressBar.setOnSeekBarChangeListener(this);
        mTextureView = new ShapedTextureView(context);
        ((ViewGroup) findViewById(id("surface_container"))).addView(mTextureView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        return setUp(url, cacheWithPlay, null, objects);
    }

    /**
     * Only stores the values: cacheWithPlay and cachePath cache nothing here, while the library
     * plays through a local caching proxy when caching is asked for.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        MediaPlayer player = GSYVideoManager.instance().newMediaPlayer();
        mCurrentState = CURRENT_STATE_PREPAREING;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (mSeekOnStart > 0) {
                    mp.seekTo((int) mSeekOnStart);
                    mSeekOnStart = 0;
                }
                mp.start();
                mCurrentState = CURRENT_STATE_PLAYING;
                mHadPlay = true;
                mCoverImageView.setVisibility(GONE);
                handler.post(progressTask);
                if (callBack != null) {
                    callBack.onPrepared(mUrl, mObjects);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
                cancelProgressTimer();
                if (callBack != null) {
                    callBack.onAutoComplete(mUrl, mObjects);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = CURRENT_STATE_ERROR;
                cancelProgressTimer();
                if (callBack != null) {
                    callBack.onPlayError(mUrl, mObjects);
                }
                return true;
            }
        });
        try {
            player.setDataSource(mContext, Uri.parse(mUrl));
            // The surface is attached only if the TextureView's texture already exists at this
            // point; no listener attaches it later, while the library waits for the texture to
            // become available.
            SurfaceTexture texture = ((TextureView) mTextureView).getSurfaceTexture();
            if (texture != null) {
                player.setSurface(new Surface(texture));
            }
            player.prepareAsync();
        } catch (Exception e) {
            mCurrentState = CURRENT_STATE_ERROR;
            if (callBack != null) {
                callBack.onPlayError(mUrl, mObjects);
            }
        }
    }

    public void onVideoPause() {
        MediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
        if (player != null && mCurrentState == CURRENT_STATE_PLAYING) {
            player.pause();
            mCurrentPosition = player.getCurrentPosition();
            mCurrentState = CURRENT_STATE_PAUSE;
            cancelProgressTimer();
        }
    }

    public void release() {
        cancelProgressTimer();
        GSYVideoManager.instance().releaseMediaPlayer();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void cancelProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    public void hideAllWidget() {
        mCoverImageView.setVisibility(GONE);
        mLockScreen.setVisibility(GONE);
    }

    public int getDuration() {
        MediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
        return player == null ? 0 : player.getDuration();
    }

    /**
     * currentTime and totalTime are ignored here; the library also writes them into its time
     * labels.
     */
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(secProgress);
    }

    public void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    /** Seeks to the bar's share of the video and goes on showing the progress. */
    public void onStopTrackingTouch(SeekBar seekBar) {
        MediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
        if (player != null && mHadPlay) {
            player.seekTo(seekBar.getProgress() * getDuration() / 100);
            handler.post(progressTask);
            if (callBack != null) {
                callBack.onClickSeekbar(mUrl, mObjects);
            }
        }
    }

    /** The video's picture, shaped by GSYVideoType: fitting its parent, or 16:9 or 4:3 inside it. */
    static class ShapedTextureView extends TextureView {
        ShapedTextureView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int type = GSYVideoType.getShowType();
            // SCREEN_TYPE_DEFAULT fills the whole parent here without regard to the video's own
            // aspect ratio, which the library keeps, and every non-zero type other than 16:9 is
            // shaped 4:3.
            if (type != GSYVideoType.SCREEN_TYPE_DEFAULT && width > 0 && height > 0) {
                float ratio = type == GSYVideoType.SCREEN_TYPE_16_9 ? 16f / 9 : 4f / 3;
                if (width > height * ratio) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
