/*
 * Describes one voice resource: id, name, version range, language, gender, speaker, domain,
 * quality, and the ids of its text and speech data. It converts these to and from a string map and
 * JSON using the same ParamKey keys. Unlike ResourceFile, readFromMap, toJson and readFromJson all
 * cover the same eleven fields, so a toJson followed by readFromJson keeps every field that was
 * set.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.config.ParamKey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceItem {
    private String id;
    private String name;
    private String versionMin;
    private String versionMax;
    private String language;
    private String gender;
    private String speaker;
    private String domain;
    private String quality;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionMin() {
        return versionMin;
    }

    public void setVersionMin(String versionMin) {
        this.versionMin = versionMin;
    }

    public String getVersionMax() {
        return versionMax;
    }

    public void setVersionMax(String versionMax) {
        this.versionMax = versionMax;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * The text data id is stored under the same ParamKey key that VoiceManager.resolveTextDataId
     * asks the store for.
     */
    public String getTextDataId() {
        return textDataId;
    }

    public void setTextDataId(String textDataId) {
        this.textDataId = textDataId;
    }

    /**
     * The speech data id is stored under the same ParamKey key that
     * VoiceManager.resolveSpeechDataId asks the store for.
     */
    public String getSpeechDataId() {
        return speechDataId;
    }

    public void setSpeechDataId(String speechDataId) {
        this.speechDataId = speechDataId;
    }

    private String textDataId;
    private String speechDataId;


    /**
     * A null map leaves the fields unchanged. An empty map still runs every assignment, so all
     * eleven fields become null; ResourceFile.readFromMap returns early instead.
     */
    public void readFromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        this.id = map.get(ParamKey.ID.getKey());
        this.name = map.get(ParamKey.NAME.getKey());
        this.versionMin = map.get(ParamKey.VERSION_MIN.getKey());
        this.versionMax = map.get(ParamKey.VERSION_MAX.getKey());

        this.language = map.get(ParamKey.LANGUAGE.getKey());
        this.gender = map.get(ParamKey.GENDER.getKey());
        this.speaker = map.get(ParamKey.SPEAKER.getKey());
        this.domain = map.get(ParamKey.DOMAIN.getKey());
        this.quality = map.get(ParamKey.QUALITY.getKey());

        this.textDataId = map.get(ParamKey.TEXT_DATA_ID.getKey());
        this.speechDataId = map.get(ParamKey.SPEECH_DATA_ID.getKey());
    }


    /**
     * putOpt leaves out null fields but writes empty strings. An item read from JSON {"id":"x"}
     * therefore has name "" and writes "name":"" back. The same item built from a map has a null
     * name and writes no name key.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(ParamKey.ID.getKey(), id);
            object.putOpt(ParamKey.NAME.getKey(), name);
            object.putOpt(ParamKey.VERSION_MIN.getKey(), versionMin);
            object.putOpt(ParamKey.VERSION_MAX.getKey(), versionMax);
            object.putOpt(ParamKey.LANGUAGE.getKey(), language);
            object.putOpt(ParamKey.GENDER.getKey(), gender);

            object.putOpt(ParamKey.SPEAKER.getKey(), speaker);
            object.putOpt(ParamKey.DOMAIN.getKey(), domain);
            object.putOpt(ParamKey.QUALITY.getKey(), quality);

            object.putOpt(ParamKey.TEXT_DATA_ID.getKey(), textDataId);
            object.putOpt(ParamKey.SPEECH_DATA_ID.getKey(), speechDataId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The object must not be null. optString gives "" for a missing key and turns a non-string
     * value into its text, so a versionMin of 3 becomes "3".
     */
    public void readFromJson(JSONObject object) {
        this.id = object.optString(ParamKey.ID.getKey());
        this.name = object.optString(ParamKey.NAME.getKey());
        this.versionMin = object.optString(ParamKey.VERSION_MIN.getKey());
        this.versionMax = object.optString(ParamKey.VERSION_MAX.getKey());

        this.language = object.optString(ParamKey.LANGUAGE.getKey());
        this.gender = object.optString(ParamKey.GENDER.getKey());

        this.speaker = object.optString(ParamKey.SPEAKER.getKey());
        this.domain = object.optString(ParamKey.DOMAIN.getKey());
        this.quality = object.optString(ParamKey.QUALITY.getKey());

        this.textDataId = object.optString(ParamKey.TEXT_DATA_ID.getKey());
        this.speechDataId = object.optString(ParamKey.SPEECH_DATA_ID.getKey());
    }

}
