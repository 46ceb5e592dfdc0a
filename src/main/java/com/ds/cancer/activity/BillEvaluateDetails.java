/*
 * Shows the evaluation details of an escort order: the escort's avatar, name, order count, star
 * rating and a pull-to-refresh list of evaluations. initView binds the views and registers the
 * refresh listener. initData reads the accompanyName, accompanyId and order_id extras, signs a
 * JSON payload with dataDealWith and sends a GET request to the evaluation-details endpoint. The
 * response is parsed into EvaluationDetailsBean: the header is filled, serviceScore turns the
 * current level into star images, and the list adapter is attached only when evaluations exist.
 * Umeng page and session tracking is started in onResume and ended in onPause.
 */
package com.ds.cancer.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.EvaluateListAdapter;
import com.ds.cancer.bean.EvaluationDetailsBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.pulltorefresh.PullToRefreshBase;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillEvaluateDetails extends BaseActivity {
    private ImageView iv_order_details;
    private TextView tv_ordercompany_name;
    private TextView tv_company_num;
    private ImageView iv_current_star1;
    /**
     * The five star views are reused on every load, and serviceScore rewrites their images and
     * visibility each time.
     */
    private ImageView iv_current_star2;
    private ImageView iv_current_star3;
    private ImageView iv_current_star4;
    private ImageView iv_current_star5;
    /**
     * Its refresh state must be ended with onRefreshComplete after every request, whether it
     * succeeds or fails.
     */
    private PtrRecyclerView list_evaluate;
    /**
     * Created once in initView and reused; setData replaces its contents on each load that returns
     * evaluations.
     */
    private EvaluateListAdapter adapter;


    @Override
    protected void initView() {
        // The layout has to be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_bill_evaluate_details);
        initToolBar(getString(R.string.escort));
        iv_order_details = (ImageView) this.findViewById(R.id.iv_order_details);
        tv_ordercompany_name = (TextView) this.findViewById(R.id.tv_ordercompany_name);
        tv_company_num = (TextView) this.findViewById(R.id.tv_company_num);
        iv_current_star1 = (ImageView) this.findViewById(R.id.iv_current_star1);
        iv_current_star2 = (ImageView) this.findViewById(R.id.iv_current_star2);
        iv_current_star3 = (ImageView) this.findViewById(R.id.iv_current_star3);
        iv_current_star4 = (ImageView) this.findViewById(R.id.iv_current_star4);
        iv_current_star5 = (ImageView) this.findViewById(R.id.iv_current_star5);
        list_evaluate = (PtrRecyclerView) this.findViewById(R.id.list_evaluate);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Only pulling down from the top of the list is enabled as a refresh gesture.
        list_evaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_evaluate.setLayoutManager(manager);
        // The adapter is not attached here; the success callback attaches it once the server
        // returns evaluations.
        adapter = new EvaluateListAdapter();
        list_evaluate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull reruns all of initData, so the extras are read again and header, stars
                // and list are reloaded from the server.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initData();
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        String accompanyName = getIntent().getStringExtra("accompanyName");
        // The intent extra is named "accompanyId", but the server field built from it below is
        // "accompanie_id".
        String accompanieId = getIntent().getStringExtra("accompanyId");
        String order_id = getIntent().getStringExtra("order_id");
        tv_ordercompany_name.setText(accompanyName);
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("accompanie_id", accompanieId);
        // The sign is computed over exactly the string sent as the data parameter, so both must
        // come from this one value.
        String data = GsonUtils.toJson(map);//用Baen转换成一个字符串
        String sign = dataDealWith(data);//用加密算法生成签名sign
        String url = ServerApi.returnUrl(ServerApi.Api.EVALUATE_DETAILS, new GETParams().put("partner", "1000001")
                .put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The JSONObject is turned back into text so Gson can map it onto the bean; a null
                // result skips the header update.
                EvaluationDetailsBean dataBean = GsonUtils.fromJson(json.toString(), EvaluationDetailsBean.class);
                if (dataBean != null) {
                    // With no avatar URL, the image view keeps whatever the layout or an earlier
                    // load put there.
                    if (dataBean.getAvatar_url() != null && !TextUtils.isEmpty(dataBean.getAvatar_url())) {
                        mNetworkRequester.setNetworkImage(dataBean.getAvatar_url(), iv_order_details);
                    }
                    // String.valueOf turns the count into text; an int passed straight to setText
                    // would be read as a string resource id.
                    tv_company_num.setText(String.valueOf(dataBean.getOrder_num()));
                    // Appending "" yields the text form of the level, for example 4.5 becomes
                    // "4.5", which serviceScore compares exactly.
                    serviceScore(dataBean.getCurrent_level() + "");
                }
                // With a missing or empty list, the adapter is left as it was, so rows from an
                // earlier load stay on screen.
                if (dataBean != null && dataBean.getEvaluation_list() != null && dataBean.getEvaluation_list().size() > 0) {
                    adapter.setData(dataBean.getEvaluation_list());
                    list_evaluate.setAdapter(adapter);
                }
                // Ends the pull indicator after the data has been applied.
                list_evaluate.onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                // The indicator is released on failure too; otherwise the list would stay in its
                // refreshing state.
                list_evaluate.onRefreshComplete();
                ToastUtils.showToast(BillEvaluateDetails.this, msg);
            }
        });
    }

    /**
     * 服务评分判断
     *
     * @param score
     */
    private void serviceScore(String score) {
        // Labels are exact strings in half steps from "0" to "5". Each full point shows a yellow
        // star, a trailing .5 shows the half image, and stars past the score are hidden. Any other
        // text, such as "3.0" or "6", matches no case. All five stars are shown again first, so a
        // higher score after a refresh shows its stars.
        iv_current_star1.setVisibility(View.VISIBLE);
        iv_current_star2.setVisibility(View.VISIBLE);
        iv_current_star3.setVisibility(View.VISIBLE);
        iv_current_star4.setVisibility(View.VISIBLE);
        iv_current_star5.setVisibility(View.VISIBLE);
        switch (score) {
            // A zero score hides all five stars.
            case "0":
                iv_current_star1.setVisibility(View.GONE);
                iv_current_star2.setVisibility(View.GONE);
                iv_current_star3.setVisibility(View.GONE);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "0.5":
                // ic_star_yellow_gray is the half-star image, used for the trailing .5.
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_current_star2.setVisibility(View.GONE);
                iv_current_star3.setVisibility(View.GONE);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "1":
                // Full stars are set explicitly because a view may still hold the half image from
                // an earlier load.
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setVisibility(View.GONE);
                iv_current_star3.setVisibility(View.GONE);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "1.5":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_current_star3.setVisibility(View.GONE);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "2":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setVisibility(View.GONE);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "2.5":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "3":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star4.setVisibility(View.GONE);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "3.5":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star4.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "4":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star4.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star5.setVisibility(View.GONE);
                break;
            case "4.5":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star4.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star5.setImageResource(R.mipmap.ic_star_yellow_gray);
                break;
            case "5":
                iv_current_star1.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star2.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star3.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star4.setImageResource(R.mipmap.ic_star_yellow);
                iv_current_star5.setImageResource(R.mipmap.ic_star_yellow);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart so that Umeng pairs the start and
        // end of the visit.
        MobclickAgent.onPageEnd("BillEvaluateDetailsActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BillEvaluateDetailsActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

}
