/*
 * Runs the app's escort functions end to end in Robolectric. Most tests enter through
 * SplashActivity via openEscort; others build the entry screen directly after loginAs. They click
 * real views, then check texts, toasts, started intents, URLs loaded into WebViews and the records
 * held by `server`. The field main holds the EscortMainActivity that openEscort reaches, and shown
 * and fragmentView look up views in it, so one of them must have set main first. Asynchronous
 * loads are awaited with waitFor conditions. dayWithout and seconds compute the calendar-dependent
 * values that the booking pages derive.
 */
package com.ds.cancer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.cancer.activity.AboutUsActivity;
import com.ds.cancer.activity.BillDetailsActivity;
import com.ds.cancer.activity.EscortActivity;
import com.ds.cancer.activity.EscortMainActivity;
import com.ds.cancer.activity.EscortRelationStayActivity;
import com.ds.cancer.activity.EscortUserInfoActivity;
import com.ds.cancer.activity.FeedBackActivity;
import com.ds.cancer.activity.LodgingWebActivity;
import com.ds.cancer.activity.LoginOrRegisteredActivity;
import com.ds.cancer.activity.NewAddOrderActivity;
import com.ds.cancer.activity.SplashActivity;
import com.ds.cancer.fragment.EscortHomeFragment;
import com.ds.cancer.fragment.EscortStayFragment;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.utils.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The escort jobs (Constant.COMMUNITY_MODE = false), each from the launcher or the screen it is
 * entered from, through the real screens and the stand-in server. The user is 20 (seed orders 1001-1008).
 */
public class EscortJobsTest extends AppTestCase {

    /**
     * Set by openEscort, or directly in the paid-Alipay test. It stays null in tests that do
     * neither, and shown and fragmentView must not be called there.
     */
    private EscortMainActivity main;

    @Test
    public void landingPageFlagsOpenStayOrderAndOpensBothServices() {
        openEscort(true);
        final View hint = main.findViewById(R.id.tv_stay_hint);
        // The stay hint shows because user 20 has an open stay order, 1003, in the seed data.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_stay).performClick();
        EscortUi.next(main, EscortRelationStayActivity.class);
        main.findViewById(R.id.ll_escort).performClick();
        // The escort tile swaps main's content for the outpatient search. The tiles are hidden
        // until the back arrow restores them.
        waitFor(() -> main.findViewById(R.id.ll_area) != null && main.findViewById(R.id.ll_area).isShown());
        assertEquals("陪诊", EscortUi.text(main, R.id.tv_title));
        assertFalse(main.findViewById(R.id.ll_escort).isShown());
        main.findViewById(R.id.iv_image_back).performClick();
        waitFor(() -> main.findViewById(R.id.ll_escort).isShown());
        // Once the stay is over, the home tab's reload drops the flag.
        EscortUi.order(server, 1003).addProperty("status", 1000);
        main.findViewById(R.id.iv_home).performClick();
        waitFor(() -> hint.getVisibility() == View.GONE);
    }

    @Test
    public void guestLandingAsksNothingAndGuestBookingGoesToLogin() {
        // A guest passes the chooser's guest button. Both the appointment button and a doctor row
        // then send them to the login chooser, not to a form.
        openEscort(false);
        EscortActivity escort = openDoctors();
        EscortUi.button(escort, R.id.iv_appointment).performClick();
        EscortUi.next(escort, LoginOrRegisteredActivity.class);
        EscortUi.rows(escort.findViewById(R.id.rv_recyclerView)).getChildAt(0).performClick();
        EscortUi.next(escort, LoginOrRegisteredActivity.class);
    }

    @Test
    public void outpatientSearchByAreaDepartmentDateShowsDoctorsAndSchedule() {
        openEscort(true);
        main.findViewById(R.id.ll_escort).performClick();
        View home = fragmentView(EscortHomeFragment.class);
        final RecyclerView rv = EscortUi.rows(home.findViewById(R.id.pt_recyclerview));
        // Unfiltered, the search lists 8 hospitals. Area position 1 narrows this to 3, department
        // position 0 to 2, and a date that avoids Tuesday and Thursday to 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        pickFromPopup(home.findViewById(R.id.ll_area), 1);
        waitFor(() -> "东城区".equals(EscortUi.text(home, R.id.tv_area)) && rv.getAdapter().getItemCount() == 3);
        pickFromPopup(home.findViewById(R.id.ll_department), 0);
        // The laid-out child count is checked as well as the adapter count, so the texts read next
        // belong to the filtered rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        assertTrue(EscortUi.texts(rv).contains("协和医院"));
        home.findViewById(R.id.ll_date).performClick();
        String date = EscortUi.pickDay(dayWithout(Calendar.TUESDAY, Calendar.THURSDAY));
        // The label drops the first five characters, which are a four-digit year and its dash, so
        // it shows only month and day.
        assertEquals(date.substring(5), EscortUi.text(home, R.id.tv_date));
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EscortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("hospital_id"));
        assertEquals("1", intent.getStringExtra("area_id"));
        assertEquals("1", intent.getStringExtra("department_id"));
        // The row's Intent carries ids 1 for hospital, area and department, plus the full picked
        // date, and these become EscortActivity's extras.
        assertEquals(date, intent.getStringExtra("date"));
        final EscortActivity escort = Robolectric.buildActivity(EscortActivity.class, intent).setup().get();
        final RecyclerView doctors = EscortUi.rows(escort.findViewById(R.id.rv_recyclerView));
        waitFor(() -> doctors.getChildCount() > 0);
        assertEquals("协和医院", EscortUi.text(escort, R.id.tv_hospital_name));
        doctors.getChildAt(0).findViewById(R.id.iv_appointment).performClick();
        // The schedule opens as a dialog. Its text is awaited because the schedule loads after the
        // click.
        final Dialog schedule = ShadowDialog.getLatestDialog();
        waitFor(() -> EscortUi.texts(schedule.getWindow().getDecorView()).contains("门诊"));
    }

    private void pullUp(PtrRecyclerView ptr, final RecyclerView rv) {
        // The list is scrolled to its last item and confirmed at the bottom before the upward
        // pull, so the pull loads more instead of refreshing.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.canScrollVertically(1));
        pull(ptr, -400);
    }

    @Test
    public void outpatientRowWithoutDateAsksForOneAndListPagesByLastHospital() {
        openEscort(true);
        main.findViewById(R.id.ll_escort).performClick();
        View home = fragmentView(EscortHomeFragment.class);
        PtrRecyclerView ptr = (PtrRecyclerView) home.findViewById(R.id.pt_recyclerview);
        final RecyclerView rv = EscortUi.rows(ptr);
        waitFor(() -> rv.getChildCount() > 0 && rv.getAdapter().getItemCount() == 8);
        pullUp(ptr, rv);
        // Paging goes from 8 rows to 12. A second pull only toasts that there is no more, and the
        // count stays 12.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        pullUp(ptr, rv);
        waitFor(() -> "没有更多数据了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        // The condition is always true, so it only gives one pass after scrolling back, before
        // children are indexed.
        waitFor(() -> true);
        rv.getChildAt(1).performClick();
        // A row tapped without a date picked starts nothing. It opens the day picker, and picking
        // day 20 then starts the doctors screen for that row's hospital.
        assertNull(shadowOf(main).getNextStartedActivity());
        String date = EscortUi.pickDay(20);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EscortActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("hospital_id"));
        assertEquals(date, intent.getStringExtra("date"));
        // With all departments listed, each hospital goes on with the department its row carries.
        assertEquals("2", intent.getStringExtra("department_id"));
        // Row 0 then reuses the picked date and carries department 1, while row 1 carried
        // department 2.
        rv.getChildAt(0).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("department_id"));
    }

    @Test
    public void bookingOpensTheWebOrderFormWithTheBookingsValues() throws Exception {
        loginAs("20", "t20", "13800000000");
        // A tap before the doctors have loaded opens nothing.
        whileRequestsHang(() -> {
            EscortActivity early = Robolectric.buildActivity(EscortActivity.class, doctorsIntent()).setup().get();
            EscortUi.button(early, R.id.iv_appointment).performClick();
            assertNull(shadowOf(early).getNextStartedActivity());
        });
        EscortActivity escort = openDoctors();
        EscortUi.rows(escort.findViewById(R.id.rv_recyclerView)).getChildAt(0).performClick();
        NewAddOrderActivity form = EscortUi.next(escort, NewAddOrderActivity.class);
        // The order form is a WebView, so its inputs are read from the last URL the shadow
        // recorded loading.
        String url = shadowOf((android.webkit.WebView) form.findViewById(R.id.pay_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.escort.example/moon/accompany.html?userId=20&hospitalName=协和医院&hospitalId=1&departId=1"));
        // The appointDate parameter is the booking date as local-midnight epoch seconds, computed
        // the same way by seconds().
        assertTrue(url, url.contains("&doctorId=") && url.contains("&appointDate=" + seconds("2030-1-7")));
        EscortUi.button(escort, R.id.iv_appointment).performClick();
        form = EscortUi.next(escort, NewAddOrderActivity.class);
        url = shadowOf((android.webkit.WebView) form.findViewById(R.id.pay_webview)).getLastLoadedUrl();
        // The general appointment button, unlike a doctor row, sends an empty doctorName and
        // doctorId=null.
        assertTrue(url, url.contains("hospitalId=1&departId=1&doctorName=&doctorId=null&appointDate=" + seconds("2030-1-7")));
    }

    @Test
    public void lodgingByPriceAndDateOpensTheStayForm() {
        openEscort(true);
        main.findViewById(R.id.ll_stay).performClick();
        EscortRelationStayActivity stay = EscortUi.next(main, EscortRelationStayActivity.class);
        View root = stay.getSupportFragmentManager().findFragmentByTag(EscortStayFragment.class.getName()).getView();
        final RecyclerView rv = EscortUi.rows(root.findViewById(R.id.pt_recyclerview2));
        waitFor(() -> rv.getChildCount() > 0);
        // Price filter position 1 is chosen, and the first listed hospital is then tapped, which
        // opens the day picker.
        pickFromPopup(root.findViewById(R.id.ll_department2), 1);
        rv.getChildAt(0).performClick();
        String date = EscortUi.pickDay(10);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1. The date has no zero padding, and the picked day
        // falls in the current month.
        assertTrue(date, date.startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"));
        LodgingWebActivity web = EscortUi.next(stay, LodgingWebActivity.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.lodging_webview)).getLastLoadedUrl();
        // Hospital 9 at price 120 shows that the first row after the price filter was booked, with
        // the date as epoch seconds.
        assertTrue(url, url.startsWith("http://api.vendor.example/moon/stay.html?userId=20&hospitalName=第一医院&hospitalId=9&stayPrice=120&appointDate=" + seconds(date)));
    }

    @Test
    public void lodgingWithoutPricesListsHospitalsAndPlusLeadsToItsHomeTab() {
        // Replaces the seeded stay prices with an empty array, so the price filter has no entries.
        server.data().add("stayPrices", new JsonArray());
        openEscort(true);
        main.findViewById(R.id.ll_stay).performClick();
        EscortRelationStayActivity stay = EscortUi.next(main, EscortRelationStayActivity.class);
        View root = stay.getSupportFragmentManager().findFragmentByTag(EscortStayFragment.class.getName()).getView();
        final RecyclerView rv = EscortUi.rows(root.findViewById(R.id.pt_recyclerview2));
        waitFor(() -> rv.getChildCount() > 0);
        stay.findViewById(R.id.iv_order2).performClick();
        // The order icon hides the hospital list. The right title button must bring it back
        // without finishing the activity.
        waitFor(() -> !root.isShown());
        stay.findViewById(R.id.tv_title_right).performClick();
        waitFor(root::isShown);
        assertFalse(stay.isFinishing());
    }

    @Test
    public void ordersThenDetailsThenUnpaidAlipayAndWechatKeepOrderToPay() {
        openEscort(true);
        main.findViewById(R.id.iv_order).performClick();
        final RecyclerView rv = EscortUi.rows(shown(R.id.pt_recyclerview));
        // The order tab lists user 20's 8 seed orders. The first, order 1001, is unpaid and passes
        // its id as a string extra.
        waitFor(() -> rv.getChildCount() > 0 && rv.getAdapter().getItemCount() == 8);
        assertTrue(EscortUi.texts(rv.getChildAt(0)).contains("待支付"));
        rv.getChildAt(0).performClick();
        final BillDetailsActivity details = EscortUi.next(main, BillDetailsActivity.class);
        assertEquals("1001", details.getIntent().getStringExtra("orderId"));
        waitFor(() -> "待支付".equals(EscortUi.text(details, R.id.tv_bill_status)));
        details.findViewById(R.id.rl_bill_alipay).performClick();
        waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        details.findViewById(R.id.rl_bill_wechat).performClick();
        assertEquals("抱歉，您尚未安装微信", ShadowToast.getTextOfLatestToast());
        // Neither failed payment may change the order's status or set Constant.IS_PAY.
        assertEquals(0, EscortUi.order(server, 1001).get("status").getAsInt());
        assertFalse(Constant.IS_PAY);
    }

    @Test
    public void paidAlipayReturnsToTheRefreshedOrderTab() throws Exception {
        loginAs("20", "t20", "13800000000");
        // The controller is kept so that main can be paused and stopped while the details screen
        // pays, as if covered, and resumed afterwards.
        ActivityController<EscortMainActivity> controller = Robolectric.buildActivity(EscortMainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.iv_order).performClick();
        final RecyclerView rv = EscortUi.rows(shown(R.id.pt_recyclerview));
        waitFor(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        final BillDetailsActivity details = EscortUi.next(main, BillDetailsActivity.class);
        controller.pause().stop();
        setStatic("com.alipay.sdk.app.PayTask", "resultStatus", "9000");
        waitFor(() -> "待支付".equals(EscortUi.text(details, R.id.tv_bill_status)));
        details.findViewById(R.id.rl_bill_alipay).performClick();
        waitFor(details::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(details).getNextStartedActivity();
        // singleTask: the running tab host comes back to the front rather than a new one being made
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The server now reports the order as paid, so the reload on resume shows a status other
        // than unpaid.
        EscortUi.order(server, 1001).addProperty("status", 100);
        controller.start().resume();
        // Resuming main consumes Constant.IS_PAY, resetting it to false, and selects the order
        // tab.
        assertFalse(Constant.IS_PAY);
        assertEquals("订单", EscortUi.text(main, R.id.tv_title));
        waitFor(() -> !EscortUi.texts(rv.getChildAt(0)).contains("待支付"));
    }

    @Test
    public void profileShowsAppInfoAndSavesRealNameGenderAgeIdCard() {
        openEscort(true);
        main.findViewById(R.id.iv_mine).performClick();
        shown(R.id.tv_soft_name);
        waitFor(() -> "小暖陪诊 | ".equals(EscortUi.text(main, R.id.tv_soft_name)));
        main.findViewById(R.id.userinfo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("李晓梅", started.intent.getStringExtra("userName"));
        final EscortUserInfoActivity info = Robolectric.buildActivity(EscortUserInfoActivity.class, started.intent).setup().get();
        assertEquals("女", EscortUi.text(info, R.id.et_escort_sex));
        ((EditText) info.findViewById(R.id.et_escort_age)).setText("130");
        info.findViewById(R.id.tv_title_right).performClick();
        // An age of 130 is outside the accepted 0 to 120 range and is refused before the id card
        // is checked.
        assertEquals("请输入年龄0~120", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_escort_age)).setText("46");
        ((EditText) info.findViewById(R.id.et_escort_idcard)).setText("11010119790101122");
        info.findViewById(R.id.tv_title_right).performClick();
        // A 17-character id is refused. The 18-character one ending in X is accepted.
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_escort_idcard)).setText("11010119790101122X");
        ((EditText) info.findViewById(R.id.et_escort_nickname)).setText("李小梅");
        info.findViewById(R.id.lr_select_sex).performClick();
        // The gender choice is a popup window, reached through the application shadow's latest
        // popup. Male is stored as gender 0.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_male).performClick();
        info.findViewById(R.id.tv_title_right).performClick();
        waitFor(info::isFinishing);
        JsonObject user = EscortUi.find(server, "users", "userId", 20);
        assertEquals("李小梅", user.get("realName").getAsString());
        assertEquals(0, user.get("gender").getAsInt());
        assertEquals(46, user.get("age").getAsInt());
        assertEquals("11010119790101122X", user.get("idCard").getAsString());
        // Robolectric does not route results between separately built activities. The editor's
        // result is handed to main by hand, so the next profile Intent carries the saved values.
        shadowOf(main).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        main.findViewById(R.id.userinfo).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("李小梅", again.getStringExtra("userName"));
        assertEquals(0, again.getIntExtra("gender", -1));
        assertEquals(46, again.getIntExtra("age", -1));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTypedText() {
        openEscort(true);
        main.findViewById(R.id.iv_mine).performClick();
        shown(R.id.user_feedback).performClick();
        final FeedBackActivity feedback = EscortUi.next(main, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  预约很方便  ");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("预约很方便", sent.get("content").getAsString());
        // userId is sent as the string "20".
        assertEquals("20", sent.get("userId").getAsString());
        assertEquals(1, server.data().getAsJsonArray("feedback").size());
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        openEscort(true);
        main.findViewById(R.id.iv_mine).performClick();
        shown(R.id.abou_us).performClick();
        AboutUsActivity about = EscortUi.next(main, AboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name1), EscortUi.text(about, R.id.tv_app_name));
        assertEquals("版本：1.0", EscortUi.text(about, R.id.tv_version));
    }

    @Test
    public void logoutReturnsToLoginChooserAndForgetsTheLogin() {
        openEscort(true);
        // The keys that EscortUserInfoActivity's save stores for the booking forms.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE).edit()
                .putString("userName", "李晓梅").putString("idcard", "110101197901011224").commit();
        main.findViewById(R.id.iv_mine).performClick();
        shown(R.id.log_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        EscortUi.next(main, LoginOrRegisteredActivity.class);
        assertTrue(main.isFinishing());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE)
                .getString("userId", null));
        loginAs("21", "t21", "13800000001");
        EscortActivity escort = openDoctors();
        EscortUi.rows(escort.findViewById(R.id.rv_recyclerView)).getChildAt(0).performClick();
        NewAddOrderActivity form = EscortUi.next(escort, NewAddOrderActivity.class);
        String url = shadowOf((android.webkit.WebView) form.findViewById(R.id.pay_webview)).getLastLoadedUrl();
        // After user 21 logs in, the form URL has empty userName and idcard, which proves the
        // earlier values did not survive the logout.
        assertTrue(url, url.contains("userId=21&") && url.contains("&userName=&idcard=&"));
    }

    @Test
    public void newerVersionPromptsAndTheDownloadedForeignFileIsNotInstalled() throws Exception {
        // The server reports version 1.1 against the installed 1.0, which triggers the update
        // prompt on entry.
        server.data().getAsJsonObject("version").addProperty("latest", "1.1");
        File apk = FileUtil.loadApkFile();
        // The file is deleted first, so the contents read afterwards can only come from this
        // download.
        apk.delete();
        openEscort(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("当前版本：1.0  发现新版本"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("stand-in download, not an installable package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // After the download, no install activity is started and Constant.ISNEW is 1.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, Constant.ISNEW);
    }

    // ------------------------------------------------------------------ helpers

    private void openEscort(boolean login) {
        // Logging in first makes the splash tap go straight to main. A guest instead passes the
        // chooser's guest button.
        if (login) {
            loginAs("20", "t20", "13800000000");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.iv_splash).performClick();
        if (login) {
            main = EscortUi.next(splash, EscortMainActivity.class);
        } else {
            LoginOrRegisteredActivity chooser = EscortUi.next(splash, LoginOrRegisteredActivity.class);
            chooser.findViewById(R.id.bt_guestmodel).performClick();
            main = EscortUi.next(chooser, EscortMainActivity.class);
        }
    }

    /** EscortActivity as the outpatient search opens it: hospital 1, department 1, a Monday. */
    private static Intent doctorsIntent() {
        // area_id "0" here, unlike the search row's area 1, and the date falls on a Monday.
        return new Intent().putExtra("hospital_id", "1").putExtra("area_id", "0")
                .putExtra("department_id", "1").putExtra("date", "2030-1-7");
    }

    private EscortActivity openDoctors() {
        final EscortActivity escort = Robolectric.buildActivity(EscortActivity.class, doctorsIntent()).setup().get();
        // Waiting for the first doctor row means the list has loaded before any row or button is
        // tapped.
        waitFor(() -> EscortUi.rows(escort.findViewById(R.id.rv_recyclerView)).getChildCount() > 0);
        return escort;
    }

    private View shown(final int id) {
        // isShown also requires every ancestor to be visible, so a view in a hidden tab does not
        // count.
        waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        return main.findViewById(id);
    }

    private View fragmentView(Class<? extends Fragment> cls) {
        // Fragments are looked up by their class name as tag, so main must add them under that
        // tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    private void pickFromPopup(View filter, final int position) {
        filter.performClick();
        // The filter's list is read from the most recent popup window the application shadow
        // recorded.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_popup_list);
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        // Choosing an item must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    /** A day of this month on none of the given weekdays (中医医院 has 肿瘤内科 only on Tuesdays and Thursdays). */
    private static int dayWithout(int... weekdays) {
        Calendar c = Calendar.getInstance();
        // The search starts at day 1 of the current month and reads only weekdays[0] and
        // weekdays[1], so exactly two weekdays must be given. With two excluded, a match turns up
        // within three days: if the 1st is a Tuesday, day 2 is returned.
        for (int day = 1; ; day++) {
            c.set(Calendar.DAY_OF_MONTH, day);
            if (c.get(Calendar.DAY_OF_WEEK) != weekdays[0] && c.get(Calendar.DAY_OF_WEEK) != weekdays[1]) {
                return day;
            }
        }
    }

    /** Local midnight of a "yyyy-M-d" date, in epoch seconds, as the booking pages take it. */
    private static String seconds(String date) {
        String[] part = date.split("-");
        // GregorianCalendar takes a zero-based month and the default time zone, so the result is
        // local midnight. Dividing by 1000 truncates milliseconds to seconds.
        return String.valueOf(new java.util.GregorianCalendar(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1,
                Integer.parseInt(part[2])).getTimeInMillis() / 1000);
    }
}
