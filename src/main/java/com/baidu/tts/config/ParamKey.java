package com.baidu.tts.config;

/**
 * The field names of the model catalogue, in the local store and on the model server.
 */
public enum ParamKey {
    ID("id"),
    NAME("name"),
    VERSION("version"),
    VERSION_MIN("version_min"),
    VERSION_MAX("version_max"),
    DOMAIN("domain"),
    LANGUAGE("language"),
    QUALITY("quality"),
    GENDER("gender"),
    SPEAKER("speaker"),
    TEXT_DATA_ID("text_data_id"),
    SPEECH_DATA_ID("speech_data_id"),
    LENGTH("length"),
    MD5("md5"),
    ABS_PATH("abs_path"),
    URL("url");

    /**
     * These strings are the JSON field names in catalogue.json and in the server's entries;
     * renaming one stops them being found.
     */
    private final String key;

    ParamKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
