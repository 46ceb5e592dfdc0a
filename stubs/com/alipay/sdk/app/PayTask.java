// Stand-in for the Alipay SDK's PayTask: pay() takes no payment and answers unpaid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={订单支付失败};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
