/*
 * Fetches payment parameters for the order passed in the intent, shows the amount, and starts an
 * Alipay or WeChat payment when the user taps the matching row. initData signs {"orderId": ...}
 * with dataDealWith and requests GET_PAY_DATA. The parsed NewBillDetailsBean is kept in payData,
 * and both click branches read it, so a tap before the reply arrives shows "支付异常". Alipay's
 * blocking PayTask runs on a worker thread and posts its result string to mHandler on the main
 * thread, which acts on the status. WeChat builds a PayReq and hands it to the installed app.
 */
package com.ds.cancer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.bean.Alipay;
import com.ds.cancer.bean.NewBillDetailsBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.PayResult;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约陪诊后的支付页面：按订单号取支付参数，选择支付宝或微信支付
 */
public class AliPayAndWechatDemoActivity extends BaseActivity {
    /**
     * Marks the Alipay result message, so handleMessage ignores any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView tv_pay_title;
    private TextView tv_pay_money;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wechat;
    private String orderId;
    /**
     * 支付参数，结构同订单详情中的支付部分(isPay、alipay、wxpay)
     */
    private NewBillDetailsBean payData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alipay_wechat);
        initToolBar(getString(R.string.str_pay));
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getStringExtra("orderId");
        tv_pay_title.setText(getIntent().getStringExtra("payTitle"));
        // Both callbacks dismiss this dialog, on success and on failure.
        DialogHelper.getInstance().showProgressDialog(this, getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        // The sign is computed over this exact data string, so data must be passed unchanged in
        // the same query.
        String url = ServerApi.returnUrl(ServerApi.Api.GET_PAY_DATA, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                DialogHelper.getInstance().dismiss();
                // fromJson can yield null. If payData, its alipay part or the fee is missing, the
                // amount label keeps its layout text.
                payData = GsonUtils.fromJson(json.toString(), NewBillDetailsBean.class);
                if (payData != null && payData.getAlipay() != null && payData.getAlipay().getWIDtotal_fee() != null) {
                    tv_pay_money.setText("¥" + payData.getAlipay().getWIDtotal_fee());
                }
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper.getInstance().dismiss();
                ToastUtils.showToast(AliPayAndWechatDemoActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_alipay:
                // isPay 0 allows payment and 1 shows the time-limit toast. Any other isPay, a null
                // payData or a missing alipay part all fall through to "支付异常".
                if (payData != null && payData.getAlipay() != null && payData.getIsPay() == 0) {
                    pay(payData.getAlipay());
                } else if (payData != null && payData.getIsPay() == 1) {
                    ToastUtils.showToast(this, "您的订单已经超过支付时限");
                } else {
                    ToastUtils.showToast(this, "支付异常");
                }
                break;
            case R.id.rl_wechat:
                // The same rules as the Alipay branch, except the WeChat part of payData is
                // required.
                if (payData != null && payData.getWxpay() != null && payData.getIsPay() == 0) {
                    NewBillDetailsBean.WxpayEntity wxpay = payData.getWxpay();
                    IWXAPI api = WXAPIFactory.createWXAPI(this, wxpay.getAppid());
                    PayReq req = new PayReq();
                    req.appId = wxpay.getAppid();
                    req.partnerId = wxpay.getPartnerid();
                    req.prepayId = wxpay.getPrepayid();
                    req.nonceStr = wxpay.getNoncestr();
                    req.timeStamp = wxpay.getTimestamp();
                    req.packageValue = wxpay.getPackageX();
                    req.sign = wxpay.getSign();
                    req.extData = "app data";
                    // The app id is registered before sendReq, and the same id is used to create
                    // the API and fill the request.
                    api.registerApp(req.appId);
                    // Both checks must pass. If either fails, the same "not installed" toast is
                    // shown.
                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                        api.sendReq(req);
                    } else {
                        ToastUtils.showToast(this, "抱歉，您尚未安装微信");
                    }
                } else if (payData != null && payData.getIsPay() == 1) {
                    ToastUtils.showToast(this, "您的订单已经超过支付时限");
                } else {
                    ToastUtils.showToast(this, "支付异常");
                }
                break;
        }
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs on the UI thread,
     * where toasts and startActivity are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // msg.obj is the raw string returned by PayTask.pay on the worker thread.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            // "9000"支付成功，"8000"等待确认，"6001"用户取消不提示，其他为失败
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(AliPayAndWechatDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // On success the static Constant.IS_PAY is set before opening EscortMainActivity
                // and closing this screen.
                Constant.IS_PAY = true;
                startActivity(EscortMainActivity.class);
                finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(AliPayAndWechatDemoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(AliPayAndWechatDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void pay(Alipay alipay) {
        // The partner, RSA private key and seller must all be non-empty. Otherwise a dialog
        // appears, its button closes the screen, and no payment starts.
        if (TextUtils.isEmpty(alipay.getAlipay_partner()) || TextUtils.isEmpty(alipay.getAlipay_rsa_private())
                || TextUtils.isEmpty(alipay.getAlipay_seller())) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        String orderInfo = getOrderInfo(alipay);
        // The signature covers orderInfo exactly as built, before any sign fields are appended.
        String sign = SignUtil.signPay(orderInfo, alipay.getAlipay_rsa_private());
        try {
            // UTF-8 is always supported, so the catch is not expected to run; if it did, the
            // unencoded sign would be used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result has the form orderInfo&sign="..."&sign_type="RSA". The sign fields must come
        // after the signed text, because they are not part of what was signed.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the payment UI finishes, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(AliPayAndWechatDemoActivity.this).pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds key="value" pairs joined by '&': seven come from the Alipay data and the rest are
     * fixed. For example, partner "P" and seller "S" start the string as
     * partner="P"&seller_id="S"&out_trade_no=.... Values are inserted as is, without escaping.
     */
    private String getOrderInfo(Alipay alipay) {
        String orderInfo = "partner=" + "\"" + alipay.getAlipay_partner() + "\"";
        orderInfo += "&seller_id=" + "\"" + alipay.getAlipay_seller() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + alipay.getWIDout_trade_no() + "\"";
        orderInfo += "&subject=" + "\"" + alipay.getWid_subject() + "\"";
        orderInfo += "&body=" + "\"" + alipay.getBody() + "\"";
        orderInfo += "&total_fee=" + "\"" + alipay.getWIDtotal_fee() + "\"";
        orderInfo += "&notify_url=" + "\"" + alipay.getNotifyUrl() + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is ended when the screen pauses and started again in onResume.
        MobclickAgent.onPageEnd("AliPayAndWechatDemoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AliPayAndWechatDemoActivity");
        MobclickAgent.onResume(this);
    }
}
