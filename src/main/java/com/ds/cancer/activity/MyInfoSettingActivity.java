/*
 * Profile settings screen that shows the nickname, signature, avatar and background passed in as
 * intent extras. From here the user can open the profile editor (request 300), the follow and fan
 * lists, a dialog with the avatar enlarged, and a popup that picks a new background from the
 * camera or the gallery. The camera or gallery result is turned into a file path in
 * onActivityResult and handed to SaveThread on a worker thread. SaveThread downsamples the image,
 * saves it, and uploads it as a signed multipart request. The server's returned data string
 * reaches the background field through the handler. Leaving by the toolbar back image or the back
 * key returns result code 320 with background, or avatar when background is null.
 */
package com.ds.cancer.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.MultipartJsonRequest;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.FileUtil;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ImageTools;
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.CircleImageView;
import com.ds.cancer.view.GenderPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("all")
public class MyInfoSettingActivity extends BaseActivity {

    private TextView tv_nickname_set;
    private TextView tv_signature_set;
    private CircleImageView iv_mypicture_set;
    private ImageView iv_background_set;
    private LinearLayout personal_info;
    private LinearLayout my_watchlist;
    private LinearLayout my_fans;
    private LinearLayout my_points;
    private LinearLayout my_posting;
    private String nickName;
    private String memo;
    private String avatar;
    private String background;

    private Uri imageUri;
    private Bitmap bitmap;
    private GenderPopupWindow menuWindow;
    private ImageView mImage;
    /**
     * Computed once, this flag decides in CHOOSE_PICTURE whether the picked URI is treated as a
     * document URI.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private static final int CAMERA = 2001;
    private static final int CHOOSE_PICTURE = 2002;
    /**
     * The handler is built while the activity is constructed, so it runs on the main thread. It
     * stores the string from a GETP message into background, which the back navigation then
     * returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MyInfoSettingActivity.GETP) {
                background = (String) msg.obj;
            }
        }
    };
    /**
     * Message code shared by the handler and the upload success callback in SaveThread.
     */
    public static final int GETP = 2345;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_info_setting);
        initToolBar(getString(R.string.mine));
        tv_nickname_set = (TextView) findViewById(R.id.tv_nickname_set);
        tv_signature_set = (TextView) findViewById(R.id.tv_signature_set);
        iv_mypicture_set = (CircleImageView) findViewById(R.id.iv_mypicture_set);
        iv_background_set = (ImageView) findViewById(R.id.iv_background_set);
        personal_info = (LinearLayout) findViewById(R.id.personal_info);
        my_watchlist = (LinearLayout) findViewById(R.id.my_watchlist);
        my_fans = (LinearLayout) findViewById(R.id.my_fans);
        my_points = (LinearLayout) findViewById(R.id.my_points);
        my_posting = (LinearLayout) findViewById(R.id.my_posting);

        iv_mypicture_set.setOnClickListener(this);
        iv_background_set.setOnClickListener(this);
        personal_info.setOnClickListener(this);
        my_watchlist.setOnClickListener(this);
        my_fans.setOnClickListener(this);
        my_points.setOnClickListener(this);
        my_posting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        nickName = getIntent().getStringExtra("nickName");
        memo = getIntent().getStringExtra("memo");
        avatar = getIntent().getStringExtra("avatar");
        background = getIntent().getStringExtra("background");

        tv_nickname_set.setText(nickName);
        tv_signature_set.setText(StringUtils.cutString(memo, 14));
        // The images load only when a URL was passed; an empty or missing extra leaves the
        // layout's default images.
        if (!TextUtils.isEmpty(avatar)) {
            mNetworkRequester.setNetworkImage(avatar, iv_mypicture_set);
        }
        if (!TextUtils.isEmpty(background)) {
            mNetworkRequester.setNetworkImage(background, iv_background_set);
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to its output file and may return no data.
        if (data == null && (requestCode != CAMERA || resultCode != RESULT_OK)) {
            return;
        }
        switch (requestCode) {
            case 300:
                // The edited values replace the shown ones, and the broadcast goes to
                // MainActivity's receiver, which calls notif on its mine fragment.
                nickName = data.getStringExtra("nickName");
                memo = data.getStringExtra("memo");
                avatar = data.getStringExtra("avatar");
                tv_nickname_set.setText(nickName);
                tv_signature_set.setText(StringUtils.cutString(memo, 14));
                mNetworkRequester.setNetworkImage(avatar, iv_mypicture_set);
                Intent intent = new Intent();
                intent.setAction("com.ds.cancer.fragment.MineFragment");
                sendBroadcast(intent);
                break;
            case CAMERA:
                // This must name the same file that MyOnClickListener gave the capture intent as
                // its output.
                File f = new File(Environment.getExternalStorageDirectory(), "backGround.jpg");
                String path = f.getPath();
                new Thread(new SaveThread(path)).start();
                break;
            case CHOOSE_PICTURE:
                String photo_path = null;
                // For a document URI, the id is the text after the colon in the document id (for
                // example "image:42" gives "42"), and MediaStore is then queried by _ID for the
                // file path.
                if (isKitKat && DocumentsContract.isDocumentUri(this, data.getData())) {
                    String wholeID = DocumentsContract.getDocumentId(data.getData());
                    String id = wholeID.split(":")[1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // If no row matches, photo_path stays null, and SaveThread then does nothing
                    // because it skips an empty path.
                    if (cursor.moveToFirst()) {
                        photo_path = cursor.getString(columnIndex);
                    }
                    cursor.close();

                } else {
                    // Any other URI is queried directly for its DATA column to get the file path.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    photo_path = cursor.getString(column_index);
                    cursor.close();
                }
                // Decoding, saving and uploading run on a new thread rather than the main thread.
                new Thread(new SaveThread(photo_path)).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_background_set:
                // The gender popup is reused with new labels. MyOnClickListener maps tv_male,
                // labelled as camera, and tv_female, labelled as gallery.
                menuWindow = new GenderPopupWindow(MyInfoSettingActivity.this, new MyOnClickListener());
                menuWindow.showAtLocation(MyInfoSettingActivity.this.findViewById(R.id.lr_myinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.choose_picture));
                menuWindow.setFemaleName(getString(R.string.img_photo));
                menuWindow.setMaleName(getString(R.string.img_camera));
                break;
            case R.id.iv_mypicture_set:
                showdialog();
                break;
            case R.id.personal_info:
                Bundle bundle = new Bundle();
                bundle.putString("nickName", nickName);
                bundle.putString("memo", memo);
                bundle.putString("avatar", avatar);
                // Request code 300 matches the case in onActivityResult that reads the edited
                // values back.
                startActivityForResult(EditUserInfoActivity.class, bundle, 300);
                break;
            case R.id.my_watchlist:
                startActivity(FocusActivity.class);
                break;
            case R.id.my_fans:
                startActivity(FansActivity.class);
                break;


        }
    }

    private void showdialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_picture_enlarge, null);
        // The dialog is shown first, and its window content is then replaced by the inflated
        // layout.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        ImageView img = (ImageView) layout.findViewById(R.id.img_enlarge);
        mNetworkRequester.setNetworkImage(avatar, img);
        // A tap on the enlarged image closes the dialog.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void initToolBar(String titleName) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setTitle("xx");
        tv_title = (TextView) findViewById(R.id.tv_title);
        mImage = (ImageView) findViewById(R.id.iv_image_back);
        tv_title.setText(titleName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mImage.setVisibility(View.VISIBLE);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result carries the uploaded background string when there is one, or else the
                // avatar URL.
                intent.putExtra("background", background != null ? background : avatar);
                setResult(320, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of zero makes a held back key finish the screen only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("background", background != null ? background : avatar);
            setResult(320, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_male:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This path must match the file read in the CAMERA case of onActivityResult.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "backGround.jpg"));
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                    startActivityForResult(intentFromCapture, CAMERA);
                    break;
                case R.id.tv_female:
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentFromGallery, CHOOSE_PICTURE);
                    break;
            }
            // The popup is dismissed after either choice.
            menuWindow.dismiss();
        }
    }

    private class SaveThread implements Runnable {
        private String path;

        public SaveThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // The sample size is the image height divided by 200 and truncated, so a 1000 px tall
            // image gives 5. A 150 px image gives 0, which is raised to 1 so the image is decoded
            // at full size.
            int picHeight = 200;
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The bounds-only pass decodes no pixels and just fills outHeight for the
                // calculation below.
                opts.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                int outHeight = opts.outHeight;
                int be = (int) (outHeight / (float) picHeight);
                if (be <= 0) {
                    be = 1;
                }
                opts.inSampleSize = be;
                bmp = BitmapFactory.decodeFile(path, opts);
                if (bmp != null) {
                    try {
                        // The bitmap field is kept so that the success callback can show the same
                        // image.
                        bitmap = bmp;
                        // The downsampled bitmap is written to a file, and that file is what gets
                        // uploaded.
                        imageUri = Uri.fromFile(FileUtil.saveBitmap(bmp)); //将bitmap保存为file
                        File outputImage = new File(ImageTools.uri2File(imageUri, MyInfoSettingActivity.this));

                        Map<String, Integer> map = new HashMap<>();
                        // Integer.valueOf throws NumberFormatException when USER_ID is not
                        // numeric; the catch below logs it and nothing is uploaded.
                        map.put("userId", Integer.valueOf(ServerApi.USER_ID));
                        String params = GsonUtils.toJson(map);
                        // The JSON data string is signed by dataDealWith and sent with the data
                        // and partner as query parameters.
                        String sign = dataDealWith(params);
                        String url = ServerApi.returnUrl(ServerApi.Api.UPDATE_IMAGE, new GETParams().put("data", params)
                                .put("partner", "1000001")
                                .put("sign", sign));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(outputImage.getAbsolutePath(), options);
                        // The file is sent as the multipart part named background.
                        mNetworkRequester.multipartRequest(new MultipartJsonRequest(url, "background", outputImage,
                                new NetworkRequester.ResponseListener() {
                                    @Override
                                    public void onSuccessful(JSONObject json) {
                                        // The server's data string is handed to the handler, which
                                        // stores it in background.
                                        String str = json.optString("data");
                                        Message msg = handler.obtainMessage();
                                        msg.what = GETP;
                                        msg.obj = str;
                                        handler.sendMessage(msg);

                                        ToastUtils.showToast(MyInfoSettingActivity.this, json.optString("message"));
                                        iv_background_set.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onFailed(String message) {
                                        // On failure only the message is shown, and background
                                        // keeps its previous value.
                                        ToastUtils.showToast(MyInfoSettingActivity.this, message);
                                    }
                                }));
                    } catch (Exception e) {
                        // A failure in saving, signing or building the request is only logged, so
                        // the upload is silently skipped.
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
