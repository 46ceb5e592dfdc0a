/*
 * Shows one order's bill, fetched from the server, and lets the user pay it through Alipay or
 * WeChat Pay. initData requests the order by the intent's orderId, fills the views from the parsed
 * NewBillDetailsBean, and posts the bean through mHandler so that it lands in the bean field. The
 * payment click handlers read only that field, so they start no payment until a load has finished.
 * On the Alipay path, the bean's Alipay parameters are copied into static fields. pay() then
 * builds and signs an order string from those fields and runs the blocking PayTask on a worker
 * thread, which returns its result to mHandler for the outcome toast.
 */
package com.ds.cancer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.bean.NewBillDetailsBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.DateUtils;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.PayResult;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.CircleImageView;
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
 * The view fields are bound once in initView and written later from the network callback in
 * initData.
 */
public class BillDetailsActivity extends BaseActivity {
    private CircleImageView img_bill_type;
    private TextView tv_bill_type;
    private TextView tv_bill_money;
    private TextView tv_bill_name;
    private TextView tv_bill_date;
    private TextView tv_bill_logo;
    private TextView tv_bill_details1;
    private TextView tv_bill_details2;
    private TextView tv_bill_details3;
    private TextView tv_bill_status;
    private TextView tv_bill_idcard;
    private TextView tv_bill_phone;
    private LinearLayout ll_bill_pay;
    /**
     * Read from the "orderId" intent extra in initData and sent as the only key of the request
     * data; a missing extra leaves it null.
     */
    private String orderId;
    private RelativeLayout rl_bill_wechat;
    private RelativeLayout rl_bill_alipay;
    //支付宝支付
    private static final int SDK_PAY_FLAG = 1;
    /**
     * When mHandler receives this code it shows msg.obj in a toast; no method in this class sends
     * it.
     */
    private static final int SDK_CHECK_FLAG = 2;
    public static final String RSA_PUBLIC = "";
    //合作商户ID
    public static String PARTNER = "";
    // 收款支付宝账号
    public static String SELLER = "";

    // 商户（RSA）私钥
    public static String RSA_PRIVATE = "";
    // 商户订单号
    public static String wIDout_trade_no = "";
    //服务器异步通知页面路径
    public static String notifyUrl = "";
    //商品名称。
    public static String wid_subject = "";
    //商品详情
    public static String body = "";
    //总金额
    public static String wIDtotal_fee = "";


    /**
     * Set only by mHandler on message 4567 after a successful load and null until then, which is
     * why both payment branches in onClick check it before use.
     */
    private NewBillDetailsBean bean;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_bill_details);
        img_bill_type= (CircleImageView) findViewById(R.id.img_bill_type);
        tv_bill_type= (TextView) findViewById(R.id.tv_bill_type);
        tv_bill_money= (TextView) findViewById(R.id.tv_bill_money);
        tv_bill_name= (TextView) findViewById(R.id.tv_bill_name);
        tv_bill_date= (TextView) findViewById(R.id.tv_bill_date);
        tv_bill_logo= (TextView) findViewById(R.id.tv_bill_logo);
        tv_bill_idcard= (TextView) findViewById(R.id.tv_bill_idcard);
        tv_bill_phone= (TextView) findViewById(R.id.tv_bill_phone);
        tv_bill_details1= (TextView) findViewById(R.id.tv_bill_details1);
        tv_bill_details2= (TextView) findViewById(R.id.tv_bill_details2);
        tv_bill_details3= (TextView) findViewById(R.id.tv_bill_details3);
        tv_bill_status= (TextView) findViewById(R.id.tv_bill_status);
        ll_bill_pay= (LinearLayout) findViewById(R.id.ll_bill_pay);
        rl_bill_wechat= (RelativeLayout) findViewById(R.id.rl_bill_wechat);
        rl_bill_alipay= (RelativeLayout) findViewById(R.id.rl_bill_alipay);
        // Both payment rows report to this activity, so their taps arrive in onClick below.
        rl_bill_wechat.setOnClickListener(this);
        rl_bill_alipay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The progress dialog is dismissed in both onSuccessful and onFailed, so every completed
        // request closes it.
        DialogHelper.getInstance().showProgressDialog(this, getString(R.string.loading));
        orderId=getIntent().getStringExtra("orderId");
        // The request data is the JSON of a one-entry map, for example {"orderId":"123"}, and the
        // same string goes both to dataDealWith for the sign parameter and into the data
        // parameter, so the sign is computed over exactly the data sent.
        Map<String,String>map= new HashMap<>();
        map.put("orderId",orderId );
        String data= GsonUtils.toJson(map);
        String sign= dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.NEW_ORDER_DETAILS, new GETParams().
                put("partner", "1000001").put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject jsonObject) {
                // Views are filled only when both the bean and its order are present; otherwise
                // the callback just dismisses the dialog.
                NewBillDetailsBean dataBean= GsonUtils.fromJson(jsonObject.toString(),NewBillDetailsBean.class);
                if(dataBean!=null&&dataBean.getOrder()!=null){
                    // orderType is turned into a string so the switch matches "0", "1" or "2"; any
                    // other value leaves the icon, type and detail texts as the layout defines
                    // them.
                    String type= dataBean.getOrder().getOrderType()+"";
                    String date= DateUtils.date2date(dataBean.getOrder().getAppointDate());
                        // The logo badge gets the same text colour and green background for every
                        // order type, before the switch sets its text.
                        tv_bill_logo.setTextColor(getResources().getColor(R.color.bar_color));
                        tv_bill_logo.setBackgroundResource(R.drawable.shape_green);
                    switch(type){
                        case"0":
                            img_bill_type.setImageResource(R.mipmap.ic_doctor3x);
                            tv_bill_type.setText("服务费用");
                            tv_bill_logo.setText("陪诊");
                            tv_bill_details1.setText("就医地点："+dataBean.getOrder().getHospitalName());
                            // A null doctor name is shown as empty text instead of the word null.
                            tv_bill_details3.setText(dataBean.getOrder().getDepartName()+"  "+(dataBean.getOrder().getDoctorName()!=null?dataBean.getOrder().getDoctorName():""));
                            tv_bill_details2.setText("就医时间："+ date);
                            break;
                        case"1":
                            img_bill_type.setImageResource(R.mipmap.ic_hospital3x);
                            tv_bill_type.setText("服务费用");
                            tv_bill_logo.setText("住宿");
                            tv_bill_details1.setText("就医地点："+dataBean.getOrder().getHospitalName());
                            tv_bill_details2.setText("入住时间："+ date+"  住宿信息："+dataBean.getOrder().getStayDay());
                            tv_bill_details3.setText(""+dataBean.getOrder().getStayPrice());
                            break;
                        case"2":
                            img_bill_type.setImageResource(R.mipmap.ic_ticket3x);
                            tv_bill_type.setText("服务费用");
                            tv_bill_logo.setText("车辆");
                            tv_bill_details1.setText("行程："+dataBean.getOrder().getStartPlace()+"——"+dataBean.getOrder().getEndPlace());
                            tv_bill_details2.setText("出发日期："+date);
                            tv_bill_details3.setText("");
                            break;
                    }
                    // The amount gets a yuan sign prefix; a pay money of 200 shows as ¥200.
                    tv_bill_money.setText( "¥" + dataBean.getOrder().getPayMoney());
                    tv_bill_name.setText(dataBean.getOrder().getUserName()+"");
                    // This date comes from the top-level bean, not from the order used for the
                    // type details above.
                    tv_bill_date.setText(dataBean.getAppointDate() + "");
                    tv_bill_idcard.setText(dataBean.getOrder().getIdCard()!=null?dataBean.getOrder().getIdCard()+"(身份证号)":"");
                    tv_bill_phone.setText(dataBean.getOrder().getUserMobile()!=null?dataBean.getOrder().getUserMobile():"");
                    // Status 0 gets the payment toolbar title and the pending label, and the other
                    // listed codes get the bill-details title; an unlisted code sets neither a
                    // title nor a status text.
                    int statusCode = dataBean.getOrder().getOrderStatus();
                    switch (statusCode){
                        case -100:
                            initToolBar(getString(R.string.str_billdetails));
                            tv_bill_status.setText("已取消");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.bar_color));
                            break;
                        case 0:
                            initToolBar(getString(R.string.str_pay));
                            tv_bill_status.setText("待支付");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.textcolor4));
                            break;
                        case 100:
                            initToolBar(getString(R.string.str_billdetails));
                            tv_bill_status.setText("客服处理中");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.bar_color));
                            break;
                        case 200:
                            initToolBar(getString(R.string.str_billdetails));
                            tv_bill_status.setText("");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.bar_color));
                            break;
                        case 400:
                            initToolBar(getString(R.string.str_billdetails));
                            tv_bill_status.setText("进行中");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.bar_color));
                            break;
                        case 1000:
                            initToolBar(getString(R.string.str_billdetails));
                            tv_bill_status.setText("已完成");
                            tv_bill_status.setTextColor(getResources().getColor(R.color.textgrey));
                            break;
                    }
                    // Only status 0 shows the pay row; INVISIBLE keeps its space in the layout,
                    // unlike GONE.
                    if(dataBean.getOrder().getOrderStatus()==0){
                        ll_bill_pay.setVisibility(View.VISIBLE);
                        ll_bill_pay.setClickable(true);
                    }else{
                        ll_bill_pay.setVisibility(View.INVISIBLE);
                        ll_bill_pay.setClickable(false);
                    }
                    // The bean is handed to mHandler under code 4567 instead of being assigned
                    // here, so the bean field is set when the handler processes the message on its
                    // looper thread.
                    Message msg= mHandler.obtainMessage();
                    msg.what=4567;
                    msg.obj=dataBean;
                    mHandler.sendMessage(msg);
                }
                DialogHelper.getInstance().dismiss();
            }

            @Override
            public void onFailed(String s) {
                DialogHelper.getInstance().dismiss();
                ToastUtils.showToast(BillDetailsActivity.this, s);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_bill_alipay:
                // Payment starts only when the bean has Alipay data and isPay is 0. The Alipay
                // values are copied into the static fields that pay(), getOrderInfo and sign read.
                // isPay 1 gives the time-limit toast, and a null bean or any other value does
                // nothing.
                if(bean!=null&&bean.getAlipay()!=null&&bean.getIsPay()==0){
                    PARTNER=bean.getAlipay().getAlipay_partner();
                    SELLER=bean.getAlipay().getAlipay_seller();
                    RSA_PRIVATE=bean.getAlipay().getAlipay_rsa_private();
                    wIDout_trade_no=bean.getAlipay().getWIDout_trade_no();
                    notifyUrl=bean.getAlipay().getNotifyUrl();
                    wid_subject=bean.getAlipay().getWid_subject();
                    wIDtotal_fee=bean.getAlipay().getWIDtotal_fee();
                    body=bean.getAlipay().getBody();
                    pay();
                }else if(bean!=null&&bean.getAlipay()!=null&&bean.getIsPay()==1){
                    ToastUtils.showToast(this," 您的订单已经超过支付时限 ");
                }
                break;
            case R.id.rl_bill_wechat:
                // The WeChat row is disabled while the request is built and enabled again at the
                // end of this case, all within the same click.
                rl_bill_wechat.setEnabled(false);
                if(bean!=null&&bean.getWxpay()!=null&&bean.getIsPay()==0){
                    // registerApp runs with the app id before sendReq. The request is sent only
                    // when WeChat is installed and supports the API; otherwise a not-installed
                    // toast is shown.
                    IWXAPI api= WXAPIFactory.createWXAPI(this,bean.getWxpay().getAppid());
                    PayReq req =new PayReq();
                    req.appId=bean.getWxpay().getAppid();
                    req.partnerId=bean.getWxpay().getPartnerid();
                    req.prepayId=bean.getWxpay().getPrepayid();
                    req.nonceStr=bean.getWxpay().getNoncestr();
                    req.timeStamp=bean.getWxpay().getTimestamp();
                    req.packageValue=bean.getWxpay().getPackageX();
                    req.sign=bean.getWxpay().getSign();
                    req.extData="app data";
                    api.registerApp(req.appId);
                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                        api.sendReq(req);
                    }else{
                        ToastUtils.showToast(this, "抱歉，您尚未安装微信");
                    }
                }else if(bean!=null&&bean.getIsPay()==1){
                    ToastUtils.showToast(this, "您的订单已经超过支付时限");
                } else{
                    ToastUtils.showToast(this, "支付异常");
                }
                rl_bill_wechat.setEnabled(true);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on that thread's looper; the Alipay worker thread posts its result here so that the
     * UI is touched only from this thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw Alipay result string, and only its status code
                    // decides the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BillDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The shared IS_PAY flag is set before EscortMainActivity is started and
                        // this screen is closed.
                        Constant.IS_PAY = true;
                        startActivity(EscortMainActivity.class);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BillDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else if (!TextUtils.equals(resultStatus, "6001")) {
                            // "6001"不提示，其他值判断为支付失败
                            Toast.makeText(BillDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(BillDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 4567:
                    // Receives the loaded bean from initData, replacing any earlier one.
                    bean= (NewBillDetailsBean) msg.obj;
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Builds the full Alipay request from the static fields and runs it, so it must be called
     * after those fields are filled, as onClick does.
     */
    public void pay() {

        // If any of the three values is empty, a warning dialog is shown whose OK button closes
        // the activity, and no payment starts.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {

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

        // 订单
        String orderInfo = getOrderInfo(wid_subject, body, wIDtotal_fee);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // If UTF-8 encoding throws, the raw signature is kept and still appended.
        try {
            // 对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();

        // The request string is orderInfo, then &sign="<url-encoded signature>", then
        // &sign_type="RSA", with the signature computed over orderInfo alone. PayTask.pay blocks
        // until the Alipay flow ends, so it runs on a new thread and its result returns through
        // mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BillDetailsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates a PayTask only to read the Alipay SDK version and show it in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }


    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and each pair is joined by &, with values
        // inserted as they are. Subject X, body Y and price 0.01 give
        // ...&subject="X"&body="Y"&total_fee="0.01"... followed by the fixed service, payment
        // type, charset, timeout and return fields.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取商户订单号
     */
    public String getOutTradeNo() {
        // Returns the trade number copied from the bean's Alipay data, so it is empty until an
        // Alipay click has filled it, and after that holds the value from the latest click.
        return wIDout_trade_no;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     */
    public String sign(String content) {
        // Signs with the merchant private key copied from the server response; pay() URL-encodes
        // the result afterwards.
        return SignUtil.signPay(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in the request string that pay() builds.
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: the page end here pairs with the page start in onResume under the
        // same name, so the two strings must match.
        MobclickAgent.onPageEnd("BillDetailsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BillDetailsActivity");
        MobclickAgent.onResume(this);
    }
}
