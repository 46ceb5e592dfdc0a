/*
 * Lists hospitals in the same escort_home_item rows as the escort list, but a tap leads through a
 * price choice and a date choice before opening LodgingWebActivity. The host supplies the list and
 * image loader through setListData, the price popup and its anchor through setView, and the
 * listener through setOnClickDateListener. It then feeds the chosen values back with setIdPrice
 * and setIdDate. Each tap checks them in order: with no price the popup is shown, with a price but
 * no date the listener is called, and with both the page opens.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.LodgingWebActivity;
import com.ds.cancer.bean.HopitalList;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.utils.DateUtils;
import com.ds.cancer.view.HomePopupWindow;

import java.util.List;

public class EscortStayAdapter extends RecyclerView.Adapter<EscortStayAdapter.ViewHodler> {
    private List<HopitalList> listdata;
    private NetworkRequester mNetworkRequester;
    private OnClickDateListener onClickDateListener;
    /**
     * Selected date and stay price; null or empty counts as not chosen yet.
     */
    private String idDate, idPrice;
    private int area_id, department_id;
    /**
     * Popup shown, anchored on view, when a row is tapped before a price is set; both come from
     * setView.
     */
    private HomePopupWindow popupWindowPrice;
    private View view;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.escort_home_item, parent, false);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        HopitalList hospital = listdata.get(position);
        mNetworkRequester.setNetworkImage(hospital.getLogo_url(), holder.iv_image);
        holder.tv_title.setText(hospital.getHospital_name());
        holder.tv_content.setText(hospital.getMemo());
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return listdata != null && listdata.size() > 0 ? listdata.size() : 0;
    }

    public void setListData(List<HopitalList> hopital_list, NetworkRequester mNetworkRequester) {
        this.listdata = hopital_list;
        this.mNetworkRequester = mNetworkRequester;
    }

    public void setIdDate(String idDate) {
        this.idDate = idDate;
    }

    public void setIdPrice(String idPrice) {
        this.idPrice = idPrice;
    }

    public void setIdData(int area_id, int department_id) {
        this.area_id = area_id;
        this.department_id = department_id;
    }

    public void setOnClickDateListener(OnClickDateListener onClickDateListener) {
        this.onClickDateListener = onClickDateListener;
    }

    public void setView(HomePopupWindow popupWindowPrice, View view) {
        this.popupWindowPrice = popupWindowPrice;
        this.view = view;
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title, tv_content;
        private int position;

        public ViewHodler(View itemView, final Context context) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setClickable(false);
                    if (TextUtils.isEmpty(idPrice)) {
                        // Needs setView to have run first. After the popup is shown neither later
                        // branch matches, since both need a price, so the handler only re-enables
                        // the row.
                        popupWindowPrice.show(view);
                    }

                    if (!TextUtils.isEmpty(idPrice) && TextUtils.isEmpty(idDate)) {
                        onClickDateListener.onClickDate(position);
                        itemView.setClickable(true);
                        return;
                    }
                    if (!TextUtils.isEmpty(idPrice) && !TextUtils.isEmpty(idDate)) {
                        // The date string is converted by DateUtils.date2times and divided by 1000
                        // in integer division, so a value of 1500000000000 is sent as "1500000000"
                        // and any remainder is dropped.
                        long time = DateUtils.date2times(idDate) / 1000;
                        Intent intent = new Intent(context, LodgingWebActivity.class);
                        // Concatenating with an empty string turns a null hospital name into the
                        // text "null" rather than a null extra.
                        intent.putExtra("hospitalName", listdata.get(position).getHospital_name() + "");
                        intent.putExtra("hospitalId", listdata.get(position).getHospital_id() + "");
                        intent.putExtra("stayPrice", idPrice);
                        intent.putExtra("date", time + "");
                        context.startActivity(intent);
                    }

                    // Re-enables the row on the popup and launch paths; the listener path
                    // re-enables it before returning.
                    itemView.setClickable(true);
                }
            });
        }

        public void setPosition(int postion) {
            this.position = postion;
        }
    }

    public interface OnClickDateListener {
        void onClickDate(int position);
    }
}
