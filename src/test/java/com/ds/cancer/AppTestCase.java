package com.ds.cancer;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ds.cancer.net.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server, which the app reaches through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ServerApi.TOKEN = "";
        ServerApi.USER_ID = "";
        ServerApi.USER_PHONE = "";
        Constant.COMMUNITY_MODE = false;
        Constant.record = "";
        Constant.IS_PAY = false;
        Constant.ISNEW = 0;
        Constant.UPDATESOFTADDRESS = null;
        Constant.serializableMap = null;
        setStatic("com.alipay.sdk.app.PayTask", "resultStatus", "4000");
        setStatic("com.tencent.mm.sdk.openapi.WXAPIFactory", "installed", false);
    }

    @After
    public void stopServer() {
        ((CancerApplication) RuntimeEnvironment.getApplication()).getmNetworkRequester().cancelAll();
        server.stop();
    }

    /** Stores a login as LoginActivity does, then starts the application again, which restores it. */
    protected void loginAs(String userId, String token, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("userId", userId).putString("userPhone", phone).commit();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs job while the app's requests go unanswered, as on a slow network; then the server answers again. */
    protected void whileRequestsHang(Runnable job) throws IOException {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            job.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** Sets a private static field of a stand-in, such as the billing stand-ins' paid switches. */
    protected static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drags a finger dy pixels down (negative: up) from the middle of the view, as a pull to refresh. */
    protected void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        waitFor(() -> true);
    }
}
