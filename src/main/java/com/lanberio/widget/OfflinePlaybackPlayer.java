/*
 * Plays back a recorded session from an audio player and a JSON event list, replaying slide
 * changes, drawings and chat in step with the audio. Callers set the room id, callback and key
 * before play(), which either starts PlayInfoLoadTask on a new thread or resumes a started player.
 * While isPlayerStart is true, EventLoop reads the player position each tick into baseTime and
 * dispatches the events of the last window. Seek-bar drags set shouldSeek to halt dispatch; seekTo
 * then restarts or moves the audio, and doSeekProcess rebuilds slide, drawing and chat state. UI
 * work goes to mhandler as messages with integer codes.
 */
package com.lanberio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.common.DBYHelper;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.presenter.OfflinePlaybackPresenter;
import com.lanberio.sdk.R;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = OfflinePlaybackPlayer.class.getSimpleName();

    Context mContext;

    // 用于解析key值
    String des_key;

    // 事件队列
    List<JSONObject> eventList = new ArrayList<JSONObject>();

    // 播放所需的全局信息
    PlayInfoBean playInfoBean;

    MediaPlayer mediaPlayer;

    OfflinePlaybackPresenter playbackPresenter;

    OfflinePlaybackMessageCallback cb;

    // 房间id，也是图片文件夹的名字
    String roomId;

    private RelativeLayout layout = null;

    /**
     * Volatile because EventLoop reads it on its own thread. It keeps that loop running and makes
     * play() resume rather than load again. destroy, seekTo(0) and courseFinish clear it.
     */
    volatile boolean isPlayerStart = false;

    /**
     * Set by pause and cleared by play. While it is true, EventLoop keeps ticking but dispatches
     * nothing and leaves baseTime unchanged.
     */
    private boolean shouldWait = false;

    // 进度条中事件的基准时间
    private long baseTime = 0L;

    // 是否需要Seek
    boolean shouldSeek = false;

    // 判断是否播放结束
    boolean playComplete = false;

    /**
     * Milliseconds the last dispatch pass took. EventLoop subtracts it from the next sleep, and a
     * seek resets it to 0.
     */
    private long interval = 0L;

    /**
     * Media time each tick covers, in ms: 1000 at speed 1.0 and 1500 at 1.5, as set by
     * setPlaybackSpeed.
     */
    private long eventParseTime = 1000L;

    private float speed = 1.0f;

    EventLoop eventThread;

    MediaPlayer.OnPreparedListener onPreparedListener = new OfflinePreparedListener(this);

    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new SeekCompleteListener(this);

    MediaPlayer.OnCompletionListener onCompletetionListener = new CompletionListener(this);

    public OfflinePlaybackPlayer(Context context) {
        this(context, null);
    }

    public OfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view, then creates the presenter over it and a player at the
     * current speed. The presenter check skips all of this if one already exists.
     */
    private void init(Context context) {
        mContext = context;
        DBYHelper.getInstance().init(context);
        if (playbackPresenter == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(
                    R.layout.da_layout_offline_playback, this);
            playbackPresenter = new OfflinePlaybackPresenter(mContext, layout, this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    public void setCallback(String roomId, OfflinePlaybackMessageCallback callback) {
        this.roomId = roomId;
        this.cb = callback;
    }

    /**
     * Stores the key that checkParam requires; an empty key makes play() report status 200000 and
     * return.
     */
    public void init(String des_key) {
        this.des_key = des_key;
    }

    /**
     * A missing callback throws instead of reporting, since status codes are delivered through
     * that callback.
     */
    private boolean checkParam() {
        if (cb == null) {
            throw new RuntimeException("OfflinePlaybackMessageCallback 不能为空");
        }
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(des_key)) {
            // Reports status code 200000 when the room id or key is empty; play() then stops.
            cb.statusCode(200000);
            return false;
        }
        return true;
    }

    public void play() {
        if (!checkParam()) {
            return;
        }
        shouldWait = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Before the first start a load task runs on a new thread; after that, play only
            // resumes the player. A failure to start it is posted with code 21, the error code
            // used throughout this class.
            if (!isPlayerStart) {
                try {
                    // 开始加载
                    cb.loadStart();
                    new Thread(new PlayInfoLoadTask(this)).start();
                } catch (Exception e) {
                    handleEvent(e, 21);
                }
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Dispatch is halted through shouldWait rather than by stopping EventLoop, so a later play()
     * continues from the same tick loop.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            shouldWait = true;
            mediaPlayer.pause();
        }
    }

    public void onConfigChanged() {
        pause();
    }

    public void destroy() {
        if (mediaPlayer != null) {
            // Clearing the flag before release ends EventLoop's loop. Because mediaPlayer is null
            // afterwards, play() does nothing after destroy.
            isPlayerStart = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }

        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    private void changeScreen() {
        if (CommonUtils.getOrientation(mContext)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 拖动进度
     * 
     * @param currentTime
     */
    private void seekTo(long currentTime) {
        // 首先暂停事件循环
        handleEvent(null, 5);

        this.baseTime = currentTime;
        // A target of 0 replays from the beginning. After slide 1 is shown again, the player is
        // reset and isPlayerStart cleared, so play() takes the load path instead of resuming.
        if (currentTime == 0) {
            handleEvent(null, 6);

            // 重新播放，先重置第一页图片
            String path = LanbeRioClient.savePath + roomId + File.separator
                    + playInfoBean.getPPTBean().getUuid() + File.separator
                    + String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(path);

            // 基准时间从新设置为0
            baseTime = 0L;
            isPlayerStart = false;
            mediaPlayer.reset();
            playComplete = false;
            play();
        } else {
            if (isPlayerStart) {
                // 跳转音频
                System.out.println("seekTo----"
                        + (int) (baseTime + playInfoBean.getAudioStartTime()));
                // baseTime is relative to the recording start, while the player is offset by
                // audioStartTime. For example, 60000 with an offset of 2000 seeks the player to
                // 62000.
                mediaPlayer.seekTo((int) (baseTime + playInfoBean.getAudioStartTime()));
            }
        }
    }

    /**
     * Scans the whole list each tick, making times relative to the recording start so they compare
     * with baseTime. For baseTime 5000 and eventParseTime 1000, events at 4000 to 4999 are
     * dispatched. A JSONException reaches EventLoop, which posts code 21 and stops.
     */
    private void doNormalPlayProcess() throws JSONException {
        for (int i = 0; i < eventList.size(); i++) {
            JSONObject event = eventList.get(i);
            long recordTime = event.getLong("recordTime") - playInfoBean.getStartTime();
            // Events in the last eventParseTime window before baseTime are dispatched, matching
            // one loop tick; near zero the lower bound stops at 0.
            if (recordTime < baseTime && recordTime >= Math.max(0, baseTime - eventParseTime)) {
                dispatchEvent(event);
            }
        }
    }

    // 根据不同的事件类型，处理不同的内容
    private void dispatchEvent(JSONObject event) throws JSONException {
        // Chat goes straight to the callback on the calling thread. Other known types become
        // handler messages: 4 for a deck change, 3 for a slide, 17 for a line, 2 for a clean and
        // 18 for text. Unknown types are ignored.
        String eventType = event.getString("type");
        JSONArray contents = event.getJSONArray("arguments");

        switch (eventType) {
        case "clientPublicChat":
            ChatBean bean = JsonUtils.GsonToBean(contents.getJSONObject(0).toString(), ChatBean.class);
            cb.handleContent(bean);
            break;
        case "presentationChanged":
            int currentNumber = contents.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = contents.getJSONObject(0).getString("uuid");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("page", currentNumber);
            map.put("uuid", uuid);
            handleEvent(map, 4);
            break;
        case "presentationSlideChanged":
            // 从数组中获取当前页
            int page = contents.getInt(1);
            handleEvent(page, 3);
            break;
        case "presentationDrawLine":
            handleEvent(getDrawPointList(contents), 17);
            break;
        case "presentationDrawClean":
            handleEvent(null, 2);
            break;
        case "presentationDrawText":
            handleEvent(JsonUtils.getDrawTextBean(contents), 18);
            break;
        default:
            break;
        }
    }

    /**
     * Returns an empty list when the first argument is missing or empty, and the points parsed so
     * far if a later value fails. An unpaired trailing value is dropped: 5 numbers give 2 points.
     */
    private List<DrawPointBean> getDrawPointList(JSONArray contents) {
        List<DrawPointBean> drawPointList = new ArrayList<DrawPointBean>();
        JSONArray points;
        try {
            points = contents.getJSONArray(0);
            if (points != null && points.length() > 0) {

                // Points are stored as flat x,y pairs; pair j is at 2*j and 2*j+1.
                for (int j = 0; j < points.length() / 2; j++) {
                    float x = (float) points.getDouble(2 * j);
                    float y = (float) points.getDouble(2 * j + 1);
                    DrawPointBean point = new DrawPointBean(x, y);
                    drawPointList.add(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drawPointList;
    }

    /**
     * Rebuilds the screen for baseTime from the events before it. The first event after baseTime
     * marks end. The latest deck change before end sets begin and updates the deck's uuid and page
     * count. For a deck change at 0, slide change at 3, clean at 5, line at 6, chat at 8 and end
     * at 10, event 3 is replayed as the slide, with the line at 6 and the chat at 8. If no event
     * lies after baseTime, nothing is restored. Code 6 is posted in every case.
     */
    final void doSeekProcess() {
        try {
            List<Integer> draws = new ArrayList<Integer>();
            List<Integer> chats = new ArrayList<Integer>();

            int begin = 0;
            int end = 0;
            boolean done = false;
            for (int i = 0; i < eventList.size(); i++) {
                JSONObject obj = eventList.get(i);
                long time = obj.getLong("recordTime") - playInfoBean.getStartTime();
                if (baseTime < time) {

                    // 查找ppt切换的位置,切换ppt要按顺序切换
                    end = i;
                    int pptchange = getPosition(0, end, "presentationChanged");

                    // 找到离seektime最近的一个ppt切换
                    if (pptchange != -1) {
                        begin = pptchange;

                        // ppt改变的事件
                        obj = eventList.get(begin);

                        JSONArray arguments = obj.getJSONArray("arguments");
                        JSONObject dataObj = arguments.getJSONObject(0);
                        playInfoBean.getPPTBean().setUuid(dataObj.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(dataObj.optInt("slideCount", 0));
                    }

                    int slidechange = getPosition(begin, end, "presentationSlideChanged");

                    // 如果ppt之前没有切换过，那么从头开始切换
                    if (slidechange == -1) {
                        // With no slide change found, the deck's own start is the slide to restore.
                        slidechange = begin;
                    }

                    // 如果clean在ppt切换过后面，继续向后切换
                    int drawclean = getPosition(begin, end, "presentationDrawClean");
                    int pptbegin = begin;
                    if (drawclean != -1) {
                        pptbegin = drawclean;
                    }

                    // Only events from the restored slide onward are examined. A drawing is kept
                    // when it comes after both the last clean and that slide change, so those two
                    // events themselves are excluded. Chat is gathered over the same range.
                    for (int j = slidechange; j < end; j++) {
                        JSONObject json = eventList.get(j);
                        String type = json.getString("type");

                        // 如果在清屏之后，就执行所有的切换
                        if (j - pptbegin > 0) {
                            // 如果事件是在切换之后，才切换
                            if (j - slidechange > 0) {
                                if ("presentationDrawLine".equals(type)) {
                                    draws.add(j);
                                } else if ("presentationDrawText".equals(type)) {
                                    draws.add(j);
                                }
                            }
                        }

                        // 聊天内容，把所有的都加进去
                        if ("clientPublicChat".equals(type)) {
                            chats.add(j);
                        }
                    }

                    seekPPT(slidechange);

                    seekDraw(draws);

                    seekChat(chats);

                    done = true;
                }
                if (done) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            handleEvent(null, 6);
        }
    }

    // 切换ppt
    private void seekPPT(int begin) throws JSONException {
        // When no slide or deck change exists before end, the index can point at any event; other
        // types are ignored here.
        JSONObject obj = eventList.get(begin);

        String type = obj.getString("type");
        JSONArray arguments = obj.getJSONArray("arguments");
        if ("presentationSlideChanged".equals(type)) {
            int page = arguments.getInt(1);
            handleEvent(page, 3);
        } else if ("presentationChanged".equals(type)) {
            int currentNumber = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = arguments.getJSONObject(0).getString("uuid");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("page", currentNumber);
            map.put("uuid", uuid);
            handleEvent(map, 4);
        }
    }

    // 画ppt
    private void seekDraw(List<Integer> draws) throws JSONException {
        // Every restored drawing is colored red, and all of them are sent as one message with code
        // 16. With nothing to restore, no message is posted.
        if (draws.size() > 0) {
            List<DrawObj> pointList = new ArrayList<DrawObj>();
            for (int i = 0; i < draws.size(); i++) {
                JSONObject json = eventList.get(draws.get(i));
                String type = json.getString("type");
                JSONArray arguments = json.getJSONArray("arguments");
                // 画线和文字都加入列表
                if ("presentationDrawLine".equals(type)) {
                    List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                    DrawObj obj = new DrawObj(Color.RED, drawPointList);
                    pointList.add(obj);
                } else if ("presentationDrawText".equals(type)) {
                    DrawObj obj = new DrawObj(Color.RED, JsonUtils.getDrawTextBean(arguments));
                    pointList.add(obj);
                }
            }
            handleEvent(pointList, 16);
        }
    }

    // 聊天，最多显示最后30条记录
    private void seekChat(List<Integer> chats) throws JSONException {
        if (chats.size() > 0) {
            List<ChatBean> contentList = new ArrayList<ChatBean>();
            int start = 0;
            // With 45 chats, start is 15, so entries 15 to 44 are sent in order.
            if (chats.size() > 30) {
                start = chats.size() - 30;
            }
            for (int i = start, len = chats.size(); i < len; i++) {
                JSONObject json = eventList.get(chats.get(i));
                JSONArray arguments = json.getJSONArray("arguments");
                ChatBean chatBean = JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(),
                        ChatBean.class);
                contentList.add(chatBean);
            }
            cb.handleContentList(contentList);
        }
    }

    // seek的时候感应哪些事件类型
    private int getPosition(int start, int end, String type) {
        // Searches backward from end - 1 down to start inclusive, so the latest match wins. It
        // returns -1 when nothing matches or on a JSON error; the error is also posted with code
        // 21.
        int ppt = -1;
        try {
            for (int i = end - 1; i >= start; i--) {
                JSONObject json = eventList.get(i);
                String typeString = json.getString("type");
                if (type.equals(typeString)) {
                    ppt = i;
                    break;
                }
            }
        } catch (JSONException e) {
            handleEvent(e, 21);
            Log.e(TAG, "get ppt position error");
            ppt = -1;
        }
        return ppt;
    }

    Handler mhandler = new OfflinePlaybackHandler(this);

public float getSpeed() {
	return speed;
}

/**
 * Only two speeds exist: any value above 1.0 becomes 1.5, anything else 1.0. EventLoop sleeps
 * eventParseTime / speed, so at 1.5 each 1000 ms tick covers 1500 ms of media and the windows stay
 * contiguous.
 */
public void setPlaybackSpeed(float speed) {

	if (speed > 1.0f) {
		this.speed = 1.5f;
	} else {
		this.speed = 1.0f;
	}
	eventParseTime = (long) (1000 * this.speed);
	if (mediaPlayer != null) {
		mediaPlayer.setPlaybackSpeed(this.speed);
	}
}

/**
 * Rewinds to the start and posts code 7. Resetting the player and clearing isPlayerStart makes the
 * next play() load again.
 */
private void courseFinish() {
	baseTime = 0L;
	isPlayerStart = false;
	mediaPlayer.reset();
	playComplete = false;
	handleEvent(null, 7);
}

/**
 * Builds the first slide's path as savePath + roomId/uuid/slide-1.jpg. Duration, page count and
 * current page go to both the presenter and the callback as strings.
 */
final void initUI() {
	String path = LanbeRioClient.savePath + roomId + File.separator
			+ playInfoBean.getPPTBean().getUuid() + File.separator
			+ String.format(Locale.CHINA, "slide-%d.jpg", 1);
	String duration = CommonUtils.long2TimeString(playInfoBean.getDuration());
	String totalPage = String.valueOf(playInfoBean.getPPTBean().getTotalPage());
	String currentPage = String.valueOf(playInfoBean.getPPTBean().getCurrentPage());
	playbackPresenter.initPlayer(duration, totalPage, currentPage, path);
	cb.initPPT(duration, totalPage, currentPage);
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

}

/**
 * 开始拖动进度
 */
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
	startTrackingTouch();
}

public void startTrackingTouch() {
	shouldSeek = true;
}

/**
 * 停止拖动的进度
 */
@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	stopTrackingTouch(seekBar);
}

/**
 * The bar has 500 steps, so the target is progress * duration / 500, truncated to whole seconds.
 * With duration 600000, progress 250 seeks to 300000. With duration 123456, progress 1 gives 246,
 * which truncates to 0 and replays from the start. Before playback starts, the bar snaps back to 0
 * and dispatch is re-enabled. The return value is the progress used, or 0.
 */
public int stopTrackingTouch(SeekBar seekBar) {
	int progress = 0;
	if (isPlayerStart) {
		interval = 0;
		playbackPresenter.setSeekProgress(seekBar.getProgress());
		seekTo(seekBar.getProgress() * playInfoBean.getDuration() / 500 / 1000 * 1000);
		progress = seekBar.getProgress();
	} else {
		shouldSeek = false;
		playbackPresenter.setSeekProgress(0);
	}
	 return progress;
}

@Override
public void onClick(View view) {

}

/**
 * 监听ppt下面的进度条
 * 
 * @param bar
 */
public void setSeekBar(SeekBar bar) {
	if (bar != null) {
		playbackPresenter.setmOutSeekbar(bar);
	}
}

/**
 * 监听ppt下面的进度条
 * 
 * @param bar
 */
public void setLanSeekBar(SeekBar bar) {
	if (bar != null) {
		playbackPresenter.setmOutLanSeekbar(bar);
	}
}

	/*
	 * 事件处理线程
	 */
	class EventLoop implements Runnable {
		@Override
		public void run() {
			while (isPlayerStart) {
				// The sleep shrinks by the last pass's duration and never goes negative: at speed
				// 1.0, a 30 ms pass makes the next sleep 970 ms.
				try {
					// 每次进行调整
					Thread.sleep(Math.max(0, (long) (eventParseTime / speed) - interval));

					if (shouldSeek || shouldWait) {
						// 无任何操作
					} else {
						// 标记开始运行时间
						long runStart = System.currentTimeMillis();
						// Player position minus the audio offset gives the time since recording
						// start. Code 1 carries this value, and it also bounds this tick's
						// dispatch window.
						baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();
						handleEvent(baseTime, 1);

						doNormalPlayProcess();
						// 标记结束运行时间
						long runEnd = System.currentTimeMillis();
						// 计算时间偏差
						interval = runEnd - runStart;
					}

					// 判断是否播放完成
					if (playComplete || (baseTime >= playInfoBean.getDuration())) {
						// Reaching the duration ends playback just as the completion flag does.
						// courseFinish clears isPlayerStart, and the break leaves the loop at
						// once.
						courseFinish();
						break;
					}
				} catch (Exception e) {
					// After destroy the released player may throw here; that is not reported.
					if (isPlayerStart) {
						handleEvent(e, 21);
					}
					break;
				}
			}
		}
	}

	/**
	 * Wraps a payload and code in a pooled Message for mhandler, so work from EventLoop, the load
	 * thread and seek code runs on the handler's looper thread.
	 */
	final void handleEvent(Object e, int message) {
		Message msg = Message.obtain();
		msg.what = message;
		msg.obj = e;
		mhandler.sendMessage(msg);
	}
}
