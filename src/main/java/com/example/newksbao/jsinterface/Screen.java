/*
 * Gives page script control of screen orientation and a way to save an image. download fetches the
 * URL with xUtils into a fixed file on external storage, adds it to the media store and asks the
 * media scanner to index it. The result is reported with a toast.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.newksbao.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 保存图片
 *
 */
public class Screen{
    private HttpUtils httpUtils;
    final Activity activity;
    public Screen(Activity activity){
        this.activity=activity;
    }
    @JavascriptInterface
    public void Porirait(){
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @JavascriptInterface
    public void Landscape(){
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Every download uses this same path, so a new image replaces the file from the previous one.
     */
    private String downPath=Environment.getExternalStorageDirectory()+ File.separator+"ksbao.jpg";
    String url;
    @JavascriptInterface
    public void download(String downloadurl){
        httpUtils=new HttpUtils();
        httpUtils.download(downloadurl,downPath,new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file=responseInfo.result;
                try {
                    // Keeps the content URI string returned by insertImage. If the file cannot be
                    // found, the method stops after a failure toast and no scan is requested.
                    url=MediaStore.Images.Media.insertImage(activity.getContentResolver(),file.getAbsolutePath(),file.getName(),null);
                } catch (FileNotFoundException e) {
                    ToastUtils.showToast(activity,"下载失败", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                    return;
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastUtils.showToast(activity,"保存成功", Toast.LENGTH_SHORT);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(activity,"下载失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
