/*
 * Edits the user's nickname, signature and avatar. initData fills the fields from intent extras.
 * Tapping the avatar opens a popup that starts the camera or the gallery, and onActivityResult
 * resolves the chosen image to a file path that SaveThread handles on a new thread. SaveThread
 * downsamples the image, saves it and uploads it as a multipart request; the server's returned
 * path reaches the field path through the Handler. Leaving through the toolbar image or the back
 * key sends the text fields to the server. On success, the activity returns nickname, memo and
 * avatar, using the uploaded path if one arrived and the original otherwise, then finishes.
 */
package com.ds.cancer.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.MultipartJsonRequest;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.FileUtil;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ImageTools;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.GenderPopupWindow;
import com.ds.cancer.view.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity {
    private EditText et_nickname;
    private EditText et_signing;
    private ImageView mImage;
    /**
     * nickName, memo and avatar hold the values passed in by the caller; avatar is sent back
     * unchanged when no upload has succeeded.
     */
    private String nickName;
    private String memo;
    private String avatar;
    private RoundedImageView user_picture_set;
    private GenderPopupWindow menuWindow;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private static final int CAMERA = 2003;
    private static final int CHOOSE_PICTURE = 2004;
    /**
     * Written by SaveThread on its own thread and later shown in the upload callback.
     */
    private Bitmap bitmap;
    private Uri imageUri;
    //是否为4.4及以上系统
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Server path of the uploaded avatar, set only by the handler; it stays null until an upload
     * succeeds.
     */
    private String path;
    public static final int GETPATH = 1234;//处理文件路径

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_user_info);
        initToolBar("我的信息");
        et_nickname = (EditText) this.findViewById(R.id.et_nickname);
        et_signing = (EditText) this.findViewById(R.id.et_signing);
        user_picture_set = (RoundedImageView) this.findViewById(R.id.user_picture_set);
        // Avatar taps go to this activity's onClick, which opens the picture source popup.
        user_picture_set.setOnClickListener(this);
        editTextListener();

    }

    @Override
    protected void initData() {
        super.initData();
        nickName = getIntent().getStringExtra("nickName");
        memo = getIntent().getStringExtra("memo");
        avatar = getIntent().getStringExtra("avatar");
        et_nickname.setText(nickName);
        // Puts the cursor after the existing nickname text.
        et_nickname.setSelection(et_nickname.getText().length());
        et_signing.setText(memo);
        if (avatar != null && !TextUtils.isEmpty(avatar)) {
            mNetworkRequester.setNetworkImage(avatar, user_picture_set);
        }

    }

    /**
     * 修改用户信息
     */
    private void editInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        // The current text of both fields is sent, not the values the screen was opened with.
        map.put("nickName", et_nickname.getText().toString());
        map.put("memo", et_signing.getText().toString());
        String data = GsonUtils.toJson(map);//用Baen转换成一个字符串
        String sign = dataDealWith(data);//用加密算法生成签名sign
        String url = ServerApi.returnUrl(ServerApi.Api.USERINFO_CHANGED, new GETParams().put("partner", "1000001")
                .put("sign", sign)
                .put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                Intent intent = new Intent();
                intent.putExtra("nickName", et_nickname.getText().toString());
                intent.putExtra("memo", et_signing.getText().toString());
                // If an upload finished, its server path replaces the avatar the screen was opened
                // with.
                intent.putExtra("avatar", path != null ? path : avatar);
                // The caller receives result code 300 with these three extras.
                setResult(300, intent);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                // On failure the screen stays open, so it cannot be left through the back key
                // until a save succeeds.
                ToastUtils.showToast(EditUserInfoActivity.this, msg);
            }
        });
    }

    /**
     * Overridden so that the toolbar's visible back image triggers editInfo, making the save the
     * way out of the screen.
     */
    @Override
    protected void initToolBar(String titleName) {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setTitle("xx");//设置主标题
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        mImage = (ImageView) this.findViewById(R.id.iv_image_back);
        tv_title.setText(titleName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mImage.setVisibility(View.VISIBLE);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfo();
            }
        });
    }

    /**
     * 重写返回键事件
     *
     * @param keyCode 键盘值
     * @param event   键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key trigger one save, not one per key repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            editInfo();
            // Consuming the key keeps the activity open until editInfo's success callback finishes
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照或选图时不做处理
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA:
                // The camera wrote to this file because the same name was passed as EXTRA_OUTPUT
                // in MyOnClickListener, so the two names must match.
                File temp = new File(Environment.getExternalStorageDirectory(), "userLogo.jpg");
                String captureFilePath = temp.getPath();
                new Thread(new SaveThread(captureFilePath)).start();
                break;
            case CHOOSE_PICTURE:
                String photo_path = null;
                // 如果是4.4及以上系统使用这个方法处理图片（相册图片返回的不再是真实的Uri,而是分装过的Uri）
                if (isKitKat && DocumentsContract.isDocumentUri(this, data.getData())) {
                    String wholeID = DocumentsContract.getDocumentId(data.getData());
                    // A media document id has the form "type:id"; for example "image:42" yields
                    // "42", which is looked up as the MediaStore _ID.
                    String id = wholeID.split(":")[1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);

                    // With no matching row, photo_path stays null and SaveThread skips all of its
                    // work.
                    if (cursor.moveToFirst()) {
                        photo_path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // A plain content Uri is queried directly for its DATA column.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    photo_path = cursor.getString(column_index);
                    cursor.close();
                }
                // Decoding and uploading run off the main thread.
                new Thread(new SaveThread(photo_path)).start();
                break;
        }
    }

    /**
     * 保存图片
     */
    private class SaveThread implements Runnable {
        /**
         * This is the local source file, separate from the activity's path field, which holds the
         * server path.
         */
        private String path;

        public SaveThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the image size without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                float picHeight = 200;
                // The height is divided by 200 and truncated; for example, 1000 px gives 5, and
                // images under 200 px give 0, which the next line raises to 1.
                int be = (int) (options.outHeight / picHeight);
                if (be <= 0) be = 1;
                // The decoder rounds the sample size down to a power of two, so 5 becomes 4 and a
                // 1000 px image decodes at 250 px.
                options.inSampleSize = be;
                Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
                if (scanBitmap != null) {//将图片转换成file
                    try {
                        bitmap = scanBitmap;
                        // The scaled bitmap is saved to a file, and the upload uses that file
                        // rather than the original.
                        imageUri = Uri.fromFile(FileUtil.saveBitmap(bitmap));
                        File files = new File(ImageTools.uri2File(imageUri, EditUserInfoActivity.this));
                        Map<String, Integer> map = new HashMap<>();
                        // Integer.valueOf throws on a non-numeric user id; the exception is caught
                        // below and the upload is skipped.
                        map.put("userId", Integer.valueOf(ServerApi.USER_ID));
                        String data = GsonUtils.toJson(map);//用Baen转换成一个字符串
                        String sign = dataDealWith(data);//用加密算法生成签名sign
                        String url = ServerApi.returnUrl(ServerApi.Api.UPDATE_IMAGE, new GETParams().put("data", data)
                                .put("partner", "1000001")
                                .put("sign", sign));
                        final BitmapFactory.Options ops = new BitmapFactory.Options();
                        ops.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(files.getAbsolutePath(), ops);//得到原图片的大小
                        // The file is sent under the multipart field name "userLogo".
                        mNetworkRequester.multipartRequest(new MultipartJsonRequest(url, "userLogo", files, new NetworkRequester.ResponseListener() {
                            @Override
                            public void onSuccessful(JSONObject json) {
                                // optString returns an empty string when the response has no data
                                // field.
                                String picPath = json.optString("data");
                                // The path is passed through the handler so that the field is
                                // written on the main thread.
                                Message msg = handler.obtainMessage();
                                msg.what=GETPATH;
                                msg.obj=picPath;
                                handler.sendMessage(msg);
                                user_picture_set.setImageBitmap(bitmap);
                                ToastUtils.showToast(EditUserInfoActivity.this, json.optString("message"));

                            }

                            @Override
                            public void onFailed(String msg) {
                                ToastUtils.showToast(EditUserInfoActivity.this,msg);
                            }
                        }));
                    } catch (Exception e) {
                        // A failed save, a failed conversion or a bad user id only prints the
                        // stack trace; the avatar on screen is unchanged.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_picture_set:
                // The popup's female entry is relabeled as the gallery and its male entry as the
                // camera.
                menuWindow = new GenderPopupWindow(this, new MyOnClickListener());
                menuWindow.showAtLocation(this.findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.choose_picture));
                menuWindow.setFemaleName(getString(R.string.img_photo));
                menuWindow.setMaleName(getString(R.string.img_camera));
                break;
        }
    }

    /**
     * 拍照或从相册选择
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_male:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This local imageUri shadows the field; it only tells the camera where to
                    // write its picture.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userLogo.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA);
                    break;
                case R.id.tv_female:
                    Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picture, CHOOSE_PICTURE);
                    break;
            }
            // The popup closes after either choice.
            menuWindow.dismiss();
        }
    }


    /**
     * 对editText 内容进行监听
     */
    private void editTextListener() {
        et_nickname.addTextChangedListener(new TextWatcher() {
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
        et_signing.addTextChangedListener(new TextWatcher() {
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
     * Created with the activity on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GETPATH:
                    path = (String) msg.obj;
                    break;
            }
        }
    };


}
