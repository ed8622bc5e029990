/*
 * Bridges page JavaScript to native video playback: each @JavascriptInterface method either starts
 * a player or live-room activity with intent extras, or drives an embedded VideoController.
 * playVideo parses a JSON descriptor and builds the controller on the UI thread, keeping it in a
 * field that getVideoController and the handler read. stopVideo only posts a message, so pause,
 * release and hiding run on the handler's thread, and it has an effect only after playVideo has
 * created a controller.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanberio.def.controller.DefPlaybackActivity;
import com.example.newksbao.CustomizedLiveActivity;
import com.example.newksbao.PlayActivity;
import com.example.newksbao.controller.VideoController;
import com.example.newksbao.utils.ToastUtils;
import com.yingsoft.yixuesanji.Activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Video {
/**
 * Host activity used for every intent and for runOnUiThread.
 */
final Activity context;


public Video(Activity c){context = c;}

@JavascriptInterface
public void play(String videoUrl, String zhangjie_name, int crrTime) {
	Intent intent = new Intent(context, PlayActivity.class);
	intent.putExtra("url", videoUrl);
	// The page passes seconds and the extra carries milliseconds, e.g. 90 becomes 90000.
	intent.putExtra("crrTime", crrTime * 1000);
	intent.putExtra("title", zhangjie_name);
	context.startActivity(intent);
}

@JavascriptInterface
public void play(String videoUrl, String zhangjie_name, int crrTime,String vid) {
	Intent intent = new Intent(context, PlayActivity.class);
	intent.putExtra("url", videoUrl);
	intent.putExtra("crrTime", crrTime * 1000);
	intent.putExtra("title", zhangjie_name);
	// Same extras as the three-argument overload, plus the vid string stored under the key isVip.
	intent.putExtra("isVip", vid);
	context.startActivity(intent);
}
//播放课程视频：vid_vip 为视频信息 JSON（ccid、url、knowledgeID），title 标题，height、padding 布局参数
VideoController videoController;
@JavascriptInterface
public void playVideo(final String vid_vip, final String title, String height,
		String padding) {
	Log.e("vid",vid_vip);
	// Interface methods are called off the UI thread, so parsing and controller creation are
	// posted to it; the parameters are final so the Runnable can capture them.
	context.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			try {
				// A JavaScript undefined value arrives as the string undefined; it and an empty
				// string both stop here with a toast.
				if (TextUtils.isEmpty(vid_vip) || "undefined".equals(vid_vip)) {
					ToastUtils.showToast(context, "视频信息为空", Toast.LENGTH_SHORT);
					return;
				}
				// ccid and url are required, and a missing key throws JSONException, which is only
				// printed, so nothing plays; knowledgeID is optional and defaults to an empty
				// string.
				JSONObject oj = new JSONObject(vid_vip);
				String vid = oj.getString("ccid");
				String url = oj.getString("url");
				String courseId = "";
				if (oj.has("knowledgeID")) {
					courseId = oj.getString("knowledgeID");
				}
				// Each call builds a new controller and overwrites the field, so stopVideo and
				// getVideoController see only the latest one.
				videoController = new VideoController(context,R.id.video_player);
				videoController.setTitle(title);
				videoController.initPlay(vid,url,height,padding,courseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}

public VideoController getVideoController() {
	return videoController;
}

/**
 * Created without a Looper argument, so it runs on the thread that constructed this object; the
 * message's contents are never read.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		// Null until a playVideo call has got past JSON parsing.
		if (videoController != null) {
			videoController.getVideoPlayer().onVideoPause();
			videoController.getVideoPlayer().release();
			videoController.getVideoPlayer().setVisibility(View.INVISIBLE);			
		}
	}
};

@JavascriptInterface
public void stopVideo(){
	// Hands the stop work to the handler instead of touching the player from the JavaScript
	// thread.
	handler.sendEmptyMessage(1);
}

//开启直播 传入房间号，用户昵称，用户标识，标题
@JavascriptInterface
public void startLiveVideo(String roomId,String nickname,String guid,String title){
	Intent intent = new Intent(context,CustomizedLiveActivity.class);
	intent.putExtra("roomId", roomId);		
	intent.putExtra("nickname", nickname);
	intent.putExtra("guid", guid);
	intent.putExtra("title", title);
	context.startActivity(intent);
}

//开启直播回放
@JavascriptInterface
public void replayLiveVideo(String roomId,String nickname,String guid){
	Intent intent = new Intent(context,DefPlaybackActivity.class);		
	intent.putExtra("roomId", roomId);
	intent.putExtra("nickname", nickname);
	intent.putExtra("guid", guid);
	context.startActivity(intent);
}


}
