/* Plain stand-in for the text-to-speech engine's TtsMode (the engine is not rebuilt). */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
