/*
 * Runs an in-app WeChat payment started from page script. WeiXinUtils parses the order JSON and
 * reports back to handler, which writes the chosen price and duration into the order. The code
 * then checks the WeChat app and builds the order parameters. Signing is done remotely through
 * GetWXDataController in two rounds, each answered on its own Handler. The first signature
 * completes the unified-order XML posted by GetPrepayIdTask, and the returned prepay_id plus the
 * second signature form the PayReq sent to the WeChat app. Steps hand state to each other through
 * fields (orderInfo, packageParams, productArgs, api, req), so each step must finish before the
 * next one reads them.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.OrderInfo;
import com.example.newksbao.controller.GetWXDataController;
import com.example.newksbao.controller.WxPayUtil;
import com.example.newksbao.utils.MD5;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.ToastUtils;
import com.example.newksbao.utils.UIHelper;
import com.example.newksbao.utils.WeiXinUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付
 *
 */
public class NewWXPay {
    private String TAG = "NewWXpay";
    /**
     * Order parameters built by genProductArgs; signHandler appends the returned sign to this same
     * list before turning it into XML.
     */
    LinkedList<NameValuePair> packageParams;
    /**
     * Request body for GetPrepayIdTask, set by signHandler just before the task starts.
     */
    String productArgs = "";
    String WXSign;
    WeiXinUtils wxUtils;
    OrderInfo orderInfo;
    ProgressDialog waitDialog;
    Activity mContext;
    IWXAPI api;
    PayReq req;
    /**
     * Passed unchanged as the last argument of both getWXSign calls.
     */
    private String ac="500001";
    Boolean isOld=true;
    private Boolean isFlag=false;
    private GetWXDataController getWXDataController;
    private Boolean isPayay;
    /**
     * The handler fields bind to the constructing thread's Looper, so this object must be built on
     * a thread that has one, such as the UI thread.
     */
    public NewWXPay( Activity mContext) {
        this.mContext = mContext;
        getWXDataController = new GetWXDataController();
    }
    /**
     * Entry point called from page script with the order JSON; the parse result arrives later as a
     * what=200 message on handler.
     */
    @JavascriptInterface
    public void wxPay(String data){
        // Reads the stored isPay flag (default false), then stores true for this attempt.
        isPayay = (Boolean) SharedPreferencesUtils.getParam(mContext, "isPay", false);
        SharedPreferencesUtils.setParam(mContext, "isPay", true);
        isPayay=true;
        wxUtils=new WeiXinUtils(mContext);
        wxUtils.paseJson(data, handler);
    }
    /**
     * Receives the WeiXinUtils parse result. msg.obj is either a list of price plans, one of which
     * is picked by day type, or a plain money string. Any other what value is ignored.
     */
    private Handler handler=new Handler(){
        private List<Map<String, Object>> listSelectPay;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                orderInfo = wxUtils.getOrderInfo();
                if (orderInfo == null) {
                    ToastUtils.showToast(mContext, "支付有问题", Toast.LENGTH_SHORT);
                } else {
                    if(msg.obj instanceof List){
                        isOld = true;
                        listSelectPay = (List<Map<String, Object>>) msg.obj;
                        // Day type is 1-based: "2" selects the plan at index 1.
                        Map<String, Object> map = listSelectPay.get(Integer.parseInt(wxUtils.getDayType()) - 1);
                        String price = (String) map.get("CompletedailyPay");
                        String money = (String) map.get("Completemoney");
                        String day = (String) map.get("Completeday");
                        String isOut = (String) map.get("Completetime");
                        if ("0".equals(money) || "0".equals(day)) {
                            orderInfo = wxUtils.getOrderInfo();
                        }
                        if (orderInfo == null) {
                            ToastUtils.showToast(mContext, "支付有问题", Toast.LENGTH_SHORT);
                        } else {
                            //设置支付金额
                            if (!"0".equals(money)) {
                                // A "0" money or day keeps the order's own value; any other value
                                // from the plan replaces it.
                                orderInfo.setMoney(money);
                            }
                            if (!"0".equals(day)) {
                                orderInfo.setDuration(day);
                            }
                            orderInfo.setBuyWay(0);
                            judgeHaveActivationCode_Wx();
                        }
                    }else {
                        // Non-list result: msg.obj is the price string itself, and the duration
                        // stays as parsed.
                        isOld=false;
                        String money = (String) msg.obj;
                        orderInfo.setMoney(money);
                        orderInfo.setBuyWay(0);
                        judgeHaveActivationCode_Wx();
                    }
                }
            }
        }
    };
    /**
     * Creates and registers the WeChat API and continues to genProductArgs only when the installed
     * app reports a support level. A level of 0 means the app is not installed, and a level below
     * the fixed threshold means it is too old.
     */
    public  void judgeHaveActivationCode_Wx() {
            api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            boolean isWapAPiSupported = api.getWXAppSupportAPI() >= 570425345;

            if (api.getWXAppSupportAPI() == 0) {
                Toast.makeText(mContext, "您还没有安装微信。", Toast.LENGTH_SHORT).show();
            } else {
                if (isWapAPiSupported == false) {
                    Toast.makeText(mContext, "微信版本过低,请您将微信升级至5.0及以上版本。", Toast.LENGTH_SHORT).show();
                } else {
                    genProductArgs();
                }
            }
    }
    /**
     * Result of the first remote signing. what=200 carries the sign in obj; any other code only
     * shows a network toast, and the flow stops.
     */
    Handler signHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog opened in genProductArgs, whether or not signing worked.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (msg.what == 200) {
                WXSign = msg.obj.toString();
                // The sign is appended after signing, so it is not part of the signed string.
                packageParams.add(new BasicNameValuePair("sign", WXSign));
                String xmlstring = toXml(packageParams);
                try {
                    // The platform-default bytes of the XML are read back as ISO-8859-1, one char
                    // per byte, so encoding productArgs as ISO-8859-1 gives those bytes again.
                    productArgs = new String(xmlstring.getBytes(), "ISO8859-1");
                    new GetPrepayIdTask().execute(); //获取prepayid
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(mContext.getApplicationContext(), "亲，网络状态不佳可以稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 获取签名
     * @param params
     */
    private void genPackageSign(List<NameValuePair> params) {
        // Joins the pairs in list order as name=value, with & between pairs and none after the
        // last. For example, [(a,1),(b,2)] gives "a=1&b=2", and an empty list gives an empty
        // string. The signature comes back asynchronously on signHandler.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            if (i == params.size() - 1) {
                break;
            }
            sb.append('&');
        }
        String s = sb.toString();
        getWXDataController.getWXSign(signHandler, s, ac);
    }

    /**
     * 生成 appID,商户id,product id,noncestr,sign
     */
    private void genProductArgs() {

        StringBuffer xml = new StringBuffer();

        //Hostip
        String ipaddr = wxUtils.getHostip();
        try {
            String nonceStr = WeiXinUtils.genNonceStr();
            xml.append("</xml>");
            // Keys are added in ascending alphabetical order; genPackageSign keeps list order, so
            // this is also the order in which they are signed.
            packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            // Body text is the order name followed by its duration in days, e.g. name "X" and
            // duration 30 give "X(30天)".
            String productNameString = orderInfo.getName() + "(" + orderInfo.getDuration() + "天)";
            byte[] bs = productNameString.getBytes();
            String newProductNameString = new String(bs, "UTF-8");
            packageParams.add(new BasicNameValuePair("body", newProductNameString));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", Api.url("http://203.0.113.10:8078/WxNotify.aspx")));
            // Trade number is the order id with "App" appended, e.g. 123 becomes "123App".
            packageParams.add(new BasicNameValuePair("out_trade_no", orderInfo.getId() + "App"));
            Log.e("!!!!!!!!!!!!!!!!!!!!!!!!!",orderInfo.getId() + "App");

            packageParams.add(new BasicNameValuePair("spbill_create_ip", ipaddr));

            // Strips the yuan sign and converts yuan to fen: "￥12.5" gives 1250. Rounding keeps
            // 0.29 as 29, although 0.29*100 is 28.999999999999996 as a double.
            String moneyS = orderInfo.getMoney().replaceAll("￥", "");
            long fee = Math.round(Double.parseDouble(moneyS) * 100);
            packageParams.add(new BasicNameValuePair("total_fee", fee + ""));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            // The dialog stays up until signHandler gets a reply.
            waitDialog = UIHelper.makeDialog(mContext, "正在获取支付需要的数据……", null);
            genPackageSign(packageParams);
        } catch (Exception e) {
            // A failure before the dialog, such as a money string that is not a number, is only
            // logged, and the payment flow stops here.
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
        }

    }

    /**
     * 将参数转换成xml
     * @param params
     * @return
     */
    final String toXml(List<NameValuePair> params) {
        // Wraps each pair as <name>value</name> inside <xml>. Values are HTML-escaped, so "a&b" is
        // written as "a&amp;b"; names are written as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(TextUtils.htmlEncode(String.valueOf(params.get(i).getValue())));
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * application get prepay_id after finishing wext_generate_sign
     */
    class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog dialog;
        private Map<String, String> resultunifiedorder;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request and closed in onPostExecute.
            dialog = ProgressDialog.show(mContext, mContext.getString(R.string.app_tip), mContext.getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            //这里处理回调结果prepay_id
            if (result.get("prepay_id") != null && !result.get("prepay_id").equals("")) {
                resultunifiedorder = result;
                sendPayReq(resultunifiedorder);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Runs off the UI thread: posts productArgs and parses the XML reply into a map.
            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
            Log.i("Map", "doInBackground");
            byte[] buf = WxPayUtil.httpPost(url, productArgs);
            String content = new String(buf);
            Map<String, String> xml = decodeXml(content);
            return xml;
        }

    }

    /**
     * 解析xml
     * @param content
     * @return
     */
    public Map<String, String> decodeXml(String content) {
        // Flattens the reply into a map from tag name to text for every start tag except the root
        // xml, and a repeated tag keeps its last value. On a parse error, the error is logged and
        // the entries read so far are returned.
        Map<String, String> xml = null;
        try {
            xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if ("xml".equals(nodeName) == false) {
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return xml;

    }

    /**
     * Saves the order to preferences and fills a PayReq with the prepay id, a new nonce and the
     * current time in seconds. It then asks for a second remote signature over the six fields; the
     * reply on appSignHandler sets req.sign and passes req to the WeChat app.
     */
    private void sendPayReq(Map<String, String> resultunifiedorder) {
        SharedPreferencesUtils.setObject(mContext, Api.orderInfo, orderInfo);
        req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // Keys are listed in ascending alphabetical order, which is the order genAppSign joins
        // them in.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // Assigned before genAppSign runs, because genAppSign passes this field to getWXSign.
        appSignHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 200) {
                    String sign = msg.obj.toString();
                    req.sign = sign;
                    Log.e("sign", sign);
                    api.sendReq(req);

                } else {
                    Toast.makeText(mContext.getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                }

            }
        };
        genAppSign(signParams);
    }

    /**
     * 生成随机数noncestr
     * @return
     */
    private String genNonceStr() {
        // The nonce is the MD5 digest of a random int from 0 to 9999 written in decimal.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 生成appSign
     * @param params
     */
    private void genAppSign(List<NameValuePair> params) {
        // Builds the string the same way as genPackageSign, but the signature arrives on
        // appSignHandler.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            if (i == params.size() - 1) {
                break;
            }
            sb.append('&');
        }

        String appSign = sb.toString();
        getWXDataController.getWXSign(appSignHandler, appSign, ac);
    }
    private Handler appSignHandler;

    /**
     * 生成TimeStamp
     * @return
     */
    private long genTimeStamp() {
        // Unix time in whole seconds, e.g. 1500000000123 ms gives 1500000000.
        return System.currentTimeMillis() / 1000;
    }
}
