/*
 * Gives callers one entry point over a ResourceStore built from the Android context. Voice
 * queries, resource file queries, readiness checks, data id lookups, downloader creation and cache
 * clearing all delegate to that store. The StringSetPair methods first build a VoiceQuery:
 * version, domains, languages and qualities come from the local ResourceConfig, then the pair's
 * tags become speakers and its keys become genders.
 */
package com.baidu.tts.resource.cache;

import android.content.Context;

import com.baidu.tts.download.DownloadTask;
import com.baidu.tts.config.ParamKey;
import com.baidu.tts.store.ResourceStore;

import java.util.Set;

public class VoiceManager {

    private ResourceStore store;

    public VoiceManager(Context context) {
        this.store = new ResourceStore(context);
    }

    public FutureHandler<ResourceItemGroup> fetchVoices(VoiceQuery query) {
        return this.store.fetchVoices(query);
    }

    /**
     * Passes false as the store's flag; fetchVoicesForced passes true, and fetchVoices passes no
     * flag at all.
     */
    public FutureHandler<ResourceItemGroup> fetchVoicesRemote(VoiceQuery query) {
        return this.store.fetchVoices(query, false);
    }

    public ResourceConfig getLocalConfig() {
        return this.store.getLocalConfig();
    }

    /**
     * 根据pair构造查询条件并查询
     * {@link StringSetPair}
     */
    public FutureHandler<ResourceItemGroup> fetchVoicesFor(StringSetPair pair) {
        VoiceQuery query = buildQuery(pair);
        return fetchVoices(query);
    }

    public FutureHandler<ResourceItemGroup> fetchVoicesForced(StringSetPair pair) {
        VoiceQuery query = buildQuery(pair);
        return store.fetchVoices(query, true);
    }

    /**
     * 在默认查询对象的基础上，根据pair填充 genders，speakers.
     *
     * @param pair
     * @return 查询对象
     * {@link VoiceQuery}
     */
    private VoiceQuery buildQuery(StringSetPair pair) {

        // buildDefaultQuery never returns null, so in practice only the pair is checked here. A
        // null pair yields the query built from the configuration alone.
        VoiceQuery query = buildDefaultQuery();
        if (query == null || pair == null) {
            return query;
        }
        // The pair's sets may be null. A pair with keys {"female"} and no tags gives genders
        // {"female"} and speakers null.
        query.setSpeakers(pair.getTags());
        query.setGenders(pair.getKeys());
        return query;
    }

    /**
     * 构造一个VoiceQuery对象，用本地配置填充version，domains，languages和qualities参数
     */
    private VoiceQuery buildDefaultQuery() {
        VoiceQuery query = new VoiceQuery();

        // The configuration is used without a null check, so the store must return one. Its fields
        // may still be null if its text failed to parse.
        ResourceConfig config = getLocalConfig();

        query.setVersion(config.getVersion());
        query.setDomainsArray(config.getDomains());
        query.setLanguagesArray(config.getLanguages());
        query.setQualitiesArray(config.getQualities());
        return query;
    }


    public boolean hasResource(String id) {
        return this.store.hasResource(id);
    }

    public boolean isResourceReady(String id) {
        return this.store.isResourceReady(id);
    }

    /**
     * The lookup key and the id are passed straight to the store.
     */
    public String resolveTextDataId(String id) {
        return this.store.getParam(ParamKey.TEXT_DATA_ID.getKey(), id);
    }

    public String resolveSpeechDataId(String id) {
        return this.store.getParam(ParamKey.SPEECH_DATA_ID.getKey(), id);
    }


    public FutureHandler<ResourceFileGroup> fetchResources(Set<String> ids) {
        return this.store.fetchResources(ids);
    }

    public FutureHandler<ResourceFileGroup> fetchResourcesRemote(Set<String> ids) {
        return this.store.fetchResourcesRemote(ids);
    }

    public FutureHandler<ResourceItemGroup> fetchLocalVoices() {
        return this.store.fetchLocalVoices();
    }

    /**
     * The new task carries the id and the callback. The store builds the DownloadHandler around
     * it, and that handler relays its events to this callback.
     */
    public DownloadHandler createDownloader(String id, DownloadListener callback) {
        DownloadTask handle = new DownloadTask();
        handle.setId(id);
        handle.setListener(callback);
        return this.store.createDownloader(handle);
    }

    /**
     * Returns 0 whatever the store's clearCache does.
     */
    public int clearCache() {
        this.store.clearCache();
        return 0;
    }
}
