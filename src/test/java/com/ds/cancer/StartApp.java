/*
 * Starts the app's launcher activity under Robolectric and then the activity that the splash
 * screen starts. It prints that activity's class name and every visible non-empty text on its
 * screen to standard output.
 */
package com.ds.cancer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host for the start command (README): Robolectric stands in for a device. Not part of the test run.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = start(launch);
        // The splash screen starts its successor later, so this waits until an intent is queued.
        // peek leaves the intent in the queue for the next line to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity activity = start(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(1000);
        waitFor(() -> true);
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the name in the intent's component. asSubclass throws
        // ClassCastException if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, and empty texts are left out, unlike
        // EscortUi.texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
