package com.baidu.tts.resource.cache;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Two lazily created string sets. VoiceManager uses keys as the query genders and tags as the
 * query speakers.
 */
public class StringSetPair {

    private Set<String> keys;

    public Set<String> getKeys() {
        return keys;
    }

    public void setKeys(Set<String> keys) {
        this.keys = keys;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    private Set<String> tags;


    /**
     * Keys that TextUtils.isEmpty rejects are dropped. The set stays null until the first
     * accepted key, so getKeys can return null. addTag works the same way.
     */
    public void addKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (keys == null) {
            keys = new HashSet<String>();
        }
        this.keys.add(key);
    }

    public void addTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (tags == null) {
            tags = new HashSet<String>();
        }
        this.tags.add(tag);
    }

}
