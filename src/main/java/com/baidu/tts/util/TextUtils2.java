package com.baidu.tts.util;

public class TextUtils2 {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
