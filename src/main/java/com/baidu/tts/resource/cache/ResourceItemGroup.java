/*
 * Holds the ResourceItem voices of one result together with their DownloadFile owner. The list can
 * be filled from string maps or a JSON array and written back as a JSON array, and it stays null
 * until the first add or set.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.data.model.DownloadFile;
import com.baidu.tts.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceItemGroup {

    private DownloadFile owner;

    public DownloadFile getOwner() {
        return owner;
    }

    public void setOwner(DownloadFile owner) {
        this.owner = owner;
    }

    public List<ResourceItem> getItems() {
        return items;
    }

    public void setItems(List<ResourceItem> items) {
        this.items = items;
    }

    private List<ResourceItem> items;

    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    public void addItem(ResourceItem item) {
        if (this.items == null) {
            this.items = new ArrayList<ResourceItem>();
        }
        this.items.add(item);
    }


    /**
     * Only a null input is ignored. An empty list replaces the items with an empty list, unlike
     * ResourceFileGroup, which keeps its old list in that case. Items follow the order of the
     * maps.
     */
    public void setItemsFromMaps(List<Map<String, String>> maps) {
        if (maps == null) {
            return;
        }
        List<ResourceItem> list = new ArrayList<ResourceItem>();
        for (Map<String, String> map : maps) {
            ResourceItem item = new ResourceItem();
            item.readFromMap(map);
            list.add(item);
        }
        this.items = list;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(this.items);
    }


    /**
     * Returns an empty array, never null, when the list is null or empty.
     */
    public JSONArray toJsonArray() {
        JSONArray  array = new JSONArray();
        if (isEmpty()) {
            return array;
        }
        for (ResourceItem item : this.items) {
            array.put(item.toJson());
        }
        return array;
    }

    /**
     * The array must not be null, and each element must be a JSON object. The items are appended
     * after any already held.
     */
    public void addItemsFromJson(JSONArray jsonArray) {
        int size = jsonArray.length();
        JSONObject jsonObject = null;
        for (int i = 0; i < size; ++i) {
            jsonObject = jsonArray.optJSONObject(i);
            ResourceItem item = new ResourceItem();
            item.readFromJson(jsonObject);
            addItem(item);
        }
    }

}
