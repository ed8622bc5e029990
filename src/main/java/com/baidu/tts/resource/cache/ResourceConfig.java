/*
 * Parses a JSON text into a version string plus domain, language and quality string arrays, and
 * keeps the original text. The setters change only the parsed fields, never the stored text.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.config.ParamKey;
import com.baidu.tts.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceConfig {

    private String version;
    private String[] domains;
    private String[] languages;
    private String[] qualities;
    /**
     * Holds the constructor text exactly as given. Because the setters leave it alone, getJson and
     * toJsonObject can disagree with the getters after a setter has been called.
     */
    private String json;


    /**
     * Any exception during parsing is swallowed, and the fields are filled in order. With invalid
     * JSON all four stay null. If a later conversion throws, the fields already read are kept and
     * the rest stay null. With valid JSON that lacks the version key, optString gives an empty
     * string.
     */
    public ResourceConfig(String json) {
        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            version = jsonObject.optString(ParamKey.VERSION.getKey());
            // A missing or non-array key reaches JsonUtils.toStringArray as null.
            domains = JsonUtils.toStringArray(jsonObject.optJSONArray(ParamKey.DOMAIN
                    .getKey()));
            languages = JsonUtils.toStringArray(jsonObject
                    .optJSONArray(ParamKey.LANGUAGE.getKey()));
            qualities = JsonUtils.toStringArray(jsonObject
                    .optJSONArray(ParamKey.QUALITY.getKey()));
        } catch (Exception e) {
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getDomains() {
        return domains;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public String[] getLanguages() {
        return languages;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public String[] getQualities() {
        return qualities;
    }

    public void setQualities(String[] qualities) {
        this.qualities = qualities;
    }

    public String getJson() {
        return json;
    }

    /**
     * Parses the constructor text again on each call. It returns null when that text is null or does not
     * parse, and it ignores changes made through the setters.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

}
