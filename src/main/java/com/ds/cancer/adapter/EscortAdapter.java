/*
 * Shows a list of doctors in a RecyclerView and lets the user move from a row either to an order
 * screen or to a weekly schedule popup. The owner hands in the doctor list, a NetworkRequester and
 * a Bundle through setListData. onBindViewHolder then fills each row and records the row's index
 * in its holder. A tap on the row checks ServerApi.USER_ID and starts either NewAddOrderActivity,
 * with doctor details packed into the shared bundle, or LoginOrRegisteredActivity. A tap on the
 * appointment view opens a dialog, signs a request for that doctor's schedule, and marks the
 * matching morning, afternoon and night slots when the reply arrives.
 */
package com.ds.cancer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.LoginOrRegisteredActivity;
import com.ds.cancer.activity.NewAddOrderActivity;
import com.ds.cancer.bean.Doctor;
import com.ds.cancer.bean.DoctorScheduleBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * RecyclerView adapter whose three fields are all null until setListData is called. The counting
 * method copes with a null list, but binding a row or opening the schedule popup needs both the
 * list and the requester, so the owner must call setListData before the RecyclerView asks for
 * rows. The inner holder is a non-static class, so its click handlers read these adapter fields
 * directly, at the moment of the click rather than at bind time.
 */
public class EscortAdapter extends RecyclerView.Adapter<EscortAdapter.ViewHodler>{

    /**
     * Shared by row binding, which loads the avatar into the row, and by the popup, which loads
     * the avatar again and sends the schedule request. The adapter never creates its own instance;
     * it only keeps the one passed to setListData.
     */
    private NetworkRequester mNetworkRequester;
    /**
     * The rows' data source, indexed by adapter position. setListData stores the caller's list
     * reference as it is, so the adapter has no copy of its own. If the caller changes the list,
     * the adapter sees the change, but the visible rows only refresh when the RecyclerView is
     * notified.
     */
    private List<Doctor> doctor_list;
    /**
     * A single Bundle that every row tap reuses. Each tap on a logged-in user's row writes the
     * same four keys into it before copying it into the Intent, so a later tap overwrites the
     * values from an earlier one. Any other keys the caller placed in the bundle travel along with
     * each order screen launch.
     */
    private Bundle bundle;

    /**
     * Creates one holder per row view that the RecyclerView asks for. viewType is ignored, so
     * every row shares the same layout. The holder also receives the parent's Context, which its
     * click handlers later use to start activities, build the dialog and show toasts.
     */
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because the RecyclerView adds the row view itself. The parent is
        // still passed so the layout parameters from escort_item are resolved against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.escort_item, parent, false);
        // The Context stored here comes from the RecyclerView's parent. It lives on in the
        // holder's listeners for as long as the holder is recycled and reused.
        return new ViewHodler(view,parent.getContext());
    }

    /**
     * Copies one Doctor's fields into a recycled holder. Because holders are reused, the stored
     * position must be updated on every bind. Otherwise a tap would act on whichever doctor the
     * holder showed earlier.
     */
    public void onBindViewHolder(final ViewHodler holder,final int position) {

        Doctor doctorBean = doctor_list.get(position);

        holder.tv_name.setText(doctorBean.getDoctor_name());
        // Department and profession are joined with two spaces; for example, department "A" and
        // profession "B" display as "A  B". String concatenation turns a null getter result into
        // the text null rather than throwing.
        holder.tv_title.setText(doctorBean.getDepartment_name()+"  "+doctorBean.getProfess_name());
        holder.tv_function.setText(doctorBean.getTitle());
        // The image load goes through the requester handed to setListData. A holder bound before
        // that call would reach a null requester here.
        mNetworkRequester.setNetworkImage(doctorBean.getAvatar_url(),holder.iv_image);
        // The holder keeps the index itself because both of its listeners look up
        // doctor_list.get(position) when tapped. This line is the only place that keeps the
        // holder's index in step with the row it is currently showing.
        holder.setPosition(position);
    }


    /**
     * Reports how many rows exist. A null list counts as zero rows, so the adapter can be attached
     * before setListData runs without crashing the layout pass.
     */
    public int getItemCount() {
        // The size greater than zero test gives the same result as returning size() directly; only
        // the null check changes the outcome. For example, a list of 5 doctors gives 5, an empty
        // list gives 0, and null gives 0.
        return doctor_list != null && doctor_list.size() > 0 ? doctor_list.size() : 0;
    }

    /**
     * Stores all three references in one step but does not call notifyDataSetChanged. If the
     * adapter is already attached, the caller must trigger a refresh for new data to appear.
     * Passing null for the requester or the bundle leaves the avatar load and the order launch
     * without the objects they need.
     */
    public void setListData(List<Doctor> list, NetworkRequester requester, Bundle bundle) {
        this.doctor_list = list;
        this.mNetworkRequester = requester;
        this.bundle = bundle;
    }

    /**
     * Row holder that also owns the row's click behaviour and the schedule popup. It is an inner
     * class rather than a static one, so it can read doctor_list, bundle and mNetworkRequester
     * from the adapter instance that created it.
     */
    public class ViewHodler  extends RecyclerView.ViewHolder{

        /**
         * References to the row's child views, looked up once in the constructor so binding does
         * not search the view tree again. iv_appointment is typed as a LinearLayout despite its
         * name, and the cast must match the layout's element type.
         */
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_title;
        private TextView tv_function;
        private LinearLayout iv_appointment;
        /**
         * Adapter index of the doctor this holder is showing. setPosition writes it on each bind,
         * and the click handlers read it later.
         */
        private int position;
        //门诊类型
        public static final String DEPARTMENT_COMMON_VALUE = "普通门诊";
        /**
         * These seven labels are picked by the slot codes 1 through 7 in the schedule reply, in
         * declaration order. Code 1 picks DEPARTMENT_COMMON_VALUE, 2 this one, 3 SPECIAL, 4 ONLY,
         * 5 CENTER, 6 NIGHT and 7 OTHER. Reordering the constants without changing the switch
         * cases would show the wrong label.
         */
        public static final String DEPARTMENT_EXPERT_VALUE = "专家门诊";
        public static final String DEPARTMENT_SPECIAL_VALUE = "特需门诊";
        public static final String DEPARTMENT_ONLY_VALUE = "专科门诊";
        public static final String DEPARTMENT_CENTER_VALUE = "会诊中心";
        public static final String DEPARTMENT_NIGHT_VALUE = "夜间门诊";
        public static final String DEPARTMENT_OTHER_VALUE = "其他门诊";



        /**
         * Finds the child views and installs both click listeners once per holder, not once per
         * bind. The listeners stay the same across reuse and read the current position field when
         * they fire. The context parameter is final because the anonymous listeners capture it.
         */
        public ViewHodler(View itemView, final Context context) {
            super(itemView);
            // Each cast must match the view type declared in escort_item. A mismatch throws
            // ClassCastException when the holder is created, and a missing id yields null, which
            // fails later when the view is used.
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_function = (TextView) itemView.findViewById(R.id.tv_function);
            iv_appointment = (LinearLayout)itemView.findViewById(R.id.iv_appointment);

            //条目的单击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                // Row tap handler. It chooses its destination from the login state at the moment
                // of the tap, not at bind time, so a user who logs in while the list is open goes
                // straight to the order screen on the next tap.
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty treats both null and "" as logged out. Any non-empty
                    // USER_ID counts as logged in, and nothing else about its value is checked.
                    if(!TextUtils.isEmpty(ServerApi.USER_ID)){
                        //直接进入到订单界面
                        Intent intent = new Intent(context,NewAddOrderActivity.class);
                        // A fixed page address under the key url. The order screen receives the
                        // same value no matter which doctor was tapped.
                        bundle.putString("url","http://api.escort.example/moon/accompany.html");
                        // The adapter's position field is read here, not the holder's
                        // getAdapterPosition. The doctor chosen is therefore the one from the last
                        // bind, and the list must still hold that index at tap time. Appending an
                        // empty string converts the name to a String, so a null name is sent as
                        // the text null.
                        bundle.putString("doctorName",doctor_list.get(position).getDoctor_name()+"");
                        // Sends the doctor id as a String whatever type getDoctor_id returns,
                        // using the same concatenation rule as the name above.
                        bundle.putString("doctorId",doctor_list.get(position).getDoctor_id()+"");
                        // A constant flag for the order screen, always "0" from this adapter.
                        bundle.putString("htmlTag","0");
                        // putExtras copies the bundle's current entries into the Intent. Later
                        // changes to the shared bundle therefore do not reach an Intent that has
                        // already been started.
                        intent.putExtras(bundle);
                        // Starts the activity from the parent's context captured when the holder
                        // was created.
                        context.startActivity(intent);
                    }else{
                        // Logged-out users get the login screen with no extras. Nothing about the
                        // tapped doctor is passed along, so after logging in the user must tap the
                        // row again.
                        Intent intent = new Intent(context,LoginOrRegisteredActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            //预约的单击事件
            iv_appointment.setOnClickListener(new View.OnClickListener() {
                // Appointment tap handler, separate from the row tap. It opens the schedule popup
                // and never checks whether the user is logged in.
                @Override
                public void onClick(View v) {
                    showdialog(context);
                }
            });

        }
        /**
         * Builds and shows the schedule popup, then fills it in asynchronously. It first shows the
         * dialog with the doctor's name and avatar, then sends a signed GET for the doctor's
         * schedule. When the reply arrives it turns each entry's weekday and three slot codes into
         * visible labels. All 21 slot views are looked up before the request so the response
         * callback can capture them. Each call inflates a new layout, so views marked during an
         * earlier opening never carry over.
         */
        private void showdialog(Context context) {
            LayoutInflater inflaterDl = LayoutInflater.from(context);
            // Inflated with a null parent because the view is placed into the dialog window below,
            // not into a view group here.
            LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.item_schedulewindow_layout, null);
            final Dialog dialog = new AlertDialog.Builder(context).create();
            // show() must come before setContentView. AlertDialog installs its own content when it
            // is first shown, and that would replace a layout set on the window beforehand.
            dialog.show();
            dialog.getWindow().setContentView(layout);
            // The 21 slot views form a grid of 3 rows by 7 columns. Prefix a is filled from
            // getMorning, n from getAfternoon and p from getNight, and the numeric suffix 1 to 7
            // is the column. These locals are captured by the response listener, so they must stay
            // effectively final.
            ImageView iv_schedule = (ImageView) layout.findViewById(R.id.iv_schedule);
            TextView tv_schedule_name = (TextView) layout.findViewById(R.id.tv_schedule_name);
            TextView tv_a1 = (TextView) layout.findViewById(R.id.tv_a1);
            TextView tv_a2 = (TextView) layout.findViewById(R.id.tv_a2);
            TextView tv_a3 = (TextView) layout.findViewById(R.id.tv_a3);
            TextView tv_a4 = (TextView) layout.findViewById(R.id.tv_a4);
            TextView tv_a5 = (TextView) layout.findViewById(R.id.tv_a5);
            TextView tv_a6 = (TextView) layout.findViewById(R.id.tv_a6);
            TextView tv_a7 = (TextView) layout.findViewById(R.id.tv_a7);
            TextView tv_n1 = (TextView) layout.findViewById(R.id.tv_n1);
            TextView tv_n2 = (TextView) layout.findViewById(R.id.tv_n2);
            TextView tv_n3 = (TextView) layout.findViewById(R.id.tv_n3);
            TextView tv_n4 = (TextView) layout.findViewById(R.id.tv_n4);
            TextView tv_n5 = (TextView) layout.findViewById(R.id.tv_n5);
            TextView tv_n6 = (TextView) layout.findViewById(R.id.tv_n6);
            TextView tv_n7 = (TextView) layout.findViewById(R.id.tv_n7);
            TextView tv_p1 = (TextView) layout.findViewById(R.id.tv_p1);
            TextView tv_p2 = (TextView) layout.findViewById(R.id.tv_p2);
            TextView tv_p3 = (TextView) layout.findViewById(R.id.tv_p3);
            TextView tv_p4 = (TextView) layout.findViewById(R.id.tv_p4);
            TextView tv_p5 = (TextView) layout.findViewById(R.id.tv_p5);
            TextView tv_p6 = (TextView) layout.findViewById(R.id.tv_p6);
            TextView tv_p7 = (TextView) layout.findViewById(R.id.tv_p7);
            // Name and avatar come from the locally held list, so they appear at once without
            // waiting for the network reply.
            tv_schedule_name.setText(doctor_list.get(position).getDoctor_name());
            mNetworkRequester.setNetworkImage(doctor_list.get(position).getAvatar_url(), iv_schedule);
            // The request payload is a one-entry map holding the doctor id as a string. For
            // example, id 42 becomes {"doctor_id":"42"} once serialised.
            Map<String, String> map = new HashMap<String, String>();
            map.put("doctor_id", String.valueOf(doctor_list.get(position).getDoctor_id()));
            // This exact JSON string is both signed and sent as the data parameter. Signing one
            // string and sending another would break the pairing between the two.
            String s = GsonUtils.toJson(map);
            // The sign is computed from the payload through dataDealWith below, before the URL is
            // built, because the URL carries it.
            String sign = dataDealWith(s);
            // The URL joins the fixed partner value, the sign and the raw JSON as query parameters
            // for the DOCTORSCHEDULE endpoint, through ServerApi.returnUrl and GETParams.
            String url = ServerApi.returnUrl(ServerApi.Api.DOCTORSCHEDULE, new GETParams()
                    .put("partner", "1000001")
                    .put("sign", sign)
                    .put("data", s));
            // The request is asynchronous, so this method returns right after the dialog is shown.
            // The slot views fill in only when onSuccessful runs. If the user dismisses the dialog
            // first, the callback still writes to the captured views.
            mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
                @Override
                public void onSuccessful(JSONObject json) {
                    // The whole JSON reply is re-serialised and parsed into DoctorScheduleBean. A
                    // null result is tolerated by the check below.
                    DoctorScheduleBean bean = GsonUtils.fromJson(json.toString(), DoctorScheduleBean.class);
                    if (bean != null) {
                        // A null or empty data list leaves every slot view as the layout defines
                        // it, with no error shown. Only a failed request reaches onFailed.
                        if (bean.getData() != null && bean.getData().size() != 0) {
                            // Entries are applied in list order. If two entries carry the same
                            // weekday, the later one overwrites a slot only where its code is 1 to
                            // 7. Where its code is anything else, the earlier label stays.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // Maps the weekday to a column by shifting it down one, with 1
                                // wrapping to the last column. So 1 goes to suffix 7 and 2 to 7 go
                                // to suffixes 1 to 6. A weekday outside 1 to 7 matches no case,
                                // and that entry changes nothing.
                                switch (bean.getData().get(i).getWeekDay()) {
                                    // Weekday 1 is the only value that wraps, filling the suffix 7
                                    // views tv_a7, tv_n7 and tv_p7.
                                    case 1:
                                        // Each slot switch handles codes 1 to 7 the same way,
                                        // making the view visible and setting the matching label.
                                        // Any other code, such as 0, leaves that slot view
                                        // untouched.
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a7.setVisibility(View.VISIBLE);
                                                tv_a7.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        // The afternoon code fills the n-prefixed view of the same
                                        // column, independently of the morning result. One entry
                                        // can therefore mark none, some or all three slots.
                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n7.setVisibility(View.VISIBLE);
                                                tv_n7.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        // The night code fills the p-prefixed view, with the same
                                        // 1 to 7 label table as the other two slots.
                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p7.setVisibility(View.VISIBLE);
                                                tv_p7.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        // This break ends the weekday case. Without it, control
                                        // would fall into case 2 and apply this entry's codes to
                                        // the suffix 1 column as well.
                                        break;
                                    // Weekday 2 fills the first column, suffix 1, because of the
                                    // shift described at the weekday switch.
                                    case 2:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a1.setVisibility(View.VISIBLE);
                                                tv_a1.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n1.setVisibility(View.VISIBLE);
                                                tv_n1.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p1.setVisibility(View.VISIBLE);
                                                tv_p1.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        break;
                                    // For example, the entry weekDay 3, morning 2, afternoon 0,
                                    // night 5 lands here. tv_a2 shows DEPARTMENT_EXPERT_VALUE,
                                    // tv_n2 is left as it was because 0 matches no case, and tv_p2
                                    // shows DEPARTMENT_CENTER_VALUE.
                                    case 3:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a2.setVisibility(View.VISIBLE);
                                                tv_a2.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n2.setVisibility(View.VISIBLE);
                                                tv_n2.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p2.setVisibility(View.VISIBLE);
                                                tv_p2.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        break;
                                    // Weekday 4 fills the suffix 3 column.
                                    case 4:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a3.setVisibility(View.VISIBLE);
                                                tv_a3.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n3.setVisibility(View.VISIBLE);
                                                tv_n3.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p3.setVisibility(View.VISIBLE);
                                                tv_p3.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        break;
                                    // Weekday 5 fills the suffix 4 column.
                                    case 5:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a4.setVisibility(View.VISIBLE);
                                                tv_a4.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n4.setVisibility(View.VISIBLE);
                                                tv_n4.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p4.setVisibility(View.VISIBLE);
                                                tv_p4.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        break;
                                    // Weekday 6 fills the suffix 5 column.
                                    case 6:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a5.setVisibility(View.VISIBLE);
                                                tv_a5.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n5.setVisibility(View.VISIBLE);
                                                tv_n5.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p5.setVisibility(View.VISIBLE);
                                                tv_p5.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        break;
                                    // Weekday 7 fills the suffix 6 column, the last value before
                                    // the wrap case above.
                                    case 7:
                                        switch (bean.getData().get(i).getMorning()) {
                                            case 1:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_a6.setVisibility(View.VISIBLE);
                                                tv_a6.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getAfternoon()) {
                                            case 1:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_n6.setVisibility(View.VISIBLE);
                                                tv_n6.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }

                                        switch (bean.getData().get(i).getNight()) {
                                            case 1:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_COMMON_VALUE);
                                                break;
                                            case 2:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_EXPERT_VALUE);
                                                break;
                                            case 3:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_SPECIAL_VALUE);
                                                break;
                                            case 4:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_ONLY_VALUE);
                                                break;
                                            case 5:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_CENTER_VALUE);
                                                break;
                                            case 6:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_NIGHT_VALUE);
                                                break;
                                            case 7:
                                                tv_p6.setVisibility(View.VISIBLE);
                                                tv_p6.setText(DEPARTMENT_OTHER_VALUE);
                                                break;
                                        }
                                        // The last weekday case also breaks, so the loop moves on
                                        // to the next entry.
                                        break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // Only a failed request reports anything, using the requester's message in a
                    // toast on the captured context. The dialog stays open with just the name and
                    // avatar.
                    ToastUtils.showToast(context, msg);
                }
            });
        }


        /**
         * Called from onBindViewHolder on each bind. It is the only writer of the field the click
         * handlers read.
         */
        public void setPosition(int position) {
            this.position = position;
        }
        /**
         * 生成用于服务器验证的sign
         *
         * @return sign
         */
        protected String dataDealWith(String data) {
            // Builds the text to sign as a query-style string: the partner pair first, then the
            // appkey pair, then the data pair. The order and the separator characters are part of
            // what gets signed, so the server must rebuild the same string to match.
            StringBuilder sb = new StringBuilder();
            sb.append("partner=1000001")
                    .append("&appkey=YOUR_APP_KEY");
            // With null or empty data the data pair is left out entirely rather than sent empty.
            // The signed string then holds only partner and appkey.
            if (!TextUtils.isEmpty(data))
                sb.append("&data=" + data);
            // SignUtil.verify receives the built string and the same partner value used in the
            // URL, and its return value is used directly as the sign parameter.
            return SignUtil.verify(sb.toString(), "1000001");

        }
    }
}
