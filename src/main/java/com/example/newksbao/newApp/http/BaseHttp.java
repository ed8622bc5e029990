/*
 * Wraps an xUtils HttpUtils client so that GET and POST calls show a progress dialog, parse the
 * server's JSON envelope of status, data and msg into a JsonBean through parsJson, and pass the
 * three strings to an HttpCallBack. The POST path also checks status through JGState and forwards
 * only code "200", showing the server message as a toast otherwise. Network failures show a
 * generic toast and reach HttpCallBack.onFailure. All requests made through one instance share the
 * same HttpUtils and Context.
 */
package com.example.newksbao.newApp.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.newksbao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：网络访问基类
 */
public class BaseHttp {

    /**
     * Used both for the progress dialog and for the toasts, so it must be a context that can host
     * a dialog, such as an Activity.
     */
    final Context context;

    private HttpUtils httpUtils = new HttpUtils();

    public BaseHttp(Context c) {
        this.context = c;
    }

    /**
     * 构造函数
     */
    public BaseHttp(Context context, long connectionTime) {
        // The long is narrowed to int before it reaches configTimeout; the one-argument
        // constructor keeps the client's default timeout.
        httpUtils.configTimeout((int) connectionTime);
        this.context = context;
    }

    /**
     * get请求
     *
     * @param url      地址
     * @param params   参数
     * @param callBack 返回结果
     */
    public void httpGet(String url, RequestParams params, final HttpCallBack callBack) {
        final ProgressDialog dialog = ProgressDialog.show(context, "考试宝典提示您", "加载中，请稍后……");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.cancel();
                // A null bean means the body was not JSON or lacked one of the three keys, and in
                // that case the caller's callback is never invoked.
                JsonBean bean = parsJson(responseInfo.result);
                if (bean != null) {
                    // Unlike httpPost, this passes on any status code, error codes included, for
                    // the caller to judge.
                    callBack.onSuccess(bean.data, bean.msg, bean.status);
                } else {
                    ToastUtils.showToast(context, "返回参数有错", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                callBack.onFailure(error, msg);
                dialog.cancel();
            }

        });
    }

    /**
     * post请求
     *
     * @param url      地址
     * @param params   参数
     * @param callBack 返回结果
     */
    public void httpPost(String url, RequestParams params, final HttpCallBack callBack) {
        final ProgressDialog dialog = ProgressDialog.show(context, "考试宝典提示您", "加载中，请稍后……");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JsonBean bean = parsJson(responseInfo.result);
                dialog.cancel();
                if (bean != null) {
                    // Only status "200" reaches the callback; for "201" or any other code the
                    // server's msg is shown and the callback is skipped.
                    if (JGState(bean.status)) {
                        callBack.onSuccess(bean.data, bean.msg, bean.status);
                    } else {
                        ToastUtils.showToast(context, bean.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(context, "返回参数有错", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                callBack.onFailure(error, msg);
                dialog.cancel();
            }
        });
    }

    /**
     * 解析 JsonBean 判断数据状态
     *
     * @param status 状态结果code
     */
    final boolean JGState(String status) {
        // For example, "200" yields true, while "201", "500" or any other code yields false.
        switch (status) {
            case "200":
                return true;
            case "201":
                return false;
            default:
                return false;
        }
    }

    /**
     * JsonBean 模型model
     */
    class JsonBean {
        public String data, msg, status;
    }

    /**
     * 解析JsonBean
     *
     * @param Json json数据
     */
    final JsonBean parsJson(String Json) {
        // The bean is created only after all three getString calls succeed, so a body missing any
        // key returns null rather than a half-filled bean.
        JsonBean bean = null;
        try {
            JSONObject object = new JSONObject(Json);
            String status = object.getString("status");
            String data = object.getString("data");
            String msg = object.getString("msg");
            bean = new JsonBean();
            bean.status = status;
            bean.data = data;
            bean.msg = msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Implemented by callers; onSuccess receives data as a raw string, which the caller parses
     * further if needed.
     */
    public interface HttpCallBack {

        void onSuccess(String data, String msg, String status);

        void onFailure(HttpException error,
                       String msg);
    }
}
