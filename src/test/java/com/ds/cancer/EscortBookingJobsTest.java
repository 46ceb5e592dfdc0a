/*
 * Tests the booking path, for a logged-in user and for a guest, on Robolectric-built activities:
 * picking an attendant from the cover flow, the attendant's details and reviews, placing an order,
 * and both payment branches on the pay page. It also tests the evaluation form and the
 * order-evaluation screen. Each screen is built from an Intent that carries the extras it reads.
 * Results are checked against views, toasts, started intents and the order and evaluation records
 * held by `server`. Login state from loginAs and the static Constant fields IS_PAY and record
 * carry across screens within a test.
 */
package com.ds.cancer;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ds.cancer.activity.AliPayAndWechatDemoActivity;
import com.ds.cancer.activity.AttendantsActivity;
import com.ds.cancer.activity.BillEvaluateDetails;
import com.ds.cancer.activity.EscortMainActivity;
import com.ds.cancer.activity.EvaluateActivity;
import com.ds.cancer.activity.LoginActivity;
import com.ds.cancer.activity.LoginOrRegisteredActivity;
import com.ds.cancer.activity.PersonnelActivity;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.utils.SerializableMap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens no first-commit screen starts (PersonnelActivity, AttendantsActivity and its pay page,
 * EvaluateActivity, BillEvaluateDetails), each started with the extras its code reads.
 */
public class EscortBookingJobsTest extends AppTestCase {

    @Test
    public void personnelThenAttendantReviewsCallBookAndPay() throws Exception {
        // User 20 must be logged in first, because the order created below is asserted to carry
        // userId 20.
        loginAs("20", "t20", "13800000000");
        Intent intent = new Intent().putExtra("hospital_id", "1").putExtra("department_id", "1").putExtra("area_id", "1")
                .putExtra("doctor_id", "1").putExtra("date", "2030-1-7").putExtra("hospital_name", "协和医院")
                .putExtra("doctor_name", "李秀英");
        // setup() takes the activity through create, start and resume, so the attendant request is
        // already under way when the adapter is read.
        PersonnelActivity personnel = Robolectric.buildActivity(PersonnelActivity.class, intent).setup().get();
        final FancyCoverFlow flow = (FancyCoverFlow) personnel.findViewById(R.id.fc_coverflow);
        waitFor(() -> flow.getAdapter().getCount() > 0);
        // 吴师傅 (4 stars) and 褚大姐 (none): a view reused for the other shows that one's own stars.
        assertEquals(2, flow.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Position 1 - i's view is passed as convertView for position i. The star row of the
            // reused view must then match a freshly inflated one, so stars bound for one attendant
            // cannot linger on the other.
            android.view.View reused = flow.getAdapter().getView(i, flow.getAdapter().getView(1 - i, null, flow), flow);
            assertEquals(stars(flow.getAdapter().getView(i, null, flow)), stars(reused));
        }
        // A click on position 0 with a null view starts the attendant screen. The test builds that
        // same Intent twice below, once while requests hang and once normally.
        flow.performItemClick(null, 0, 0);
        // Before its details have loaded, the attendant screen has no number to call and books nothing.
        final Intent toAttendant = shadowOf(personnel).getNextStartedActivity();
        whileRequestsHang(() -> {
            AttendantsActivity early = Robolectric.buildActivity(AttendantsActivity.class, toAttendant).setup().get();
            early.findViewById(R.id.iv_phone).performClick();
            assertEquals(early.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast());
            early.findViewById(R.id.iv_about).performClick();
            assertNull(shadowOf(early).getNextStartedActivity());
        });
        // A second instance, built from the same Intent, this time lets the detail request
        // complete.
        final AttendantsActivity attendant = Robolectric.buildActivity(AttendantsActivity.class, toAttendant).setup().get();
        waitFor(() -> "吴师傅".equals(EscortUi.text(attendant, R.id.tv_name)));
        assertEquals("180元", EscortUi.text(attendant, R.id.tv_price));
        ListView reviews = (ListView) attendant.findViewById(R.id.lv_listview);
        assertEquals(2, reviews.getAdapter().getCount());
        android.view.View row = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("还可以。", EscortUi.text(row, R.id.tv_evaluate_content));
        // A yellow third star and a gray fourth star mean the first review's rating is three.
        assertEquals(R.mipmap.ic_star_yellow, star(row, R.id.iv_onof_star3));
        assertEquals(R.mipmap.ic_star_gray, star(row, R.id.iv_onof_star4));

        attendant.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(attendant).getNextStartedActivity();
        // The phone icon starts an ACTION_CALL with a tel: URI built from the loaded attendant's
        // number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        attendant.findViewById(R.id.iv_about).performClick();
        // Booking first creates the order and only then starts the pay page, so the wait is for a
        // started activity.
        waitFor(() -> shadowOf(attendant).peekNextStartedActivity() != null);
        final AliPayAndWechatDemoActivity pay = EscortUi.next(attendant, AliPayAndWechatDemoActivity.class);
        final String orderId = pay.getIntent().getStringExtra("orderId");
        // The order id comes back as a string extra and is parsed to look up the record. userId
        // comes from loginAs, and accompanieId comes from the attendant chosen at position 0.
        JsonObject order = EscortUi.order(server, Integer.parseInt(orderId));
        assertEquals(20, order.get("userId").getAsInt());
        assertEquals(2, order.get("accompanieId").getAsInt());
        // The price is shown with a yen sign and two decimals, so 180 appears as "¥180.00".
        waitFor(() -> "¥180.00".equals(EscortUi.text(pay, R.id.tv_pay_money)));
        assertEquals(pay.getIntent().getStringExtra("payTitle"), EscortUi.text(pay, R.id.tv_pay_title));
        // Before resultStatus is set, the Alipay attempt reports failure. WeChat is not installed
        // under Robolectric, so the WeChat button only toasts. Neither changes the order's status
        // from 0.
        pay.findViewById(R.id.rl_alipay).performClick();
        waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        pay.findViewById(R.id.rl_wechat).performClick();
        assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.get("status").getAsInt());

        // "9000" is Alipay's success status. Setting it statically on PayTask makes the next
        // attempt succeed, finish the pay page, set Constant.IS_PAY and start EscortMainActivity.
        setStatic("com.alipay.sdk.app.PayTask", "resultStatus", "9000");
        pay.findViewById(R.id.rl_alipay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Constant.IS_PAY);
        assertEquals(EscortMainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payPageForAPaidOrderOffersNoPayment() {
        final AliPayAndWechatDemoActivity pay = Robolectric.buildActivity(AliPayAndWechatDemoActivity.class,
                new Intent().putExtra("orderId", "1005").putExtra("payTitle", "陪诊服务")).setup().get();
        waitFor(() -> "该订单无需支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        pay.findViewById(R.id.rl_alipay).performClick();
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBookingIsResumedAfterLoggingIn() {
        // A guest reaches the attendant screen with one SerializableMap extra, not separate
        // extras. Note its keys: dept_id, not department_id.
        HashMap<String, String> map = new HashMap<>();
        map.put("accompanieId", "1");
        map.put("doctor_id", "1");
        map.put("date", "2030-1-7");
        map.put("hospital_id", "3");
        map.put("dept_id", "3");
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        final AttendantsActivity guest = Robolectric.buildActivity(AttendantsActivity.class,
                new Intent().putExtra("serializableMap", serializableMap)).setup().get();
        waitFor(() -> "周阿姨".equals(EscortUi.text(guest, R.id.tv_name)));
        // Without a login, the floating book button finishes this screen and opens the login
        // chooser.
        guest.findViewById(R.id.iv_about_float).performClick();
        assertTrue(guest.isFinishing());
        LoginOrRegisteredActivity chooser = EscortUi.next(guest, LoginOrRegisteredActivity.class);
        chooser.findViewById(R.id.iv_login).performClick();
        assertTrue(chooser.isFinishing());
        final LoginActivity login = EscortUi.next(chooser, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.iv_login).performClick();
        waitFor(login::isFinishing);
        // After login, Constant.record is empty and the attendant screen is started again, not the
        // main screen. The guest booking is resumed and its pending marker cleared.
        assertEquals("", Constant.record);
        final AttendantsActivity resumed = EscortUi.next(login, AttendantsActivity.class);
        waitFor(() -> "周阿姨".equals(EscortUi.text(resumed, R.id.tv_name)));
        resumed.findViewById(R.id.iv_about).performClick();
        waitFor(() -> shadowOf(resumed).peekNextStartedActivity() != null);
        AliPayAndWechatDemoActivity pay = EscortUi.next(resumed, AliPayAndWechatDemoActivity.class);
        JsonObject order = EscortUi.order(server, Integer.parseInt(pay.getIntent().getStringExtra("orderId")));
        assertEquals(20, order.get("userId").getAsInt());
        // hospitalId 3 comes from the guest map's hospital_id, so the resumed booking kept the
        // guest's values while taking the new userId.
        assertEquals(3, order.get("hospitalId").getAsInt());
    }

    @Test
    public void evaluationNeedsStarsThenIsStoredForTheOrder() {
        loginAs("20", "t20", "13800000000");
        // Here orderId and accompanyId are int extras. accompanyOrderNum 30 is shown as the
        // completed-orders label.
        Intent intent = new Intent().putExtra("orderId", 1006).putExtra("accompanyId", 3)
                .putExtra("accompanyName", "郑大姐").putExtra("accompanyOrderNum", 30);
        final EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        assertEquals("完成30单", EscortUi.text(evaluate, R.id.tv_billnum));
        evaluate.findViewById(R.id.btn_complete).performClick();
        // Submitting without a star level is refused with a toast, and nothing is sent.
        assertEquals("请评价本次服务星级", ShadowToast.getTextOfLatestToast());
        // The fourth star sets the level to 4, which is what the stored evaluation records.
        evaluate.findViewById(R.id.ic_starX4).performClick();
        ((EditText) evaluate.findViewById(R.id.et_evaluation)).setText("准时，耐心");
        evaluate.findViewById(R.id.btn_complete).performClick();
        waitFor(evaluate::isFinishing);
        // The evaluation is found in the server's "evaluations" collection by its orderId field.
        JsonObject stored = EscortUi.find(server, "evaluations", "orderId", 1006);
        assertNotNull(stored);
        assertEquals(4, stored.get("level").getAsInt());
        assertEquals("准时，耐心", stored.get("content").getAsString());
    }

    @Test
    public void orderEvaluationShowsTheAttendantsRating() {
        // Unlike EvaluateActivity, this screen reads string extras, and it takes the order under
        // "order_id".
        Intent intent = new Intent().putExtra("accompanyName", "周阿姨").putExtra("accompanyId", "1").putExtra("order_id", "1005");
        final BillEvaluateDetails details = Robolectric.buildActivity(BillEvaluateDetails.class, intent).setup().get();
        // The review may sit in any TextView, so all texts under the decor view are searched.
        waitFor(() -> EscortUi.texts(details.getWindow().getDecorView()).contains("非常耐心，全程陪同，谢谢周阿姨！"));
        assertEquals("周阿姨", EscortUi.text(details, R.id.tv_ordercompany_name));
    }

    /** The filled stars of a cover flow item, as a row of 0s and 1s. */
    private static String stars(android.view.View item) {
        StringBuilder sb = new StringBuilder();
        // Ids run from star1 to star5, so character k of the result is star k + 1. For example,
        // only the first and third filled gives "10100".
        for (int id : new int[]{R.id.ic_star1, R.id.ic_star2, R.id.ic_star3, R.id.ic_star4, R.id.ic_star5}) {
            sb.append(star(item, id) == R.mipmap.ic_star_detail2x ? 1 : 0);
        }
        return sb.toString();
    }

    private static int star(android.view.View row, int id) {
        // Robolectric's drawable shadow reports the resource the image was created from, so the
        // result can be compared with mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
