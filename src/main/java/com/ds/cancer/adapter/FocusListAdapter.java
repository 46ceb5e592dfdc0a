/*
 * Backs a list of followed users: each row shows an avatar, a nickname and a button whose icon
 * reflects the row's status. Tapping the button sends a signed follow or unfollow GET request
 * through the NetworkRequester. On success the response rewrites the row's status and icon, so the
 * next tap reverses it. setmNetworkRequester must be called before rows are bound or tapped.
 * isFocus is a single field shared by all rows and overwritten on every tap and response.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.FocusBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FocusListAdapter extends BaseAdapter {

    private List<FocusBean.DataEntity> list;
    public Context context;
    private NetworkRequester mNetworkRequester;
    public boolean isFocus = false;
    public LayoutInflater inflater;

    public FocusListAdapter(Context context, List<FocusBean.DataEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_focus_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null avatar skips the load and leaves whatever image the view already shows.
        if (list.get(position).getAvatar() != null) {
            mNetworkRequester.setNetworkImage(list.get(position).getAvatar(), holder.cirv_focus);
        }
        holder.tv_focus_name.setText(list.get(position).getNick_name());
        // Status 3 shows ic_un_fans2x; every other status shows ic_fans2x.
        holder.bt_focus.setImageResource(list.get(position).getStatus() == 3 ? R.mipmap.ic_un_fans2x : R.mipmap.ic_fans2x);
        // A followed row's tap sends an unfollow; a row unfollowed here (status 3) follows again.
        holder.bt_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at tap time; in this adapter isFocus being true means the row is
                // at status 3.
                isFocus = list.get(position).getStatus() == 3;
                if (isFocus) {
                    focusTo(position, holder.bt_focus);
                } else {
                    cancleFocus(position, holder.bt_focus);
                }
            }
        });
        return convertView;
    }

    public void setmNetworkRequester(NetworkRequester mNetworkRequester) {
        this.mNetworkRequester = mNetworkRequester;
    }

    private void focusTo(final int position, final ImageView img) {
        Map<String, Integer> map = new HashMap<>();
        // The request body is a JSON object of the current user id and the row's user id.
        map.put("from_user", Integer.valueOf(ServerApi.USER_ID));
        map.put("follow_user", list.get(position).getUser_id());
        String data = GsonUtils.toJson(map);
        // The same data string is signed and then sent as the data parameter, so the two must stay
        // identical.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.FOCUS_TO,
                new GETParams().put("partner", "1000001").put("sign", sign)
                        .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                img.setImageResource(R.mipmap.ic_fans2x);
                isFocus = false;
                // On success the row becomes status 1, not 3, so the next tap takes the unfollow
                // branch.
                list.get(position).setStatus(1);
                ToastUtils.showToast(context, json.optString("message"));
            }

            @Override
            public void onFailed(String msg) {
                // On failure only a toast appears; icon and status are unchanged.
                ToastUtils.showToast(context, msg);
            }
        });
    }

    private void cancleFocus(final int position, final ImageView img) {
        Map<String, Integer> map = new HashMap<>();
        map.put("from_user", Integer.valueOf(ServerApi.USER_ID));
        map.put("follow_user", list.get(position).getUser_id());
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.CANCLE_FOCUS,
                new GETParams().put("partner", "1000001").put("sign", sign)
                        .put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                img.setImageResource(R.mipmap.ic_un_fans2x);
                isFocus = true;
                // Status 3 marks the row as unfollowed, so the next tap follows again.
                list.get(position).setStatus(3);
                ToastUtils.showToast(context, json.optString("message"));
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(context, msg);
            }
        });
    }


    /**
     * Builds the string to sign from the fixed partner and appkey fields followed by the data
     * JSON, and returns SignUtil.verify's result as the sign.
     */
    public String dataDealWith(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=1000001")
                .append("&appkey=YOUR_APP_KEY").append("&data=" + data);
        return SignUtil.verify(sb.toString(), "1000001");
    }

    /**
     * Caches the three views of one row so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        CircleImageView cirv_focus;
        TextView tv_focus_name;
        ImageView bt_focus;

        public ViewHolder(View view) {
            cirv_focus = (CircleImageView) view.findViewById(R.id.cirv_focus);
            tv_focus_name = (TextView) view.findViewById(R.id.tv_focus_name);
            bt_focus = (ImageView) view.findViewById(R.id.bt_focus);
        }
    }
}
