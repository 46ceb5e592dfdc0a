/*
 * Drop-down list popup whose rows are either price labels or area names, chosen once by the
 * constructor's type argument: 3 builds a PriceAdapter, and any other value builds an AreaAdapter.
 * Callers fetch the adapter that was built, fill it with setListData, and attach item taps through
 * getLv_listView. Calling show with an anchor then opens the list under that view. Both adapters
 * extend TextListAdapter, which turns each list element into one text row.
 */
package com.ds.cancer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.Area;
import com.ds.cancer.bean.GetPrice;

import java.util.List;

/**
 * 筛选栏下拉列表：type 2 为地区，type 3 为价格
 */
public class HomePopupWindow extends PopupWindow {

    private ListView lv_listView;
    private PriceAdapter priceAdapter;
    private AreaAdapter areaAdapter;

    public HomePopupWindow(Context context, int type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_home, null);
        lv_listView = (ListView) view.findViewById(R.id.lv_popup_list);
        // Only one adapter is created, so the other getter returns null: a type-3 popup has no
        // AreaAdapter, and any other type has no PriceAdapter.
        if (type == 3) {
            priceAdapter = new PriceAdapter();
            lv_listView.setAdapter(priceAdapter);
        } else {
            areaAdapter = new AreaAdapter();
            lv_listView.setAdapter(areaAdapter);
        }

        setContentView(view);
        // Width is left unset here, because show sets it from the anchor each time the popup
        // opens.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Drops the list down under the anchor, as wide as the anchor.
     */
    public void show(View anchor) {
        // An anchor that has not been laid out yet reports width 0, so the popup falls back to
        // wrapping its content instead of opening zero pixels wide.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }

    public ListView getLv_listView() {
        return lv_listView;
    }

    public PriceAdapter getPriceAdapter() {
        return priceAdapter;
    }

    public AreaAdapter getAreAdapter() {
        return areaAdapter;
    }

    /**
     * One text row per element, in list order; setListData refreshes the list.
     */
    public abstract static class TextListAdapter<E> extends BaseAdapter {

        private List<E> listData;

        public void setListData(List<E> listData) {
            // The list is held by reference, so later changes the caller makes to it show only
            // after another setListData call or notifyDataSetChanged.
            this.listData = listData;
            notifyDataSetChanged();
        }

        protected abstract String getText(E item);

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows before the first
            // setListData.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public E getItem(int position) {
            // There is no null check because the ListView asks only for positions below getCount,
            // and getCount is 0 while listData is null.
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row's root must be a TextView, because it is cast to one below. Recycled
                // rows are reused as they are, and only their text changes.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_list, parent, false);
            }
            ((TextView) convertView).setText(getText(getItem(position)));
            return convertView;
        }
    }

    public static class PriceAdapter extends TextListAdapter<GetPrice> {
        @Override
        protected String getText(GetPrice item) {
            return item.getPrice();
        }
    }

    public static class AreaAdapter extends TextListAdapter<Area> {
        @Override
        protected String getText(Area item) {
            return item.getAreaName();
        }
    }
}
