/*
 * Drives the account screens under Robolectric. Each test builds a screen, types into its fields
 * and clicks, then waits for the intent or toast the app produces once the test server answers.
 * The helpers openLogin, logIn and next chain the screens, so one test can walk from the chooser
 * to login to the main screen for the current mode. Tests flip Constant.COMMUNITY_MODE between
 * steps, and that flag decides whether login and splash route to MainActivity or
 * EscortMainActivity.
 */
package com.ds.cancer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.cancer.activity.EscortMainActivity;
import com.ds.cancer.activity.LoginActivity;
import com.ds.cancer.activity.LoginOrRegisteredActivity;
import com.ds.cancer.activity.MainActivity;
import com.ds.cancer.activity.PrivacyPolicyActivity;
import com.ds.cancer.activity.RegisteredActivity;
import com.ds.cancer.activity.SplashActivity;
import com.ds.cancer.activity.UserAgreementActivity;
import com.ds.cancer.activity.VerificationActivity;
import com.ds.cancer.net.ServerApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: launch, log in, register, change the password, read the agreement and the
 * privacy policy, guest mode. Each runs through the real screens against the stand-in server
 * (test account 13800000000 / 123456, user 20).
 */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void launchShowsAdThenRoutesByLoginAndModeAndTapSkipsOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View ad = splash.findViewById(R.id.iv_splash);
        waitForAd(ad);
        // Without a stored login, the splash goes to the login-or-register chooser and finishes
        // itself.
        next(splash, LoginOrRegisteredActivity.class, false);
        assertTrue(splash.isFinishing());

        // With a stored login and community mode on, tapping the ad goes straight to MainActivity.
        loginAs("20", "t20", "13800000000");
        Constant.COMMUNITY_MODE = true;
        final SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View ad2 = tapped.findViewById(R.id.iv_splash);
        waitForAd(ad2);
        ad2.performClick();
        assertStarted(tapped, MainActivity.class);
        // After 3.5 s more of waiting, nothing else has been started, so the tap's start was the
        // only one.
        pause(3500);
        assertNull(shadowOf(tapped).peekNextStartedActivity());

        Constant.COMMUNITY_MODE = false;
        // In escort mode, a tap before the ad has even loaded still routes, this time to
        // EscortMainActivity.
        SplashActivity escort = Robolectric.buildActivity(SplashActivity.class).setup().get();
        escort.findViewById(R.id.iv_splash).performClick();
        assertStarted(escort, EscortMainActivity.class);
    }

    @Test
    public void loginRefusesBadNumberAndWrongPasswordThenOpensModeMain() {
        LoginActivity login = openLogin();
        // The toast is checked without waiting, so the ten-digit number is refused before any
        // request is made.
        logIn(login, "1380000000", "123456");
        assertEquals(string(R.string.isPhoneNumber), ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "654321");
        // The wrong password's refusal arrives later as a toast, and no screen is started.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        Constant.COMMUNITY_MODE = true;
        logIn(login, "13800000000", "123456");
        next(login, MainActivity.class, false);
        // Login stores the user id both in ServerApi and in the com.ds.Cancer preferences, the
        // same file loginAs writes.
        assertEquals("20", ServerApi.USER_ID);
        assertEquals("20", login.getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE).getString("userId", ""));
        Constant.COMMUNITY_MODE = false;
        logIn(login, "13800000000", "123456");
        // The same login screen logs in again, routes by the new mode and finishes itself.
        next(login, EscortMainActivity.class, false);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithCodeThenUseNewAccount() {
        LoginOrRegisteredActivity chooser = Robolectric.buildActivity(LoginOrRegisteredActivity.class).setup().get();
        chooser.findViewById(R.id.tv_registered).performClick();
        RegisteredActivity register = next(chooser, RegisteredActivity.class, true);
        type(register, R.id.et_phone, "13912345678");
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.iv_getVerification).performClick();
        // This intent is kept so that VerificationActivity can be opened a second time at the end
        // of the test.
        Intent toVerify = shadowOf(register).getNextStartedActivity();
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, toVerify).setup().get();
        assertEquals("注册", ((TextView) verify.findViewById(R.id.tv_title)).getText().toString());
        View submit = verify.findViewById(R.id.iv_submit);
        // The submit button starts unclickable, but performClick still runs its listener, which
        // refuses a blank code with a toast.
        assertFalse(submit.isClickable());
        type(verify, R.id.et_verification, " ");
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_verification, "4321");
        // Setting text fires the field's watchers, and a four-digit code makes submit clickable.
        assertTrue(submit.isClickable());
        submit.performClick();
        next(verify, EscortMainActivity.class, false);
        assertTrue(verify.isFinishing());
        String userId = ServerApi.USER_ID;
        // Registering logs the new user in, with a fresh id that is not the seeded 20, saved both
        // in ServerApi and in the preferences.
        assertFalse(userId.isEmpty() || userId.equals("20"));
        assertEquals(userId, RuntimeEnvironment.getApplication().getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE)
                .getString("userId", null));

        LoginActivity login = openLogin();
        logIn(login, "13912345678", "abc123");
        next(login, EscortMainActivity.class, false);
        // The new account's password works at once and maps to the same id.
        assertEquals(userId, ServerApi.USER_ID);

        // Replaying the same registration with a number that is now taken gets the server's
        // refusal toast and no navigation.
        VerificationActivity again = Robolectric.buildActivity(VerificationActivity.class, toVerify).setup().get();
        type(again, R.id.et_verification, "4321");
        again.findViewById(R.id.iv_submit).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void changePasswordThenOnlyNewOneLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_registered).performClick();
        // From the login screen, the same link opens RegisteredActivity titled for a password
        // change instead.
        RegisteredActivity change = next(login, RegisteredActivity.class, true);
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
        type(change, R.id.et_phone, "13800000001");
        type(change, R.id.et_password, "newpass1");
        change.findViewById(R.id.iv_getVerification).performClick();
        VerificationActivity verify = next(change, VerificationActivity.class, true);
        type(verify, R.id.et_verification, "1111");
        verify.findViewById(R.id.iv_submit).performClick();
        // A successful change opens a new LoginActivity, shows a toast and finishes the
        // verification screen.
        LoginActivity relogin = next(verify, LoginActivity.class, true);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());

        // The old password 123456 now fails for 13800000001, and only newpass1 logs in, as user
        // 21.
        logIn(relogin, "13800000001", "123456");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(relogin, "13800000001", "newpass1");
        next(relogin, EscortMainActivity.class, false);
        assertEquals("21", ServerApi.USER_ID);
    }

    @Test
    public void registerScreenOpensAgreementAndPrivacyPolicy() {
        // The screen is opened directly with tag 1, bypassing the chooser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisteredActivity.class).putExtra("tag", 1);
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class, intent).setup().get();
        register.findViewById(R.id.tv_agreement).performClick();
        UserAgreementActivity agreement = next(register, UserAgreementActivity.class, true);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(text(agreement, R.id.tv_user_agreement_content).contains("注册或使用本应用"));
        // The back arrow finishes the agreement page.
        agreement.findViewById(R.id.iv_image_back).performClick();
        assertTrue(agreement.isFinishing());

        register.findViewById(R.id.tv_privacy_policy).performClick();
        PrivacyPolicyActivity policy = next(register, PrivacyPolicyActivity.class, true);
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(text(policy, R.id.tv_privacy_policy_content).contains("收集的信息"));
    }

    private LoginActivity openLogin() {
        LoginOrRegisteredActivity chooser = Robolectric.buildActivity(LoginOrRegisteredActivity.class).setup().get();
        // Reaches LoginActivity through the chooser's login button, as a user would.
        chooser.findViewById(R.id.iv_login).performClick();
        return next(chooser, LoginActivity.class, true);
    }

    private void logIn(Activity login, String phone, String password) {
        // Clears earlier toasts so that a wait for an error text sees only this attempt's toast.
        ShadowToast.reset();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.iv_login).performClick();
    }

    /** Waits for the next screen the activity starts, checks its class and optionally opens it. */
    private <T extends Activity> T next(final Activity from, Class<T> cls, boolean open) {
        // Peeking first keeps the intent queued during the wait. getNextStartedActivity then
        // removes it, so the next call sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Returns null when open is false, and callers then only use the class check.
        return open ? Robolectric.buildActivity(cls, intent).setup().get() : null;
    }

    private void assertStarted(Activity from, Class<?> cls) {
        // Checks the already-queued start without waiting, for taps that navigate before
        // returning.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ad image reaches the view through the image loader's delayed batch, so the clock must move. */
    private void waitForAd(final View ad) {
        waitFor(() -> {
            // Each round moves the main looper's clock 100 ms so that delayed messages run, which
            // a plain idle would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ad.getBackground() != null;
        });
    }

    private void pause(long ms) {
        // Spins until wall time passes the deadline, with waitFor idling the main looper every 20
        // ms along the way.
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
