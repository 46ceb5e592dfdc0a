// Stand-in for the DatePicker library's month calendar view: shows one month, a tapped day is reported as "yyyy-M-d".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int year;
    private int month;//1-12
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener listener;
    private TextView tvTitle;
    private LinearLayout llDays;

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        TextView tvPrev = cell("<");
        tvTitle = cell("");
        TextView tvNext = cell(">");
        // Here months change by tapping "<" and ">", while the library's month view pages by
        // swiping.
        tvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        header.addView(tvPrev, weighted(1));
        header.addView(tvTitle, weighted(5));
        header.addView(tvNext, weighted(1));
        addView(header);

        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            week.addView(cell(w), weighted(1));
        }
        addView(week);

        llDays = new LinearLayout(context);
        llDays.setOrientation(VERTICAL);
        addView(llDays);

        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        showMonth();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int step) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1 + step, 1);
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private void showMonth() {
        tvTitle.setText(year + "年" + month + "月");
        llDays.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int blank = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < blank + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                llDays.addView(row);
            }
            final int day = i - blank + 1;
            // Each day here is its own clickable TextView, which tests can find and tap by its
            // text. The library's month view draws its days on a canvas and takes taps by
            // position.
            TextView tv = cell(day > 0 ? String.valueOf(day) : "");
            if (day > 0) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == DPMode.SINGLE && listener != null) {
                            listener.onDatePicked(year + "-" + month + "-" + day);
                        }
                    }
                });
            }
            row.addView(tv, weighted(1));
        }
        for (int i = (blank + days) % 7; i > 0 && i < 7; i++) {
            row.addView(cell(""), weighted(1));
        }
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    private LinearLayout.LayoutParams weighted(float weight) {
        return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
    }
}
