/*
 * Collects the filters of a voice-list request as string sets: ids, languages, genders, speakers,
 * domains and qualities, plus one version string. These are rendered as arrays or as a JSON
 * object. Each set stays null until its first accepted add or set call. The add methods drop
 * values that TextUtils.isEmpty rejects, and each set keeps one copy of a value with no fixed
 * order. The array setters replace a whole set at once.
 */
package com.baidu.tts.resource.cache;

import android.text.TextUtils;

import com.baidu.tts.config.ParamKey;
import com.baidu.tts.util.CollectionUtils;
import com.baidu.tts.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceQuery {
    private Set<String> ids;
    private String version;
    private Set<String> languages;
    private Set<String> genders;
    private Set<String> speakers;
    private Set<String> domains;
    private Set<String> qualities;

    public Set<String> getIds() {
        return ids;
    }

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }

    public Set<String> getLanguages() {
        return languages;
    }

    public void setLanguages(Set<String> languages) {
        this.languages = languages;
    }

    public Set<String> getGenders() {
        return genders;
    }

    public void setGenders(Set<String> genders) {
        this.genders = genders;
    }

    public Set<String> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(Set<String> speakers) {
        this.speakers = speakers;
    }

    public Set<String> getDomains() {
        return domains;
    }

    public void setDomains(Set<String> domains) {
        this.domains = domains;
    }

    public Set<String> getQualities() {
        return qualities;
    }

    public void setQualities(Set<String> qualities) {
        this.qualities = qualities;
    }


    /**
     * Null and empty ids are ignored, and adding "a" twice leaves one entry. The other add methods
     * follow the same pattern.
     */
    public void addId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (ids == null) {
            ids = new HashSet<String>();
        }
        this.ids.add(id);
    }

    public void addLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        if (languages == null) {
            languages = new HashSet<String>();
        }
        this.languages.add(language);
    }

    public void addGender(String gender) {
        if (TextUtils.isEmpty(gender)) {
            return;
        }
        if (genders == null) {
            genders = new HashSet<String>();
        }
        this.genders.add(gender);
    }

    public void addSpeaker(String speaker) {
        if (TextUtils.isEmpty(speaker)) {
            return;
        }
        if (speakers == null) {
            speakers = new HashSet<String>();
        }
        this.speakers.add(speaker);
    }


    public void addDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (domains == null) {
            domains = new HashSet<String>();
        }
        this.domains.add(domain);
    }

    public void addQuality(String quality) {
        if (TextUtils.isEmpty(quality)) {
            return;
        }
        if (qualities == null) {
            qualities = new HashSet<String>();
        }
        this.qualities.add(quality);
    }

    /**
     * Only speakers and genders have direct JSON getters. The other sets reach JSON through
     * toJson.
     */
    public JSONArray getSpeakersJson() {
        return JsonUtils.toJsonArray(speakers);
    }


    public JSONArray getGendersJson() {
        return JsonUtils.toJsonArray(genders);
    }

    /**
     * Replaces the current domain set, discarding any values added through addDomain.
     * buildDefaultQuery in VoiceManager calls the three array setters before the pair's genders
     * and speakers are set.
     */
    public void setDomainsArray(String[] domains) {
        this.domains = CollectionUtils.toSet(domains);
    }

    public void setLanguagesArray(String[] languages) {
        this.languages = CollectionUtils.toSet(languages);
    }

    public void setQualitiesArray(String[] qualities) {
        this.qualities = CollectionUtils.toSet(qualities);
    }

    /**
     * A null set is passed to CollectionUtils.toArray as is. The element order follows the
     * HashSet, not the order in which values were added.
     */
    public String[] getIdsArray() {
        return CollectionUtils.toArray(ids);
    }
    public String[] getDomainsArray() {
        return CollectionUtils.toArray(domains);
    }


    public String[] getLanguagesArray() {
        return CollectionUtils.toArray(languages);
    }


    public String[] getQualitiesArray() {
        return CollectionUtils.toArray(qualities);
    }


    public String[] getGendersArray() {
        return CollectionUtils.toArray(genders);
    }


    public String[] getSpeakersArray() {
        return CollectionUtils.toArray(speakers);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Uses put rather than putOpt. In org.json, putting a null value removes the key, so a null
     * version produces no version key. What a null set becomes depends on JsonUtils.toJsonArray.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put(ParamKey.ID.getKey(), JsonUtils.toJsonArray(ids));
            object.put(ParamKey.VERSION.getKey(), version);
            object.put(ParamKey.LANGUAGE.getKey(), JsonUtils.toJsonArray(languages));
            object.put(ParamKey.GENDER.getKey(), JsonUtils.toJsonArray(genders));
            object.put(ParamKey.SPEAKER.getKey(), JsonUtils.toJsonArray(speakers));
            object.put(ParamKey.DOMAIN.getKey(), JsonUtils.toJsonArray(domains));
            object.put(ParamKey.QUALITY.getKey(), JsonUtils.toJsonArray(qualities));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
