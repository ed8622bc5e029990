/*
 * Reads a list of knowledge entries aloud, one ViewPager page per entry, and highlights the
 * sentence being spoken. onCreate loads the saved voice and speed, copies the speech model and
 * license files from assets to external storage, and requests the entries over HTTP. It then sets
 * up the synthesizer; the pages are built only when the response arrives. Playback runs through
 * the handler: message 100 or 200 selects sentence readIndex of curFragment, scrolls the list to
 * it and speaks it, and each onSpeechFinish advances readIndex and sends 100 again. List drags,
 * page swipes, the floating button and its dialog all stop speech and restart it through the
 * handler, sharing readIndex, page, redMap and curFragment.
 */
package com.example.newksbao.jsinterface;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.example.audio.VoiceTextAdapter;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.KnowledgeBean;
import com.example.newksbao.bean.YuYinBeanConfigBean;
import com.example.newksbao.bean.knowledge;
import com.example.newksbao.controller.YuYinController;
import com.example.newksbao.fragment.YuYinFragment;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.view.ImageViewFeedback;
import com.example.newksbao.view.YuYinDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yingsoft.yixuesanji.Activity.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 语音播放
 */
public class YuYinActivity extends FragmentActivity implements View.OnClickListener, SpeechSynthesizerListener {
    private static final int PRINT = 0;
    private static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /**
     * Handler code posted from onSpeechProgressChanged; 100 and 200 are the other codes
     * handleMessage accepts.
     */
    private static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    private static final String TAG = "MainActivity";
    /**
     * Folder under external storage that initialEnv fills and initialTts reads back, so the file
     * names below must match both the asset names and the paths handed to the synthesizer.
     */
    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String LICENSE_FILE_NAME = "temp_license";
    /**
     * The three English files are read from the assets "english/" subfolder but written flat into
     * the sample folder.
     */
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    private ImageView doBack;
    private ViewPager pager;
    private ArrayList<KnowledgeBean> list;
    ArrayList<Fragment> fragments;
    private String mSampleDirPath;
    SpeechSynthesizer mSpeechSynthesizer;
    private YuYinController yuYinController;
    knowledge knowledge;
    /**
     * Set to 1 by the rd_man button and 0 by the rd_woman button, and saved through setConfig.
     */
    int voice = 0;
    int speed;
    /**
     * True while the user drags the list; only then does the list settling restart reading. It is
     * cleared once a sentence is started, so the scroll that the handler itself causes does not
     * trigger another restart.
     */
    boolean isScroll = true;
    private SharedPreferencesUtils spUtils;
    /**
     * Index into splits of the sentence to speak, advanced by onSpeechFinish. A value past the
     * last index makes messages 100 and 200 do nothing, which is how reading stops at the end of a
     * page.
     */
    int readIndex;//默认读第一条knowledge 默认为第一页
    /**
     * Maps page index to its saved readIndex. intiFragment fills it with 0 for every page,
     * onPageScrolled updates it, and onPageSelected reads it back so a revisited page resumes
     * where it was left.
     */
    HashMap<Integer, Integer> redMap;
    /**
     * True after speak and false after stop; it decides whether a tap on the floating button opens
     * the settings dialog or starts reading.
     */
    boolean isRead;
    int page;//当前页面
    YuYinFragment curFragment;
    String[] splits;//每个fragemt
    //监听fragment滑动状态
    private YuYinFragment.OnListScrollState listener = new YuYinFragment.OnListScrollState(){
        // First visible row from the latest onScroll; it becomes readIndex when the list settles
        // after a drag.
        private int position;
        private int bfposition;
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            //当Listview滑动时的回掉
            switch (i) {
                // Example: the user drags until row 4 is at the top; TOUCH_SCROLL has already
                // stopped speech and set isScroll. On IDLE, readIndex becomes 4 and message 200
                // scrolls smoothly to row 4 and speaks it.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (isScroll) {
                        readIndex = position;
                        //根据readIndex来播放
                        handler.sendEmptyMessage(200);
                        isScroll = false;

                    }
                    //回到初始状态
                    break;
                // Any drag silences the current sentence at once, before the list settles.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    //正在滚动
                    isScroll = true;
                    stop();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    //手指抛动时：停下后（SCROLL_STATE_IDLE）再从停住的那一行播放
                    if (isScroll) {
                        absListView.setFocusable(true);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //当Listview在滑动时的回掉
            this.position = firstVisibleItem;
        }
    };
     /**
      * Created in a field initializer, so it runs on the thread that builds the activity.
      * Synthesizer callbacks post here rather than touching the list and adapter themselves.
      * curFragment is read fresh on every message, so each message acts on the page showing at
      * that moment.
      */
     Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            VoiceTextAdapter adapter = curFragment.getAdapter();
            ListView list = curFragment.getList();
            //当前页面的朗读文本
            splits = curFragment.getReadText();
            if (adapter == null) {
                return;
            }

            switch (msg.what) {
                case UI_CHANGE_SYNTHES_TEXT_SELECTION://百度语音合成回掉返回语音进度的时候返回
                    // arg1 carries the progress value from onSpeechProgressChanged, used as a
                    // character count into the sentence arg2 that was being read; a sentence past
                    // the page, or a count past the sentence length, drops the update so setSpan
                    // never gets an end beyond the text.
                    if (msg.arg2 > splits.length - 1) {
                        break;
                    }
                    SpannableString spannableString=new SpannableString(splits[msg.arg2]);
                    if(msg.arg1>spannableString.toString().length()){
                        break;
                    }
                    // Example: progress 3 on the sentence "abcdef" colours "abc" with bar_coler;
                    // the adapter receives the whole sentence carrying that span.
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.bar_coler));
                    spannableString.setSpan(yellowSpan,0, msg.arg1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    adapter.setHighlightText(spannableString);
                    adapter.notifyDataSetChanged();
                    break;
                // Example: on a page of 5 sentences, finishing sentence 4 makes readIndex 5, which
                // is past index 4, so nothing more is spoken. This code jumps with setSelection,
                // without animation.
                case 100: //主要是在一次语音结束后,开展新的播放任务时,切换列表项的时候回执行
                    if(readIndex>(splits.length-1)){
                        break;
                    }
                    Log.e("-----readIndex-----",readIndex+"");
                    isScroll = false;
                    adapter.setSelectedIndex(readIndex);
                    adapter.notifyDataSetChanged();
                    list.setSelection(readIndex);
                    String words = splits[readIndex];
                    // stop clears isRead and speak sets it again, so the previous utterance is cut
                    // before the next one starts.
                    stop();
                    speak(words);
                    break;
                // Same as 100 except the list scrolls smoothly; it is sent after a user scroll or
                // from the fling handling.
                case 200:
                    if(readIndex>(splits.length-1)){
                        break;
                    }
                    isScroll = false;
                    adapter.setSelectedIndex(readIndex);
                    adapter.notifyDataSetChanged();
                    list.smoothScrollToPosition(readIndex);
                    String word = splits[readIndex];
                    stop();
                    speak(word);
                    break;
            }
        }
    };
    /**
     * onCreate
     * 1.initImageViewFeedBack()  初始化可拖动的按钮(用以语音播放的特殊处理)
     * 2.initConfig()  初始化设置信息voice(发音人)和speed(语速)
     * 3.initialEnv() 将语音合成所需文件复制到sd卡
     * 4.initDate()  获取knowledge数据
     * 5.intiFragment() 依据knowledge列表,新建fragment实例并封装在ArrayList<fragment>中
     * 6.initialTts() 初始化语音合成的属性
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps in the comment above are not all run here: intiFragment and initView run later
        // in the HTTP callback. initConfig and initialEnv must run before initialTts, because it
        // uses voice, speed and the copied files.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_yuyin);
        // Created before initDate so intiFragment can fill it when the response arrives.
        redMap = new HashMap<>();
        initImageViewFeedBack();
        initConfig();
        initialEnv();
        initDate();
        initialTts();//百度语音合成引擎
    }
    private void initConfig() {
        spUtils = new SharedPreferencesUtils();
        YuYinBeanConfigBean config = spUtils.getObject(this, Api.YUCONFIG, YuYinBeanConfigBean.class);
        // On first run a config with voice 0 is stored; speed takes whatever a new bean holds.
        // Later calls to setConfig rely on this stored object existing.
        if (config == null) {
            config = new YuYinBeanConfigBean();
            config.setVoice(0);
            spUtils.setObject(this, Api.YUCONFIG, config);

        }
        voice = config.getVoice();
        speed = config.getSpeed();
    }

    /**
     * @function:语音合成时的弹出拖动按钮
     */
    private void initImageViewFeedBack() {
        RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.rl_main_parent);
        // The view is removed before it is added here and removed again in onDestroy, so the two
        // calls are paired over the activity's life.
        ImageViewFeedback.removeView();
        ImageViewFeedback.addView(this, rlayout, new ImageViewFeedback.OnImageViewLinser() {
            @Override
            public void onClike(View v) {
                // While reading, a tap opens the dialog to stop or to change voice or speed. When
                // idle, a tap starts reading from the first visible row of the current page.
                if (isRead) {
                    final YuYinDialog dialog = new YuYinDialog(YuYinActivity.this);
                    dialog.setCancelable(true);//点击屏幕以外是否消失
                    dialog.setSwitchModeLinsner(new View.OnClickListener() {//切换模式
                        @Override
                        public void onClick(View v) {//关闭当前语音播报
                            dialog.cancel();
                            stop();
                        }
                    });
                    dialog.setReturnLinsner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//切换为浮点
                            if (dialog != null)
                                dialog.cancel();
                        }
                    });
                    dialog.setCrrVoice(voice);//设置当前发音人
                    dialog.setSeekBar(speed);//设置默认的语速
                    dialog.setRdLinsner(new RadioGroup.OnCheckedChangeListener() {//发音员切换
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.rd_man:
                                    // The new voice is applied, then stop and message 100 replay
                                    // sentence readIndex from its start with it; only the voice is
                                    // saved.
                                    mSpeechSynthesizer.b(SpeechSynthesizer.v, "1");
                                    stop();
                                    handler.sendEmptyMessage(100);
                                    voice = 1;
                                    setConfig(voice, -1);
                                    break;
                                case R.id.rd_woman:
                                    mSpeechSynthesizer.b(SpeechSynthesizer.v, "0");
                                    stop();
                                    handler.sendEmptyMessage(100);
                                    voice = 0;
                                    setConfig(voice, -1);
                                    break;
                                default://设置发音人
                                    setConfig(voice, -1);
                                    break;
                            }
                        }
                    });
                    dialog.setOnSeekBarLinsner(new SeekBar.OnSeekBarChangeListener() {//阅读速度切换
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Speed is taken only when the thumb is released, so one drag causes a
                            // single restart and a single save.
                            speed = seekBar.getProgress();
                            mSpeechSynthesizer.b(SpeechSynthesizer.i, "" + speed);
                            stop();
                            handler.sendEmptyMessage(100);
                            setConfig(-1, speed);
                        }
                    });
                    dialog.show();
                } else {
                    readIndex = curFragment.getList().getFirstVisiblePosition();
                    //根据readIndex来播放
                    handler.sendEmptyMessage(100);
                }
            }
        });
        ImageViewFeedback.setViewVisible(true);
    }

    //设置发音人和阅读速度
    final void setConfig(int voice, int speed) {
        // A value of -1 means leave that setting unchanged, and voice wins if both are given.
        // Example: setConfig(-1, 7) keeps the stored voice and saves speed 7.
        YuYinBeanConfigBean config = spUtils.getObject(this, Api.YUCONFIG, YuYinBeanConfigBean.class);
        if (voice != -1)
            config.setVoice(voice);
        else if (speed != -1)
            config.setSpeed(speed);
        spUtils.setObject(this, Api.YUCONFIG, config);
    }

    /**
     * The response body is parsed as JSON and its data field is mapped to knowledge with Gson, then
     * the pages are built; a JSONException is only printed and builds no pages.
     */
    private void initDate() {
        yuYinController = new YuYinController();
        //获取knowledge
        yuYinController.httpGetKnowledge(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo response) {
                try {
                    JSONObject object = new JSONObject((String) response.result);
                    String data = object.getString("data");
                    Gson gson = new Gson();
                    knowledge = gson.fromJson(data,
                            knowledge.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The pages are built once the list has arrived. curFragment must be set before
                // any handler message or button click, because both dereference it without a
                // null check.
                intiFragment();
                initView();
                // page is 0 until the user swipes, so the first entry becomes the current page.
                curFragment = (YuYinFragment) fragments.get(page);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void intiFragment() {
        // The counter i is both the position given to each fragment and its redMap key, so every
        // page starts at sentence 0.
        list = knowledge.getKnowledge();
        fragments = new ArrayList<>();
        int i=0;
        for (KnowledgeBean knowledge : list) {
            YuYinFragment fragment = YuYinFragment.getFragment(knowledge,i,list.size());
            fragment.setonListScrollState(listener);
            fragments.add(fragment);
            redMap.put(i,0);
            i++;
        }
    }

    //读取朗读文件
    public String readAsset() {
        // Joins the lines of the "text" asset, read as UTF-8, without separators; for example,
        // lines "a" and "b" give "ab". It returns null if the asset cannot be read.
        String jsonData = null;
        try {
            InputStream input = getResources().getAssets().open("text");
            //知道InputStream的编码格式
            InputStreamReader inputRead = new InputStreamReader(input, "UTF-8");
            BufferedReader reader = new BufferedReader(inputRead);
            StringBuffer sb = new StringBuffer();
            String s = null;
            while ((s = reader.readLine()) != null)
                sb.append(s);
            jsonData = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    private void initView() {
        doBack = (ImageView) findViewById(R.id.image_doBack);
        pager = (ViewPager) findViewById(R.id.pager_yuyin);
        doBack.setOnClickListener(this);
        // The adapter holds the same fragments list, so fragments.get(page) is always the page on
        // screen.
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Example: leaving page 0 at sentence 3 leaves redMap {0:3}; returning to page 0
                // sets readIndex back to 3. Reading is not restarted here; the user taps the
                // button.
                page = position;
                readIndex =redMap.get(page);
                curFragment = (YuYinFragment) fragments.get(page);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly during a swipe while page still names the old page, so that
                // page's position is saved before onPageSelected switches it; speech stops as soon
                // as the swipe begins.
                redMap.put(page,readIndex);
                stop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 内部类:用以viewpager和fragment的传值
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

    private void initialEnv() {
        // The path is built only once, as the external storage root plus "/baiduTTS".
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        // With isCover false, files already on storage are kept and only missing ones are copied.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/"
                + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/"
                + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/"
                + LICENSE_FILE_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_TEXT_MODEL_NAME);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void initialTts() {
        // The listener is this activity, so progress, finish and error callbacks arrive in the
        // methods below. The settings are given paths built from mSampleDirPath and the names
        // above, plus voice and speed as decimal strings, and are set before initTts.
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        this.mSpeechSynthesizer.setContext(this);
        this.mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        this.mSpeechSynthesizer.b(SpeechSynthesizer.l, this.mSampleDirPath + "/"
                + TEXT_MODEL_NAME);
        this.mSpeechSynthesizer.b(SpeechSynthesizer.m_2, mSampleDirPath + "/"
                + SPEECH_FEMALE_MODEL_NAME);
        this.mSpeechSynthesizer.b(SpeechSynthesizer.n,  this.mSampleDirPath + "/" + LICENSE_FILE_NAME);
        // 设置 appid
        String appid = "YOUR_APP_ID";
        this.mSpeechSynthesizer.a(appid);

        // app id 和 key 绑定
        this.mSpeechSynthesizer.a("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        this.mSpeechSynthesizer.b(SpeechSynthesizer.v, "" + voice);
        this.mSpeechSynthesizer.b(SpeechSynthesizer.i, "" + speed);
        this.mSpeechSynthesizer.b(SpeechSynthesizer.w, SpeechSynthesizer.x);
        AuthInfo authInfo = this.mSpeechSynthesizer.auth(TtsMode.MIX);
        if (!authInfo.j()) {
            String msg = authInfo.d().g();
        }
        this.mSpeechSynthesizer.initTts(TtsMode.MIX);
        this.mSpeechSynthesizer.d(mSampleDirPath + "/"
                        + ENGLISH_TEXT_MODEL_NAME,
                mSampleDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
    }
    /**
     * Copies when isCover is true or the file is missing; the condition reduces to isCover ||
     * !file.exists(). Both streams are closed in finally whether or not the copy failed.
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        InputStream is = null;
        FileOutputStream fos = null;
        if (isCover || (!isCover && !file.exists())) {
            try {
                is = getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 only at the end of the asset, and a 0-byte read writes nothing,
                // so the loop stops exactly at the end.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * speechSynthesizer speak
     */
    final void speak(String words) {
        // isRead is set before the request, and the button image changes, so the next tap opens
        // the settings dialog.
        ImageViewFeedback.setImage(R.drawable.setting2);
        isRead = true;
        int result = this.mSpeechSynthesizer.c(words);
        if (result < 0) {

        }
    }

    /**
     * speechSynthesizer pause
     */
    private void pause() {
        this.mSpeechSynthesizer.c();
    }

    /**
     * speechSynthesizer resume
     */
    private void resume() {
        this.mSpeechSynthesizer.d();
    }

    /**
     * speechSynthesizer stop
     */
    final void stop() {
        // Called on drags, page swipes, dialog actions, onStop and back, and always resets the
        // button to its idle image.
        this.mSpeechSynthesizer.e();
        isRead = false;
        ImageViewFeedback.setImage(R.drawable.up);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        Log.e("err", error.toString());
        // Nothing is spoken, so the button goes back to its idle state on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // Moving to the next sentence happens here; the speaking happens in the handler, which
        // drops the message once readIndex passes the page's last sentence.
        readIndex =readIndex+1;
        //根据readIndex来播放
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // arg1 carries the progress and arg2 the readIndex current when the callback fires, which
        // is the sentence the handler highlights.
        handler.sendMessage(handler.obtainMessage(UI_CHANGE_SYNTHES_TEXT_SELECTION, progress, readIndex));
    }

    @Override
    public void onSpeechStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Speech stops whenever the activity is hidden; readIndex is kept, so a tap on the button
        // resumes from the first visible row.
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageViewFeedback.removeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_doBack:
                // Back closes the activity and silences any sentence still playing.
                finish();
                stop();
                break;
            default:
                break;
        }
    }
}
