/*
 * Describes one resource file: id, length, checksum, name, local absolute path and download URL,
 * all held as strings. It converts them to and from a string map and JSON, and derives the path
 * from the name. The conversions cover different fields: readFromMap reads absPath but not the
 * URL, readFromJson reads the URL but not absPath, and toJson writes absPath but not the URL. As a
 * result, a pass through toJson and then readFromJson keeps neither the path nor the URL.
 */
package com.baidu.tts.resource.cache;

import android.content.Context;

import com.baidu.tts.config.ParamKey;
import com.baidu.tts.util.FileUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceFile {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The length is kept as text, exactly as it came from the map or JSON.
     */
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String length;
    private String md5;

    private String name;
    private String absPath;
    private String url;

    /**
     * Overwrites absPath using the name, so the name must already be set by readFromMap,
     * readFromJson or setName.
     */
    public void resolvePath(Context context) {
        absPath = FileUtils.getFilePath(context, name);
    }

    public void readFromMap(Map<String, String> map) {
        // A null or empty map leaves every field as it was. Otherwise each of the five fields
        // takes the map's value, and a missing key gives null. The URL is never touched here.
        if (map == null || map.isEmpty()) {
            return;
        }
        this.id = map.get(ParamKey.ID.getKey());
        this.length = map.get(ParamKey.LENGTH.getKey());
        this.md5 = map.get(ParamKey.MD5.getKey());
        this.name = map.get(ParamKey.NAME.getKey());
        this.absPath = map.get(ParamKey.ABS_PATH.getKey());
    }


    /**
     * putOpt skips null values, so an unset field becomes an absent key rather than a JSON null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt(ParamKey.ID.getKey(), id);
            object.putOpt(ParamKey.LENGTH.getKey(), length);
            object.putOpt(ParamKey.MD5.getKey(), md5);
            object.putOpt(ParamKey.NAME.getKey(), name);
            object.putOpt(ParamKey.ABS_PATH.getKey(), this.absPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The object must not be null. optString gives an empty string for a missing key, so unlike
     * readFromMap these fields end up empty rather than null.
     */
    public void readFromJson(JSONObject object) {
        this.id = object.optString(ParamKey.ID.getKey());
        this.length = object.optString(ParamKey.LENGTH.getKey());
        this.md5 = object.optString(ParamKey.MD5.getKey());
        this.name = object.optString(ParamKey.NAME.getKey());
        this.url = object.optString(ParamKey.URL.getKey());
    }

}
