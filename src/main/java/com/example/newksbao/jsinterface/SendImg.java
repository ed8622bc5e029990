/*
 * Lets page script pick feedback images and upload them. feedback opens a multi-select picker with
 * camera, capped at feedImagMax, whose result returns to the activity with REQUEST_FEEDBACK_CODE.
 * upImag fetches the upload settings from Api.imgconfig. On status 200, it hands the bucket, path
 * and callback URL, together with the image list, to HeadImageOssUtil.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.FeedImageUpBean;
import com.example.newksbao.bean.UpFeedImage;
import com.example.newksbao.utils.HeadImageOssUtil;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈图片
 *
 */
public class SendImg {
    Activity activity;
    public static final int REQUEST_FEEDBACK_CODE = 12;
    /**
     * Public and static, so changing it changes the cap for every later picker.
     */
    public static int feedImagMax=3;
    private HttpUtils httpUtils;
    public SendImg(Activity activity){
        this.activity=activity;
        httpUtils =new HttpUtils();
    }
    @JavascriptInterface
    public void feedback() {
        PhotoPickerIntent photoPickerIntent=new PhotoPickerIntent(activity);
        photoPickerIntent.setSelectModel(SelectModel.MULTI);//多选
        photoPickerIntent.setShowCarema(true);//拍照
        photoPickerIntent.setMaxTotal(feedImagMax);
        activity.startActivityForResult(photoPickerIntent,REQUEST_FEEDBACK_CODE);
    }
    private FeedImageUpBean feedImageUpBean;
    @JavascriptInterface
    public void upImag(String data,String guid) {
        // The parsed bean is kept in a field; the raw JSON also goes on to imgconfig.
        feedImageUpBean= new Gson().fromJson(data,FeedImageUpBean.class);
        imgconfig(data,guid);
    }
    /**
     * filepath receives the same JSON string as upImag's data, and that string is parsed again as
     * UpFeedImage.
     */
    private void imgconfig(final String filepath,final String guid) {
        httpUtils.send(HttpRequest.HttpMethod.GET, Api.imgconfig, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject resultInfo = new JSONObject(responseInfo.result);
                    // The numeric status is turned into text to compare with "200". Other statuses
                    // do nothing, and a missing key ends in a printed JSONException.
                    String status = "" + resultInfo.getInt("status");
                    Log.e("arg0", responseInfo.result);
                    String data = resultInfo.getString("data");
                    String msg = resultInfo.getString("msg");

                    if (status.equals("200")) {
                        JSONObject jsonObjectDatta = new JSONObject(data);
                        String bucket = jsonObjectDatta.getString("Bucket");
                        String callbackUrl = jsonObjectDatta.getString("CallBackFeed");
                        String upPath = jsonObjectDatta.getString("UpPath");
                        UpFeedImage upFeedImage=new Gson().fromJson(filepath,UpFeedImage.class);
                        new HeadImageOssUtil(activity).saveFeedImage(bucket,
                                upFeedImage, upPath,
                                callbackUrl,guid);
                        Log.e("arg0~~~~~~~~~~",bucket);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a network failure shows a toast.
                Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG).show();

            }
        });
    }
}
