/*
 * Lists hospitals with logo, name and memo, and turns a tap on a row into one of two actions,
 * depending on whether the host has set a date through setIdDate. With no date, the tapped
 * position goes to the OnClickDateListener. With a date, EscortActivity is started with string
 * extras for the hospital, its department, the area from setIdData and the date. setListData has
 * to supply both the list and the image loader before rows are bound.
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
import com.ds.cancer.activity.EscortActivity;
import com.ds.cancer.bean.HopitalList;
import com.ds.cancer.net.NetworkRequester;

import java.util.List;

public class EscortHomeAdapter extends RecyclerView.Adapter<EscortHomeAdapter.ViewHodler> {
    private List<HopitalList> listdata;
    private NetworkRequester mNetworkRequester;
    private OnClickDateListener onClickDateListener;
    /**
     * Chosen date, passed on as the "date" extra; null or empty means a tap calls the date
     * listener instead.
     */
    private String idDate;
    /**
     * Set together through setIdData; area_id is read on each tap and sent as a string.
     */
    private int area_id, department_id;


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
        // Stores the bound index in the holder, so the click listener, created once per holder,
        // reads the row the holder currently shows.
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

    public void setIdData(int area_id, int department_id) {
        this.area_id = area_id;
        this.department_id = department_id;
    }

    public void setOnClickDateListener(OnClickDateListener onClickDateListener) {
        this.onClickDateListener = onClickDateListener;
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
                    // Clickability is turned off while the tap is handled and turned back on at
                    // both exits.
                    itemView.setClickable(false);
                    if (TextUtils.isEmpty(idDate)) {
                        // Needs setOnClickDateListener to have been called first; the listener
                        // receives the adapter position of the tapped hospital.
                        onClickDateListener.onClickDate(position);
                        itemView.setClickable(true);
                        return;
                    }
                    Intent intent = new Intent(context, EscortActivity.class);

                    // Ids are sent as strings built by concatenation; the department is the
                    // tapped hospital's, the area comes from setIdData and the date from setIdDate.
                    intent.putExtra("hospital_id", listdata.get(position).getHospital_id() + "");
                    intent.putExtra("department_id", listdata.get(position).getDepartment_id() + "");
                    intent.putExtra("area_id", area_id + "");
                    intent.putExtra("date", idDate);
                    context.startActivity(intent);
                    itemView.setClickable(true);
                }
            });
        }

        public void setPosition(int postion) {
            this.position = postion;
        }
    }

    /**
     * Callback for taps made before a date is set, given the position of the tapped row.
     */
    public interface OnClickDateListener {
        void onClickDate(int position);
    }
}
