/*
 * Static helpers for Robolectric tests that walk an activity's or dialog's view tree to read texts
 * and find buttons or date cells, follow the activity a screen has started, and look up rows in
 * the JSON data of a StandInServer. The tree searches are depth-first and pre-order, so the first
 * match in child order wins, and they return null when nothing matches.
 */
package com.ds.cancer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small view and navigation helpers of the escort tests. */
final class EscortUi {

    private EscortUi() {
    }

    /** Asserts that from started cls next, and runs it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the activity started after it. The same intent is then used to build cls, so the new
        // activity gets its extras, and setup() carries it through its lifecycle up to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Only the class names are compared, so this fails when from started any activity other
        // than cls.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The Button with this id (a list row may hold a view with the same id). */
    static View button(Activity activity, int id) {
        return button(activity.getWindow().getDecorView(), id);
    }

    /**
     * Views that are not Buttons are passed over even when their id matches, and hidden buttons
     * are still found.
     */
    private static View button(View view, int id) {
        if (view instanceof android.widget.Button && view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView rows(View list) {
        // For a PtrRecyclerView, the rows are taken to be its child at index 1. Any other view is
        // cast as it is, so a view that is not a RecyclerView throws ClassCastException.
        return list instanceof PtrRecyclerView ? (RecyclerView) ((PtrRecyclerView) list).getChildAt(1) : (RecyclerView) list;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // findViewById gives the first view with this id. A missing id ends in a
        // NullPointerException, and a view that is not a TextView ends in a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of all shown TextViews under view, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // An INVISIBLE or GONE view drops its whole subtree. Buttons and edit fields are
        // TextViews, so their texts are included, and an empty text still adds a blank line.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** Taps day in the month the latest dialog's date picker shows; returns the picked date as yyyy-M-d. */
    static String pickDay(int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The month title is the first text matching four digits, 年, one or two digits and 月.
        // Replacing 年 and 月 each with "-" and then appending day gives yyyy-M-d.
        String month = find(root, "\\d{4}年\\d{1,2}月").getText().toString();
        // The day must equal a cell's whole text. Header and blank cells never match digits alone.
        // A day the shown month lacks makes find return null, and then this call throws.
        find(root, String.valueOf(day)).performClick();
        return month.replace("年", "-").replace("月", "-") + day;
    }

    private static TextView find(View view, String regex) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches(regex)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), regex);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JsonObject find(StandInServer server, String table, String key, int value) {
        // A row without key makes get return null, so getAsInt throws rather than skipping that
        // row.
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject order(StandInServer server, int orderId) {
        return find(server, "orders", "orderId", orderId);
    }
}
