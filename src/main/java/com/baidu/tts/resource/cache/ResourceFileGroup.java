/*
 * Holds an ordered list of ResourceFile entries together with the DownloadFile they belong to. The
 * list can be built from string maps or a JSON array and written back as a JSON array. It stays
 * null until the first add or set, and isEmpty, getFileAt, getUrlAt, resolvePaths and toJsonArray
 * all accept a null list.
 */
package com.baidu.tts.resource.cache;

import android.content.Context;

import com.baidu.tts.data.model.DownloadFile;
import com.baidu.tts.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceFileGroup {
    private List<ResourceFile> files;

    public List<ResourceFile> getFiles() {
        return files;
    }

    private DownloadFile owner;

    public DownloadFile getOwner() {
        return owner;
    }

    public void setOwner(DownloadFile owner) {
        this.owner = owner;
    }

    public void setFiles(List<ResourceFile> files) {
        this.files = files;
    }

    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    public void addFile(ResourceFile file) {
        if (this.files == null) {
            files = new ArrayList<ResourceFile>();
        }
        this.files.add(file);
    }

    /**
     * Each file computes its path from its own name, so names must be set before this runs.
     */
    public void resolvePaths(Context context) {
        if (files == null) {
            return;
        }

        for (ResourceFile file : files) {
            file.resolvePath(context);
        }
    }

    /**
     * Returns null only when there is no list at all. An index outside an existing list throws
     * from List.get.
     */
    public ResourceFile getFileAt(int i) {
        if (files == null) {
            return null;
        }
        return files.get(i);
    }


    /**
     * A null or empty input keeps the current list. Otherwise the list is replaced, not extended,
     * by one file per map in input order. addFilesFromJson appends instead.
     */
    public void setFilesFromMaps(List<Map<String, String>> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        List<ResourceFile> list = new ArrayList<ResourceFile>();
        for (Map<String, String> map : maps) {
            ResourceFile file = new ResourceFile();
            file.readFromMap(map);
            list.add(file);
        }
        this.files = list;
    }


    /**
     * Files built from maps never get a URL, so for them this returns null. Files read from JSON
     * without a URL key return an empty string.
     */
    public String getUrlAt(int i) {
        ResourceFile file = getFileAt(i);
        if (file != null) {
            return file.getUrl();
        }
        return null;
    }


    public boolean isEmpty() {
        return CollectionUtils.isEmpty(files);
    }

    /**
     * 转json。
     */
    public JSONArray toJsonArray() {
        // Returns an empty array, never null, when there are no files.
        JSONArray array = new JSONArray();
        if (this.isEmpty()) {
            return array;
        }
        for (ResourceFile file : this.files) {
            array.put(file.toJson());
        }
        return array;
    }

    /**
     * 从json数组添加资源
     */
    public void addFilesFromJson(JSONArray jsonArray) {
        // The array must not be null, and each element must be a JSON object. The files are
        // appended after any already held.
        int size = jsonArray.length();
        JSONObject jsonObject = null;
        for (int i = 0; i < size; ++i) {
            jsonObject = jsonArray.optJSONObject(i);
            ResourceFile file = new ResourceFile();
            file.readFromJson(jsonObject);
            addFile(file);
        }
    }
}
