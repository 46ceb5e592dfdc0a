/*
 * Shows hospitals from a HospExtList list as image-and-name rows. Tapping a row's image opens
 * EscortActivity with that hospital's id and the department, area and date given through setData,
 * then finishes the PersonnelActivity. setListData and setData must both be called before rows
 * bind and are tapped: binding uses the NetworkRequester, and the click handler reads listData,
 * the three strings and the activity from the enclosing adapter. Each holder records the position
 * it was last bound to, and the listener uses that to pick the hospital.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.EscortActivity;
import com.ds.cancer.activity.PersonnelActivity;
import com.ds.cancer.bean.HospExtList;
import com.ds.cancer.net.NetworkRequester;

import java.util.List;

public class PersonnelAdapter extends RecyclerView.Adapter<PersonnelAdapter.ViewHodler> {

    private List<HospExtList> listData;
    private NetworkRequester mNetworkRequester;
    private String department_id;
    private String area_id;
    private String date;
    private PersonnelActivity personnelActivity;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the layout params declared on the item's root view are ignored and the
        // RecyclerView supplies defaults.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personnel_item, null);
        // The parent's context is handed to the holder so its click listener can start the next
        // activity from it.
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        HospExtList hospExtList = listData.get(position);
        // Recorded on every bind because holders are recycled; the listener, created once in the
        // constructor, reads this field to know which hospital the row now shows.
        holder.setPosition(position);
        holder.tv_name.setText(hospExtList.getHospitalName());
        mNetworkRequester.setNetworkImage(hospExtList.getLogo(), holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return listData != null && listData.size() > 0 ? listData.size() : 0;
    }

    public void setListData(List<HospExtList> hospExtList, NetworkRequester mNetworkRequester) {
        this.listData = hospExtList;
        this.mNetworkRequester = mNetworkRequester;
    }

    public void setData(String department_id, String area_id, String date, PersonnelActivity personnelActivity) {
        this.department_id = department_id;
        this.area_id = area_id;
        this.date = date;
        this.personnelActivity = personnelActivity;
    }

    /**
     * Non-static inner class, so the click listener can reach listData and the values stored by
     * setData on the enclosing adapter.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_name;
        private int position;

        public ViewHodler(View itemView, final Context context) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳转下单界面
                    Intent intent = new Intent(context, EscortActivity.class);
                    // Concatenation stores the hospital id as a String extra whatever its declared
                    // type, for example 12 becomes "12".
                    intent.putExtra("hospital_id", "" + listData.get(position).getHospitalId());
                    // area_id and department_id are already Strings; concatenation turns a null
                    // value into the text "null", while date is passed as is and stays null.
                    intent.putExtra("area_id", "" + area_id);
                    intent.putExtra("department_id", "" + department_id);
                    intent.putExtra("date", date);
                    context.startActivity(intent);
                    // Finishing the listing activity after starting EscortActivity removes it from
                    // the back stack, so going back from the order screen does not return here.
                    personnelActivity.finish();
                }
            });
        }

        /**
         * Called from onBindViewHolder, so the stored value is the position of the item bound most
         * recently to this holder.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
}
