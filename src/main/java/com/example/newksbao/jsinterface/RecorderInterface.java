/*
 * Lets page script show, hide and reset a native recording panel. getParamsAndshow reads the
 * question parameters from JSON, saves them in preferences under the key "Recorder" and asks
 * handler to show the panel. hide asks handler to hide the panel and, when told to, stops
 * recording and playback. Script calls run off the UI thread, so every view change goes through
 * handler, which runs on the thread that built this object.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.audio.RecordListAdapter;
import com.example.newksbao.bean.RecordParams;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.ToastUtils;
import com.example.newksbao.utils.UpLoadUtils;
import com.zc.RecordDemo.AudioRecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class RecorderInterface {

    final TextView tv_q;
    RecordListAdapter adapter;
    private Activity context;
    private AudioRecorder recorder;
    RelativeLayout rlRecord;
    /**
     * Set by getParamsAndshow and read later by handler to fill tv_q.
     */
    String question;
    UpLoadUtils utils;
    private static String key="Recorder";
    public RecorderInterface( Activity context, AudioRecorder recorder, RelativeLayout rlRecord, RecordListAdapter adapter, UpLoadUtils utils, TextView tv_q) {
        this.context = context;
        this.recorder = recorder;
        this.rlRecord = rlRecord;
        this.adapter = adapter;
        this.utils = utils;
        this.tv_q = tv_q;
    }
    /**
     * The six string keys are required. If any is missing, getString throws, the exception is
     * printed, and nothing is saved or shown.
     */
    @JavascriptInterface
    public void getParamsAndshow(String data){
            try {
                JSONObject object = new JSONObject(data);
                String appID = object.getString("appID");
                String guid = object.getString("guid");
                String questionID = object.getString("questionID");
                question = object.getString("question");
                String RejoinID = object.getString("RejoinID");
                String flag = object.getString("flag");
                // optString gives "" for a missing key, so an absent recorded value counts as not
                // recorded.
                if ("true".equals(object.optString("recorded").trim())) {//是否录过音
                    // Queued before message 1, so the old recording is cleared before the panel is
                    // shown.
                    handler.sendEmptyMessage(3);
                }
                //录音参数实体
                RecordParams params=new RecordParams();
                params.setAppID(appID);
                params.setGuid(guid);
                params.setQuestionID(questionID);
                params.setQuestion(question);
                params.setRejoinID(RejoinID);
                params.setFlag(flag);
                SharedPreferencesUtils.setObject(context,key,params);
                //显示录音提示
                handler.sendEmptyMessage(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @JavascriptInterface
    public void hide(String data){
        // The panel is hidden on every call; "no" also stops the recorder and player when a
        // recorder exists.
        handler.sendEmptyMessage(2);
        if("no".equals(data)){//不显示
            if (recorder!=null) {
                recorder.stop();
                adapter.stopPlayer();
                adapter.resetPlayback();
            }
        }
    }

    /**
     * js提示信息
     */
    @JavascriptInterface
    public void HtmlToast(String content){
        ToastUtils.showToast(context, content, Toast.LENGTH_SHORT);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the panel with the question rendered as HTML, 2 hides it, and 3 drops
            // the stored upload data and clears the list.
            if(msg.what==1){
                tv_q.setText(Html.fromHtml(question));
                rlRecord.setVisibility(View.VISIBLE);
            }else if(msg.what==2){
                rlRecord.setVisibility(View.GONE);
            }else if(msg.what==3){
                utils.removeParmer();
                if (adapter != null) {
                    adapter.clear();
                }
            }
        }
    };
}
