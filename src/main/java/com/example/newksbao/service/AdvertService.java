/*
 * Unbound background service that requests advertising configuration from the server each time it
 * is started and stores the resulting list of AppInfo entries in shared preferences under
 * Api.AdvertConfig. onCreate builds the HttpUtils client that onStartCommand then uses, so every
 * start sends one GET request. The data field of the response envelope holds a nested JSON object,
 * and Gson decodes the adverJson string inside it. Other status codes leave the stored value
 * untouched, and failures are only logged.
 */
package com.example.newksbao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.AdvertBean;
import com.example.newksbao.bean.AppInfo;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.SqlDBUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：获取广告信息
 */
public class AdvertService extends Service {

    /**
     * Created in onCreate, which the system calls before onStartCommand, so it is set before any
     * request is sent.
     */
    private HttpUtils httpUtils;
    public static final String TAG = "MyService";
    private SqlDBUtils dbUtils;
    private List<AppInfo> info;
    private AdvertBean advertBean;

    @Override
    public void onCreate() {
        super.onCreate();
        httpUtils = new HttpUtils();
        Log.e("AdvertService", "--------oncreate----");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "--------oncreate----");
        //获取广告信息
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("AgentCode", "888");
        httpUtils.send(HttpRequest.HttpMethod.GET,
                Api.url("http://203.0.113.10:9304/api/advert/getAdvertInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        try {
                            String result = objectResponseInfo.result;
                            JSONObject object = new JSONObject(result);
                            String data = object.getString("data");
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            Log.e("status", data);
                            // Only status "200" updates the stored list; a body with status "201",
                            // for example, is logged but nothing is saved.
                            if ("200".equals(status)) {
                                JSONObject broadcast = new JSONObject(data);
                                // data is itself a JSON string, so it is parsed a second time to
                                // reach adverJson, which is in turn a JSON array string decoded
                                // into AppInfo objects.
                                String adverJson = broadcast.getString("adverJson");
                                Gson gson = new Gson();
                                ArrayList<AppInfo> list = gson.fromJson(adverJson, new TypeToken<ArrayList<AppInfo>>() {
                                }.getType());
                                // Overwrites any list saved by an earlier start, so the
                                // preferences hold only the latest successful response.
                                SharedPreferencesUtils.setObject(AdvertService.this, Api.AdvertConfig, list);
                            } else if ("201".equals(status)) {
                            }
                            Log.e("onStartCommand", result);
                        } catch (Exception e) {
                            // Any parse failure, including a missing key, ends the handler here
                            // and leaves the earlier stored list in place.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException httpException,
                                          String s) {
                        Log.e("onStartCommand", s);
                    }
                });
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // calls onStartCommand again, which fetches the data again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "in onDestroy");
    }
}
