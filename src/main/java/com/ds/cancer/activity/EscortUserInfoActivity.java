/*
 * Lets the user edit their real name, gender, age and ID card number, starting from the values
 * passed in the launching intent. Tapping the sex row opens a popup whose listener sets the gender
 * field and its label. The right toolbar text acts as save: it checks the age range and the ID
 * format, then editInfo sends a signed GET request. On success the name and ID card go into shared
 * preferences, all values go back as the activity result, and the screen closes. The back arrow
 * and the back key both compare the current input with the original values and ask before
 * discarding changes.
 */
package com.ds.cancer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.EditorUtils;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.MyPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EscortUserInfoActivity extends BaseActivity {
    private LinearLayout lr_select_sex;
    private EditText et_escort_idcard;
    private EditText et_escort_nickname;
    private TextView et_escort_sex;
    private EditText et_escort_age;
    private TextView tv_escort_mobile;

    /**
     * Gender codes sent to the server: 0 male, 1 female; 2 is the default when the intent has no
     * gender extra, and it matches neither label.
     */
    private int gender = 0; // 性别
    private int age = 0; // 年龄
    /**
     * Gender at launch, compared with gender to detect an unsaved change.
     */
    private int oldGender = 0; // 原性别


    /**
     * idCard and userName hold the original intent values for the unsaved-change check.
     */
    private String idCard;
    private MyPopupWindow popupWindow;
    private ImageView mImage;
    private String userName;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_escort_user_info);
        et_escort_nickname = (EditText) findViewById(R.id.et_escort_nickname);
        et_escort_sex = (TextView) findViewById(R.id.et_escort_sex);
        et_escort_age = (EditText) findViewById(R.id.et_escort_age);
        lr_select_sex = (LinearLayout) findViewById(R.id.lr_select_sex);
        et_escort_idcard = (EditText) findViewById(R.id.et_escort_idcard);
        tv_escort_mobile = (TextView) findViewById(R.id.tv_escort_mobile);

        lr_select_sex.setOnClickListener(this);
        editTextListener();

    }

    @Override
    protected void initData() {
        super.initData();
        initToolBar("我的信息");
        tv_escort_mobile.setText(ServerApi.USER_PHONE + "");

        userName = getIntent().getStringExtra("userName");
        // With no gender extra, the value 2 leaves the sex label as laid out, and oldGender gets
        // the same default, so no change is reported until a choice is made.
        gender = getIntent().getIntExtra("gender", 2);
        // A missing age extra shows as "0", and the back check then treats "0" as the original
        // value.
        age = getIntent().getIntExtra("age", 0);
        oldGender = getIntent().getIntExtra("gender", 2);
        idCard = getIntent().getStringExtra("idCard");

        et_escort_nickname.setText(userName);
        et_escort_idcard.setText(idCard);
        tv_escort_mobile.setText(ServerApi.USER_PHONE);
        // Places the cursor after the prefilled name.
        et_escort_nickname.setSelection(et_escort_nickname.getText().length());
        et_escort_age.setText(String.valueOf(age));

        if (gender == 0) {
            et_escort_sex.setText("男");
        } else if (gender == 1) {
            et_escort_sex.setText("女");
        }


    }

    /**
     * 修改用户信息
     * <p>
     * "userId": 0
     * "realName": "string"
     * "gender": 0     -  '0: Male,1: Female'
     * "age": 0
     * "idCard": "string"       身份证号
     */
    private void editInfo() {
        // Gender is read again from the displayed label; if the label is neither 男 nor 女, the
        // current gender field is sent unchanged.
        if (et_escort_sex.getText().toString().trim().equals("男")) {
            gender = 0;
        } else if (et_escort_sex.getText().toString().trim().equals("女")) {
            gender = 1;
        }
        // All values go as strings, including userId and age. They are turned into one JSON
        // string, signed by dataDealWith, and put in the query together with partner.
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("realName", et_escort_nickname.getText().toString());
        map.put("gender", String.valueOf(gender));
        map.put("age", et_escort_age.getText().toString());
        map.put("idCard", et_escort_idcard.getText().toString());
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);

        String url = ServerApi.returnUrl(ServerApi.Api.USERINFO_CHANGED, new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url,
                new NetworkRequester.ResponseListener() {
                    @Override
                    public void onSuccessful(JSONObject json) {
                        // Only the name and ID card are stored locally; gender and age reach the
                        // caller only through the result intent.
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("userName", et_escort_nickname.getText().toString());
                        edit.putString("idcard", et_escort_idcard.getText().toString());
                        EditorUtils.fastCommit(edit);

                        Intent intent = new Intent();
                        intent.putExtra("userName", et_escort_nickname.getText().toString());
                        intent.putExtra("gender", gender);
                        // Age goes back as the typed String text, while it arrived as an int
                        // extra.
                        intent.putExtra("age", et_escort_age.getText().toString());
                        intent.putExtra("idCard", et_escort_idcard.getText().toString());
                        // Result code 330 carries the saved values; finish returns them to the
                        // launching screen.
                        setResult(330, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure the screen stays open and shows the server's message, so the
                        // user can try again.
                        ToastUtils.showToast(EscortUserInfoActivity.this, msg);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lr_select_sex:
                // A new popup is built on each tap, with a listener that handles the male and
                // female choices.
                popupWindow = new MyPopupWindow(this, new MyPopupOnClickListener());
                popupWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setFemaleName(getString(R.string.women));
                popupWindow.setMaleName(getString(R.string.man));
                break;

        }

    }

    private class MyPopupOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_male:
                    gender = 0;
                    et_escort_sex.setText("男");
                    break;
                case R.id.tv_female:
                    gender = 1;
                    et_escort_sex.setText("女");
                    break;
                default:
                    break;
            }

            // Every click the listener receives closes the popup, including clicks matching
            // neither id.
            popupWindow.dismiss();
        }
    }

    @Override
    protected void initToolBar(String titleName) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the action bar title so only the centred tv_title text shows.
        setTitle("");//取消原有标题
        toolbar.setTitle("xx");
        tv_title = (TextView) findViewById(R.id.tv_title);
        mImage = (ImageView) findViewById(R.id.iv_image_back);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);

        tv_title.setText(titleName);
        // The right-hand title view serves as this screen's save button.
        tv_title_right.setText(getString(R.string.savebtn));
        tv_title_right.setTextColor(getResources().getColor(R.color.black));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        mImage.setVisibility(View.VISIBLE);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed before comparing, so added spaces alone do not count as a
                // change; e.g. with age 30 at launch, "30 " closes at once while "031" prompts.
                String currentName = et_escort_nickname.getText().toString().trim();
                String currentAge = et_escort_age.getText().toString().trim();
                String currentIdcard = et_escort_idcard.getText().toString().trim();

                // If the intent lacked userName or idCard, that original is null, equals returns
                // false, and the dialog always appears.
                if (oldGender == gender && currentName.equals(userName) && currentAge.equals(String.valueOf(age)) && currentIdcard.equals(idCard)) {
                    finish();
                } else {
                    showDia();
                }
            }
        });

        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //判断年龄是否合法
                int inputAge;
                // Empty or non-numeric text parses to -1 and so fails the range check, e.g. "" or
                // "abc"; "0" and "120" pass, "121" does not.
                try {
                    inputAge = Integer.parseInt(et_escort_age.getText().toString().trim());
                } catch (NumberFormatException e) {
                    inputAge = -1;
                }
                // Age is checked first, the ID card only for an age in range, and the request is
                // sent only when both pass.
                if (inputAge >= 0 && inputAge <= 120) {
                    //判断身份证号码是否合法
                    if (StringUtils.isIdCard(et_escort_idcard.getText().toString().trim())) {
                        editInfo();
                    } else {
                        ToastUtils.showToast(EscortUserInfoActivity.this, "请输入合法的身份证号");
                    }
                } else {
                    ToastUtils.showToast(EscortUserInfoActivity.this, "请输入年龄0~120");
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled; returning true without calling
        // super keeps the default back handling from closing the screen without asking.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            String currentName = et_escort_nickname.getText().toString().trim();
            String currentAge = et_escort_age.getText().toString().trim();
            String currentIdcard = et_escort_idcard.getText().toString().trim();
            // Same unsaved-change test as the back arrow in initToolBar.
            if (oldGender == gender && currentName.equals(userName) && currentAge.equals(String.valueOf(age)) && currentIdcard.equals(idCard)) {
                finish();
            } else {
                showDia();
            }
            return true;
        }
        // Repeated back events from a held key, and all other keys, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    private void editTextListener() {
        et_escort_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_escort_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_escort_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提示是否放弃修改
     */
    private void showDia() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否放弃修改?");
        builder.setTitle("提示");
        // Discarding closes the screen without sending anything, so the edits are lost.
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Continuing to edit only closes the dialog and keeps the typed values.
        builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start use the same name so the analytics agent can pair them into one
        // page visit.
        MobclickAgent.onPageEnd("EscortUserInfoActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EscortUserInfoActivity");
        MobclickAgent.onResume(this);

    }

}
