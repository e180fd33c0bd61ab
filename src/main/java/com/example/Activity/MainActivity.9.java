package com.example.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.blankj.utilcode.util.ToastUtils;
import com.example.Config;
import com.example.Bean.OrderInfo;
import com.example.Bean.OrderInfoPlans;
import com.example.utils.AppActions;
import com.example.utils.SpUtils;
import com.example.utils.CacheCleaner;
import com.example.utils.WxPayManager;
import com.example.utils.HttpClient;
import com.support.json.JsonConverter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yingedu.yxksbao.Activity.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends FragmentActivity implements SensorEventListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    public static final int REQUEST_CODE = 1111;
    public static final int RESULT_OK_CODE = 0;
    public static boolean isDebug = false;

    private static int payType;
    public static final int DEFAULT_LIMIT = 800;
    private ProgressDialog progressDialog;
    
    private String headImagePath;
    private String headImageUrl;

    private String accessToken;
    private IWXAPI wxApi;
    private String chatImagePath;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String messageKey = "message";
    private int questionId;
    private int allTestId;
    private int childTableId;
    private String extraInfo;
    private String videoFilePath = dataDirPath + "/" + currentVideoId + ".mp4";
    private boolean isEdited = false;
    private WxPayManager payManager = new WxPayManager(this);
    private String qrCodePath = Config.SAVE_DIR + "/QRCode.png";
    private Handler handler;
    private String channelName;
    private String planId;
    Runnable runnable;

    class HeadJsBridge {

        public HeadJsBridge(Context c) {
        }

        /**
         * 点击修改头像的回调
         */
        @JavascriptInterface
        public void editHeadOnAndroid(String headPath, String headUrl) {
            if (!StringUtils.isEmpty(headPath) && !StringUtils.isEmpty(headUrl)) {
                headImageUrl = headUrl;
                headImagePath = headPath;
            }
            AppActions.selectImage(MainActivity.this, 1);
        }
    }

    private class ChatImageJsBridge {

        public ChatImageJsBridge(Context c) {
        }

        /**
         * 选择聊天图片的回调
         */
        @JavascriptInterface
        public void chatImage(String chatImageUrl) {
            chatImagePath = chatImageUrl;
            AppActions.selectImage(MainActivity.this, 2);
        }
    }

    private class AndroidBridge {

        private OrderInfo orderInfo;
        private OrderInfoPlans orderInfoPlans;
        private String prepayId;
        private PayReq payRequest;
        private Handler callbackHandler;
        private LinkedList<NameValuePair> signParams;
        private String payTitle;
        private String orderId;
        private int payType;

        @JavascriptInterface
        public void update(String data){
            LogUtils.e("传递应用版本号 版本名给前端");
            handler.sendEmptyMessageAtTime(8888,0);
        }

        @JavascriptInterface
        public void isPlayVideo(String isPlayVideo){
            LogUtils.e("isPlayVideo");
            isEdited=true;
        }

        @JavascriptInterface
        public void isHasUserName(){
            LogUtils.e("SEND_USER_NAME::isHasUserName");
            handler.sendEmptyMessageAtTime(1005,0);
        }

        @JavascriptInterface
        public void storageSetUserName(String userName){
            LogUtils.e("SEND_USER_NAME::storageSetUserName"+userName);
            if(userName!=null&&userName.length()>0){
                SpUtils.put(MainActivity.this,"USERNAMEMUST",userName);
            }
        }

        @JavascriptInterface
        public void getParams(String json) {
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfo = new JsonConverter().fromJson(json, OrderInfo.class);
            LogUtils.e("前端JS调用；；；"+orderInfo);
            LogUtils.e("前端JS调用===="+json);
            if (EmptyUtils.isNotEmpty(orderInfo)) {
                MainActivity.payType = orderInfo.wxPayType;
                switch (MainActivity.payType) {
                    case 1111:
                        payTitle = "Ask";
                        orderId = orderInfo.orderID;
                        this.payType = 1;
                        questionId = orderInfo.questionID;
                        allTestId = orderInfo.allTestID;
                        childTableId = orderInfo.childTableID;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case 2222:
                        try {
                            payTitle = orderInfo.appName;
                            payTitle = new String(payTitle.getBytes(),"utf-8");
                            orderId = orderInfo.orderID;
                            this.payType = orderInfo.price;
                            if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfo.prepayId;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            payWithPrepayId(prepayId,MainActivity.payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }


        /*
         * 获取订单信息并调起微信支付
         */
        @JavascriptInterface
        public void getParamsPlans(String json) {
            LogUtils.e("前端调用此方法调起微信支付");
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            orderInfoPlans = new JsonConverter().fromJson(json, OrderInfoPlans.class);
            LogUtils.e("前端JSq调用111；；；"+orderInfoPlans);
            LogUtils.e("前端JS调用111===="+json);
            if (EmptyUtils.isNotEmpty(orderInfoPlans)) {
                MainActivity.payType = orderInfoPlans.wxPayType;
                switch (MainActivity.payType) {
                    case 1111:
                        payTitle = "Ask";
                        orderId = orderInfoPlans.orderID;
                        this.payType = 1;
                        questionId = orderInfoPlans.questionID;
                        allTestId = orderInfoPlans.allTestID;
                        childTableId = orderInfoPlans.childTableID;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            requestUnifiedOrder();
                        }
                        break;
                    case 2222:
                        try {
                            payTitle = orderInfoPlans.appName;
                            channelName = orderInfoPlans.plans_appver;
                            planId = orderInfoPlans.plans_price;
                            payTitle = new String(payTitle.getBytes(),"utf-8");
                            orderId = orderInfoPlans.orderID;
                            this.payType = orderInfoPlans.price;
                            if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                                requestUnifiedOrder();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3333:
                        prepayId = orderInfoPlans.prepayId;
                        channelName = orderInfoPlans.plans_appver;
                        planId = orderInfoPlans.plans_price;
                        if (payManager.isWxAvailable(MainActivity.this, wxApi)) {
                            payWithPrepayId(prepayId,MainActivity.payType);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        //显示微信二维码
        @JavascriptInterface
        public void showErweima(final String key) {
            if (!StringUtils.isEmpty(key)) {
                if ("weixin".equals(key.trim())) {
                    ToastUtils.showShort(R.string.saving_photo);
                    final Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.wxqrcode);
                    File file = new File(qrCodePath);
                    try {
                        file.createNewFile();
                        FileOutputStream fos;
                        fos = new FileOutputStream(file);
                        qrCode.compress(Bitmap.CompressFormat.PNG, 50, fos);
                        Toast.makeText(MainActivity.this, R.string.saving_photo_success, Toast.LENGTH_SHORT).show();
                        fos.close();
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, R.string.saving_photo_failed, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    //交给主线程处理
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("KEY", key);
                    msg.what = 66666;
                    msg.setData(b);
                    handler.sendMessageAtTime(msg, 0);
                }
            }
        }

        //联系QQ客服
        @JavascriptInterface
        public void contactCustomService(String QQKey) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"));
            startActivity(intent);
        }


        //七鱼客服
        @JavascriptInterface
        public void qiYuService(){
            handler.sendEmptyMessage(8327);
        }

        //联系客服
        @JavascriptInterface
        public void call(String num) {
            Uri uri = Uri.parse("tel:" + num);
            LogUtils.e("phoneNumber===" + num + ";uri:" + uri.toString());
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }

        //关于我们
        @JavascriptInterface
        public void information(String info) {
            startActivity(new Intent(MainActivity.this, InformationActivity.class));
        }

        //关于产品
        @JavascriptInterface
        public void product(String info) {
            startActivity(new Intent(MainActivity.this, ProductActivity.class));
        }

        //清除缓存
        @JavascriptInterface
        public void cleanCacheFolder(String cacheKey) {
            if ("service".equals(cacheKey.trim())) {//清除应用数据并重新打开
                AppActions.clearAppData(MainActivity.this);
                //主线程运行更新界面
                handler.sendEmptyMessageAtTime(765, 0);
                Intent i = getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                CacheCleaner.clearCache(MainActivity.this); //清除缓存
            }
        }

        //选择头像
        @JavascriptInterface
        public void getUserID(String headPath, String headUrl) {
            if (!StringUtils.isEmpty(headPath) && !StringUtils.isEmpty(headUrl)) {
                headImageUrl = headUrl;
                headImagePath = headPath;
            }
            AppActions.selectImage(MainActivity.this, 1);
        }

        //前端获取参数
        @JavascriptInterface
        public void getData() {
            LogUtils.e("前端要来拿参数了==============");
            handler.sendEmptyMessageAtTime(99, 0);
        }

        //打开第三方链接
        @JavascriptInterface
        public void opeanHtml(String str) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(str);
            intent.setData(content_url);
            startActivity(intent);
        }


        private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
            private Map<String, String> prepayParams;
            private int payType;
            private ProgressDialog loadingDialog;


            @Override
            protected void onPreExecute() {
                loadingDialog = ProgressDialog.show(MainActivity.this,
                        getString(R.string.app_tip), getString(R.string.getting_prepayid));
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (result.get("prepay_id") != null && !result.get("prepay_id").equals("")) {
                    prepayParams = result;
                    payWithPrepayMap(prepayParams,payType);
                } else {
                    //支付出错
                    LogUtils.e("********" + result);
                }
            }


            public PrepayTask(int payType) {
                this.payType = payType;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }


            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");

                Log.i("Map", "doInBackground");

                byte[] buf = HttpClient.post(url, accessToken);
                String content = new String(buf);
                Map<String, String> xml = parseXmlToMap(content);
                LogUtils.e(xml);
                return xml;
            }
        }



        private void requestUnifiedOrder(){
            String nonceStr = WxPayManager.generateNonceStr();
            signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            signParams.add(new BasicNameValuePair("body",payTitle));
            signParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            signParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            if (MainActivity.payType == 1111) {
                signParams.add(new BasicNameValuePair("notify_url", "https://api.shop.example/api/questions/payQuestionResult"));
            } else {
                signParams.add(new BasicNameValuePair("notify_url", "https://pay.shop.example:8878/WxNotify.aspx"));
            }
            signParams.add(new BasicNameValuePair("out_trade_no", orderId + "App"));
            signParams.add(new BasicNameValuePair("spbill_create_ip", payManager.getSpbillCreateIp()));
            signParams.add(new BasicNameValuePair("total_fee", "" +this.payType * 100));//微信使用分为单位
            signParams.add(new BasicNameValuePair("trade_type", "APP"));       //	给微信客户端调起用的
            progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
            payManager.sendPayRequest(payHandler, signParams, progressDialog, MainActivity.payType);
        }


        private void payWithPrepayMap(Map<String,String> prepayParams,int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", MainActivity.payType);
            // 吊起微信支付
            payRequest = new PayReq();
            payRequest.partnerId = "YOUR_MCH_ID";
            payRequest.appId = "YOUR_WX_APP_ID";
            payRequest.prepayId = prepayParams.get("prepay_id");
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = WxPayManager.generateNonceStr();
            payRequest.timeStamp = String.valueOf(currentTimestamp());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            LogUtils.e("微信支付：：：req.partnerId:"+payRequest.partnerId+";req.appId:"+payRequest.appId+";req.prepayId:"+payRequest.prepayId
            +";req.packageValue:"+payRequest.packageValue+";req.nonceStr:"+payRequest.nonceStr+";req.timeStamp:"+payRequest.timeStamp);

            callbackHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            payRequest.sign = msg.obj.toString();

                            wxApi.sendReq(payRequest);
                            Toast.makeText(MainActivity.this,
                                    R.string.jump_to_wx,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(),
                                    "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            payManager.sendPayRequest(callbackHandler, signParams, progressDialog,payType);
        }

        private void payWithPrepayId(String prepayId,int payType) {
            SpUtils.put(MainActivity.this, "WXPayType", MainActivity.payType);
            // 吊起微信支付
            payRequest = new PayReq();
            payRequest.partnerId = "YOUR_MCH_ID";
            payRequest.appId = "YOUR_WX_APP_ID";
            payRequest.prepayId = prepayId;
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = WxPayManager.generateNonceStr();
            payRequest.timeStamp = String.valueOf(currentTimestamp());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            LogUtils.e("补差价支付：" + payRequest.toString());

            callbackHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 200:
                            payRequest.sign = msg.obj.toString();

                            wxApi.sendReq(payRequest);
                            Toast.makeText(MainActivity.this,
                                    R.string.jump_to_wx,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(),
                                    "获取appSign失败！", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            payManager.sendPayRequest(callbackHandler, signParams, progressDialog,payType);
        }

        private long currentTimestamp() {
            return System.currentTimeMillis() / 1000;
        }

        // 将返回的XML解析为键值对
        private Map<String, String> parseXmlToMap(String xml) {
            Map<String, String> map = null;
            try {
                map = new HashMap<String, String>();
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(new StringReader(xml));
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String key = null;
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            key = pullParser.getName();
                            if (key.equals("xml"))
                                break;
                            String value = pullParser.nextText();
                            map.put(key, value);
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                Log.e("orion", e.toString());
            }
            return map;
        }
    }
}
