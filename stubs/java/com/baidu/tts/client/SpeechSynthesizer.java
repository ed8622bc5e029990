/*
 * Plain stand-in for the text-to-speech engine's SpeechSynthesizer (the engine is not rebuilt),
 * with the member names the app calls. Its licence check stays in force: auth() always refuses,
 * and after a refused licence the engine speaks nothing and reports onError for each text, off the
 * caller's thread, as the real engine without a licence does.
 */
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String v = "spk";
    public static final String i = "spd";
    public static final String l = "tts_text_model_file";
    public static final String m_2 = "tts_speech_model_file";
    public static final String n = "tts_license_file";
    public static final String w = "mix_mode";
    public static final String x = "MIX_MODE_DEFAULT";
    private static final int ERROR_NOT_AUTHORIZED = -10;

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private final Map<String, String> params = new HashMap<String, String>();
    private SpeechSynthesizerListener listener;
    private boolean authorized;
    private int utterance;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Sets a parameter. */
    public int b(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** The app id. */
    public int a(String appId) {
        params.put("app_id", appId);
        return 0;
    }

    /** The api key and secret key. */
    public int a(String apiKey, String secretKey) {
        params.put("api_key", apiKey);
        params.put("secret_key", secretKey);
        return 0;
    }

    /** The licence server of this stand-in refuses every key. */
    public AuthInfo auth(TtsMode mode) {
        authorized = false;
        return new AuthInfo("licence refused for app id " + params.get("app_id"));
    }

    public int initTts(TtsMode mode) {
        return authorized ? 0 : ERROR_NOT_AUTHORIZED;
    }

    /** Loads the English models. */
    public int d(String textModelPath, String speechModelPath) {
        return authorized ? 0 : ERROR_NOT_AUTHORIZED;
    }

    /** Speaks the text: without a licence it reports onError instead. */
    public int c(String text) {
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener target = listener;
        if (!authorized && target != null) {
            new Thread() {
                public void run() {
                    target.onError(id, new SpeechError(ERROR_NOT_AUTHORIZED, "engine not authorized"));
                }
            }.start();
        }
        return 0;
    }

    /** Pause. */
    public int c() {
        return 0;
    }

    /** Resume. */
    public int d() {
        return 0;
    }

    /** Stop. */
    public int e() {
        return 0;
    }
}
