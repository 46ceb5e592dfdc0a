/*
 * Shows a list of orders in a RecyclerView, one card per NewBillList entry. setData only stores
 * the list and does not notify, so the owner must call notifyDataSetChanged afterwards. Each bind
 * picks the icon, label and detail line from the order type and colours the status from its status
 * code. It also records the row position in the holder, and a tap on the card reads that position
 * to open BillDetailsActivity for the order.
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
import com.ds.cancer.activity.BillDetailsActivity;
import com.ds.cancer.bean.NewBillList;

import java.util.List;

/**
 * 订单列表
 */
public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHodler> {
    /**
     * Set by setData and null until then; getItemCount reports zero while it is null.
     */
    private List<NewBillList> listdata;

    public BillAdapter() {
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item, parent, false);
        return new ViewHodler(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        NewBillList bill = listdata.get(position);
        // Type 0 shows department and doctor, 1 shows stay days and price, and 2 shows the route
        // from start to end place.
        switch (bill.getOrderType()) {
            case 0:
                holder.iv_bill_type.setImageResource(R.mipmap.ic_doctor3x);
                holder.tv_bill_type.setText("陪诊");
                // A null department or doctor becomes an empty string, so a department "Oncology"
                // with no doctor shows "Oncology  " rather than the word null.
                holder.tv_detail.setText((bill.getDepartmentName() != null ? bill.getDepartmentName() : "") + "  "
                        + (bill.getDoctorName() != null ? bill.getDoctorName() : ""));
                break;
            case 1:
                holder.iv_bill_type.setImageResource(R.mipmap.ic_hospital3x);
                holder.tv_bill_type.setText("住宿");
                holder.tv_detail.setText((bill.getStayDay() != null ? bill.getStayDay() : "") + "  "
                        + (bill.getStayPrice() != null ? bill.getStayPrice() : ""));
                break;
            case 2:
                holder.iv_bill_type.setImageResource(R.mipmap.ic_ticket3x);
                holder.tv_bill_type.setText("车辆");
                holder.tv_detail.setText(bill.getStartPlace() + "——" + bill.getEndPlace());
                break;
        }
        holder.tv_hospital.setText(bill.getHospitalName());
        holder.tv_date.setText(bill.getAppoint_date());
        // The yuan sign is joined by string concatenation, so a value of 128.5 shows as ¥128.5.
        holder.tv_money.setText("¥" + bill.getPayMoney());
        holder.tv_status.setText(bill.getOrderStatus());
        // The status text comes straight from the server, and only its colour is chosen here,
        // keyed on statusCode: 0, 1000, or anything else.
        switch (bill.getStatusCode()) {
            case 0:
                holder.tv_status.setTextColor(holder.context.getResources().getColor(R.color.textcolor4));
                break;
            case 1000:
                holder.tv_status.setTextColor(holder.context.getResources().getColor(R.color.textgrey));
                break;
            default:
                holder.tv_status.setTextColor(holder.context.getResources().getColor(R.color.bar_color));
                break;
        }
        // Must run on every bind, because the click listener is attached once per holder and reads
        // this field only when tapped; without it a recycled holder would open the order of the
        // row it showed before.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so onBindViewHolder never runs
        // before setData supplies data.
        return listdata != null && listdata.size() > 0 ? listdata.size() : 0;
    }

    public void setData(List<NewBillList> data) {
        this.listdata = data;
    }

    /**
     * Caches the row's views so binding does no lookups; the parent's context serves both colour
     * lookups and starting the details screen.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView iv_bill_type;
        private TextView tv_bill_type, tv_hospital, tv_detail, tv_date, tv_money, tv_status;
        private Context context;
        private int position;

        public ViewHodler(View itemView, final Context context) {
            super(itemView);
            this.context = context;
            iv_bill_type = (ImageView) itemView.findViewById(R.id.iv_bill_type);
            tv_bill_type = (TextView) itemView.findViewById(R.id.tv_bill_type);
            tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            itemView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BillDetailsActivity.class);
                    // orderId is always sent as a String extra, whatever its numeric type, so the
                    // details screen has to read it as a string.
                    intent.putExtra("orderId", String.valueOf(listdata.get(position).getOrderId()));
                    context.startActivity(intent);
                }
            });
        }

        public void setPosition(int postion) {
            this.position = postion;
        }
    }
}
