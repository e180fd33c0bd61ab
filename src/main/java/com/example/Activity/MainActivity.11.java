package com.example.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Xml;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.Bean.OrderInfo;
import com.example.util.AppActions;
import com.example.util.HttpClient;
import com.example.util.SpUtils;
import com.example.util.WxPayManager;
import com.json.convert.JsonConverter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingedu.yxksbao.Activity.R;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends FragmentActivity implements android.hardware.SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    public static final String messageKey = "message";
    public static final int DEFAULT_LIMIT = 800;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo." + "MESSAGE_RECEIVED_ACTION";
    private static int payType;
    private ProgressDialog progressDialog;
    private String accessToken;
    private int questionId;
    private int allTestId;
    private int childTableId;
    private IWXAPI wxApi;
    private WxPayManager payManager = new WxPayManager(this);
    private String extraText;
    private String videoFilePath = dataDirPath + "/" + currentVideoId + ".mp4";
    private Handler handler;
    class HeadJsBridge {
        public HeadJsBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String localPath, String imageUrl) {
            if (!StringUtils.isEmpty(localPath)&&!StringUtils.isEmpty(imageUrl)) {
                headImageUrl = imageUrl;
                headImagePath = localPath;
            }
            AppActions.openImageSelector(MainActivity.this, 1);
        }
    }
    public class ForJsBridge {
        private Handler resultHandler;

        public ForJsBridge(Context context) {

        }

        @JavascriptInterface
        public void remindUserForRefresh(String s) {
            LogUtils.e("refresh" + s);
            handler.sendEmptyMessageAtTime(2010,0);
        }
        private OrderInfo orderInfo;
        private String sign;
        private String prepayId;

        @JavascriptInterface
        public void getWXParams(String json) {
            LogUtils.e("getjson====" + json);
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            JsonConverter converter = new JsonConverter();
            orderInfo = converter.fromJson(json, OrderInfo.class);
            LogUtils.e("前端调用；；；" + orderInfo);
            if (EmptyUtils.isNotEmpty(orderInfo)) {
                payType = orderInfo.wxPayType;
                switch (payType) {
                    case 0:
                    case 2222:
                        try {
                            appName = orderInfo.appName;
                            String gbsk = new String(appName.getBytes(), "utf-8");
                            appName = gbsk.replace(" ", "");
                            orderId = orderInfo.orderID;
                            price = orderInfo.price;
                            if (payManager.checkPayReady(MainActivity.this, wxApi)) {
                                requestPrepay();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1111:
                        appName = "Ask";
                        orderId = orderInfo.orderID;
                        price = 1;
                        questionId = orderInfo.questionID;
                        allTestId = orderInfo.allTestID;
                        childTableId = orderInfo.childTableID;
                        if (payManager.checkPayReady(MainActivity.this, wxApi)) {
                            requestPrepay();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfo.prepayId;
                        if (payManager.checkPayReady(MainActivity.this, wxApi)) {
                            launchWxPayWithPrepayId(prepayId, payType);
                        }
                        break;
                }

            }
        }

        private StringBuilder builder = new StringBuilder();
        private Bitmap bitmap;
        private String appName;
        private String orderId;
        private int price;

        private void requestPrepay() {
            String nonceStr = WxPayManager.createNonceStr();
            params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            params.add(new BasicNameValuePair("body", appName));
            params.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            params.add(new BasicNameValuePair("nonce_str", nonceStr));
            if (payType == 1111) {
                params.add(new BasicNameValuePair("notify_url", "https://api.shop.example/api/questions/payQuestionResult"));
            } else {
                params.add(new BasicNameValuePair("notify_url", "https://pay.shop.example:8878/WxNotify.aspx"));
            }
            params.add(new BasicNameValuePair("out_trade_no", orderId+"App"));
            params.add(new BasicNameValuePair("spbill_create_ip", payManager.getClientIp()));
            params.add(new BasicNameValuePair("total_fee", price * 100 + ""));
            params.add(new BasicNameValuePair("trade_type", "APP"));
            progressDialog = ProgressDialog.show(MainActivity.this,
                    null, "正在获取相关数据，请稍后...");
            payManager.requestPayAsync(signHandler, params, progressDialog, payType);
        }

        private LinkedList<NameValuePair> params;

        // Receives the signature of the unified order and starts the prepay request
        Handler signHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.e("mseeage::" + msg.what);
                if (msg.what == 200) {
                    sign = msg.obj.toString();
                    params.add(new BasicNameValuePair("sign", sign));
                    String packageSign = WxPayManager.buildSignQuery(params);
                    try {
                        accessToken = new String(packageSign.toString().getBytes(), "utf-8");
                        new PrepayTask(payType).execute();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
            private ProgressDialog dialog;
            private Map<String, String> result;
            private int payType;

            public PrepayTask(int payType) {
                this.payType = payType;
            }

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(MainActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Map<String, String> map3) {
                onPrepayResult(map3);
            }

            protected void onPrepayResult(Map<String, String> res) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (res.get("prepay_id") != null && !res.get("prepay_id").equals("")) {
                    result = res;
                    launchWxPay(result, payType);
                } else {
                    LogUtils.e(res);
                }
            }

            @Override
            protected Map<String, String> doInBackground(Void... params) {

                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.i("Map", "doInBackground");
                byte[] buf = HttpClient.post(url, accessToken);
                String content = new String(buf);
                Map<String, String> xml = parseXmlResponse(content);
                LogUtils.e(xml);
                return xml;
            }

        }

        private PayReq req;

        private void launchWxPay(Map<String, String> result, int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", Integer.valueOf(MainActivity.payType));
            req = new PayReq();
            req.partnerId = "YOUR_MCH_ID";
            req.appId = "YOUR_WX_APP_ID";
            req.prepayId = result.get("prepay_id");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = WxPayManager.createNonceStr();
            req.timeStamp = String.valueOf(currentTimestamp());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            LogUtils.e("微信支付：：：req.partnerId:" + req.partnerId + ";req.appId:" + req.appId
                    + ";req.prepayId:" + req.prepayId + ";req.packageValue:" + req.packageValue
                    + ";req.nonceStr:" + req.nonceStr + ";req.timeStamp:" + req.timeStamp);
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            String appSign = msg.obj.toString();
                            req.sign = appSign;
                            wxApi.sendReq(req);//调起微信支付
                            Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };

            payManager.requestPayAsync(resultHandler, signParams, progressDialog, payType);
        }
        private void launchWxPayWithPrepayId(String result, int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", Integer.valueOf(MainActivity.payType));
            req = new PayReq();
            req.partnerId = "YOUR_MCH_ID";
            req.appId = "YOUR_WX_APP_ID";
            req.prepayId = result;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = WxPayManager.createNonceStr();
            req.timeStamp = String.valueOf(currentTimestamp());

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            LogUtils.e("补差价支付："+req.toString());
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            String appSign = msg.obj.toString();
                            req.sign = appSign;
                            wxApi.sendReq(req);//调起微信支付
                            Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };

            payManager.requestPayAsync(resultHandler, signParams, progressDialog, payType);
        }

        private long currentTimestamp() {
            return System.currentTimeMillis() / 1000;
        }

        // Flattens the child elements of the <xml> response into a map
        private Map<String, String> parseXmlResponse(String content) {
            Map<String, String> xml = null;
            try {
                xml = new HashMap<String, String>();
                XmlPullParser xmlParser = Xml.newPullParser();
                xmlParser.setInput(new StringReader(content));
                int event = xmlParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {

                    String nodeName = xmlParser.getName();
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:

                            if ("xml".equals(nodeName) == false) {
                                xml.put(nodeName, xmlParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = xmlParser.next();
                }

            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return xml;
        }
    }
}
