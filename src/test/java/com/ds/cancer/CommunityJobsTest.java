/*
 * Walks the community-mode screens against the test server: MainActivity's tabs, settings, follow
 * lists, posting and the picture uploads. Each test logs in as a seeded user through loginAs and a
 * splash tap, then drives taps, typed text, finger pulls and activity results. It polls the view
 * tree with waitFor and reads what is on screen through the texts, count, shown and icon helpers.
 * The nested Pictures provider answers the gallery pick and the media-store calls, so the upload
 * paths run without a device.
 */
package com.ds.cancer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.cancer.activity.EditUserInfoActivity;
import com.ds.cancer.activity.FansActivity;
import com.ds.cancer.activity.FocusActivity;
import com.ds.cancer.activity.MainActivity;
import com.ds.cancer.activity.MyInfoSettingActivity;
import com.ds.cancer.activity.PostActivity;
import com.ds.cancer.activity.SplashActivity;
import com.ds.cancer.activity.StateActivity;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community jobs (Constant.COMMUNITY_MODE = true), each from the launcher through the real screens
 * and the stand-in server. The user is 22 (静待花开), not the 20 that some requests hard-code.
 */
public class CommunityJobsTest extends AppTestCase {

    /**
     * Set by openMain. changedStageShowsInProfile replaces it with the MainActivity started from
     * the stage screen, and text always reads from this field.
     */
    private MainActivity main;

    @Test
    public void homeShowsRecommendationsAndReloadsForPickedStage() {
        openMain();
        final View list = main.findViewById(R.id.rv_recyclerView);
        final FancyCoverFlow flow = (FancyCoverFlow) main.findViewById(R.id.fc_coverflow);
        // Nothing is checked until the recommendations show 专家谈 and the cover flow has laid out
        // children.
        waitFor(() -> texts(list).contains("专家谈") && flow.getChildCount() > 0);
        // Under Robolectric the cover flow's first selection callback may come after the first answer
        // and load stage 1; let that settle before picking.
        settle();
        // Four stages, so position 2 below is the third.
        assertEquals(4, flow.getAdapter().getCount());
        // The picked stage's answer carries no banner ad; its recommendations still show.
        server.data().getAsJsonObject("ads").add("forum", new JsonArray());
        flow.setSelection(2);
        waitFor(() -> texts(list).contains("康复期专家谈"));
        settle();
        // Removing the stage's own 康复期专家谈 leaves no other 专家谈, so the first stage's rows were
        // replaced, not added to.
        assertTrue(texts(list).replace("康复期专家谈", "").indexOf("专家谈") < 0);
    }

    @Test
    public void circleListPagesOnPullUp() {
        openMain();
        main.findViewById(R.id.iv_circle).performClick();
        // The circle tab's views appear only later, so the wait is for the id to exist.
        waitFor(() -> main.findViewById(R.id.pt_recyclerview) != null);
        final PtrRecyclerView ptr = (PtrRecyclerView) main.findViewById(R.id.pt_recyclerview);
        // Child 1 of the PtrRecyclerView is its list, and child 0 is the header whose height the
        // posting test watches.
        final RecyclerView rv = (RecyclerView) ptr.getChildAt(1);
        // The block cover flow is looked up through ptr's parent, since main also holds the home
        // page's fc_coverflow.
        final View blocks = ((View) ptr.getParent()).findViewById(R.id.fc_coverflow);
        // The first page holds 10 posts plus the blocks for user 22's stage, which include 饮食调理
        // but not 化疗经验.
        waitFor(() -> count(rv) == 10 && texts(blocks).contains("饮食调理"));
        assertFalse(texts(blocks).contains("化疗经验"));
        assertTrue(texts(rv).contains("请文明发言"));
        rv.scrollToPosition(9);
        // Waiting until the list cannot scroll further down confirms it sits at its bottom, where
        // pulling up loads more.
        waitFor(() -> !rv.canScrollVertically(1));
        // Counts notifyDataSetChanged calls, and exactly one is expected when the new page lands.
        final int[] told = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        // Negative dy drags up by 400 px, and the second page takes the count from 10 to 14.
        pull(ptr, -400);
        waitFor(() -> count(rv) == 14);
        assertEquals("list told of the new page", 1, told[0]);
        rv.scrollToPosition(13);
        waitFor(() -> texts(rv).contains("刚拿到病理报告"));
        // Scrolled up and down again, each reused row shows all of its own post's replies and images.
        for (int step = 0; step < 28; step++) {
            // Visits positions 13 down to 0, then 0 up to 13, so rows recycled in both directions
            // get checked.
            int position = step < 14 ? 13 - step : step - 14;
            View row = row(rv, position);
            // The digit at each position is the expected count: position 2 expects 1 reply row and
            // 0 images.
            assertEquals("replies at " + position, "00100101201132".charAt(position) - '0',
                    shown(row, R.id.ll_huifu1, R.id.ll_huifu2, R.id.ll_huifu3));
            assertEquals("images at " + position, "01001000103200".charAt(position) - '0',
                    shown(row, R.id.iv_image1, R.id.iv_image2, R.id.iv_image3));
        }
    }

    @Test
    public void postRefusesEmptyContentThenShowsInCircle() {
        openMain();
        main.findViewById(R.id.iv_circle).performClick();
        waitFor(() -> main.findViewById(R.id.pt_recyclerview) != null);
        final PtrRecyclerView ptr = (PtrRecyclerView) main.findViewById(R.id.pt_recyclerview);
        // Waits for the first page so that the later pull refreshes a list that has already
        // loaded.
        waitFor(() -> count((RecyclerView) ptr.getChildAt(1)) > 0);
        // Posting starts from the options-menu item, not from a view on the page.
        shadowOf(main).clickMenuItem(R.id.send_posting);
        final PostActivity post = (PostActivity) start(shadowOf(main).getNextStartedActivity());
        // The block spinner's adapter is set asynchronously, so sending waits for it.
        waitFor(() -> ((Spinner) post.findViewById(R.id.sp_block)).getAdapter() != null);
        post.findViewById(R.id.btn_send).performClick();
        // Empty content is refused with an immediate toast, and the screen stays open.
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.et_title)).setText("第一次发帖");
        ((EditText) post.findViewById(R.id.et_content)).setText("今天化疗结束，感谢大家的鼓励");
        post.findViewById(R.id.btn_send).performClick();
        // The post screen finishing is the sign that sending succeeded.
        waitFor(post::isFinishing);
        pull(ptr, 400);
        // A downward pull refreshes the list, and the header's height returning to 0 marks the
        // refresh as done.
        waitFor(() -> ptr.getChildAt(0).getLayoutParams().height == 0);
        ((RecyclerView) ptr.getChildAt(1)).scrollToPosition(2);
        waitFor(() -> texts(ptr).contains("今天化疗结束，感谢大家的鼓励"));
    }

    @Test
    public void diaryTabOpens() {
        openMain();
        main.findViewById(R.id.iv_diary).performClick();
        // isShown also requires every ancestor to be visible, so this proves the diary page is
        // actually on screen.
        waitFor(() -> main.findViewById(R.id.tv_diary) != null && main.findViewById(R.id.tv_diary).isShown());
        assertEquals(main.getString(R.string.diary), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(main.findViewById(R.id.rv_recyclerView).isShown());
    }

    @Test
    public void mineShowsProfileAndLatestMessages() {
        openMain();
        // Profile and message texts below all come from user 22's data on the server.
        openMine();
        assertEquals("静待花开", text(R.id.tv_nickname));
        assertEquals("个性签名", text(R.id.tv_signature));
        assertEquals("康复期", text(R.id.tv_now_state));
        assertEquals("本周六上午举办营养讲座，欢迎报名参加。", text(R.id.tv_officialnews_content));
        assertTrue(main.findViewById(R.id.lr_circlenews).isShown());
        assertEquals("收藏了！", text(R.id.tv_circlenews_content));
    }

    @Test
    public void changedStageShowsInProfile() {
        openMain();
        openMine();
        main.findViewById(R.id.lr_change_state).performClick();
        final StateActivity state = (StateActivity) start(shadowOf(main).getNextStartedActivity());
        final FancyCoverFlow flow = (FancyCoverFlow) state.findViewById(R.id.fc_coverflow);
        waitFor(() -> flow.getAdapter() != null);
        // Settling before the pick keeps the flow's late first selection callback from undoing
        // setSelection.
        settle();
        // Position 3 is the fourth stage, which the profile then shows as 随访期.
        flow.setSelection(3);
        settle();
        state.findViewById(R.id.iv_complete).performClick();
        waitFor(state::isFinishing);
        // Completing the stage screen finishes it and starts a new MainActivity, which replaces
        // main.
        main = (MainActivity) start(shadowOf(state).getNextStartedActivity());
        openMine();
        assertEquals("随访期", text(R.id.tv_now_state));
        main.findViewById(R.id.iv_circle).performClick();
        waitFor(() -> main.findViewById(R.id.pt_recyclerview) != null);
        final View blocks = ((View) main.findViewById(R.id.pt_recyclerview).getParent()).findViewById(R.id.fc_coverflow);
        waitFor(() -> texts(blocks).contains("复查随访"));
        // The circle's blocks follow the new stage: 复查随访 appears and 饮食调理 is gone.
        assertFalse(texts(blocks).contains("饮食调理"));
    }

    @Test
    public void editedInfoAvatarAndBackgroundShowInProfile() throws Exception {
        MyInfoSettingActivity settings = openSettings();
        settings.findViewById(R.id.personal_info).performClick();
        final EditUserInfoActivity edit = (EditUserInfoActivity) start(shadowOf(settings).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("花开有时");
        ((EditText) edit.findViewById(R.id.et_signing)).setText("慢慢来");
        // Picking the avatar before leaving makes the result carry its uploaded address, which is
        // compared below.
        pickPicture(edit, R.id.user_picture_set);
        // Back goes straight to onKeyDown, and the screen answers by finishing with a result.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(edit::isFinishing);
        Intent edited = shadowOf(edit).getResultIntent();
        // The edit screen's result is handed to settings with code 300, after which settings shows
        // the new nickname.
        shadowOf(settings).receiveResult(edit.getIntent(), 300, edited);
        waitFor(() -> "花开有时".equals(text(R.id.tv_nickname)));
        assertEquals("慢慢来", text(R.id.tv_signature));

        pickPicture(settings, R.id.iv_background_set);
        // The background value stored after the album pick, read from the server's users table, so
        // the camera path can be seen to change it again.
        String picked = String.valueOf(EscortUi.find(server, "users", "userId", 22).get("background"));
        // A photo taken with the camera comes back with no data, only in its output file.
        takePhoto(settings);
        assertNotEquals(picked, String.valueOf(EscortUi.find(server, "users", "userId", 22).get("background")));
        // A fresh MainActivity reads the profile back from the server rather than from the screens
        // just edited.
        openMain();
        Intent profile = openSettingsIntent();
        assertEquals("花开有时", profile.getStringExtra("nickName"));
        assertEquals("慢慢来", profile.getStringExtra("memo"));
        assertEquals(edited.getStringExtra("avatar"), profile.getStringExtra("avatar"));
        // The avatar must no longer be the seeded image of user 22.
        assertNotEquals("http://api.service.example/img/avatar_22.png", profile.getStringExtra("avatar"));
        assertTrue(profile.getStringExtra("background").contains("/upload/"));
    }

    @Test
    public void unfollowRemovesUserFromFollowingList() {
        // User 20 follows two users: each row's own tap unfollows that user.
        openMain("20");
        MyInfoSettingActivity settings = (MyInfoSettingActivity) start(openSettingsIntent());
        settings.findViewById(R.id.my_watchlist).performClick();
        Intent focusIntent = shadowOf(settings).getNextStartedActivity();
        final ListView list = (ListView) start(focusIntent).findViewById(R.id.list_item_focus);
        // User 20 starts out following two users.
        waitFor(() -> list.getChildCount() == 2);
        ShadowToast.reset();
        // Tapping row 0's button unfollows that user, and the toast count marks the server's
        // answer.
        list.getChildAt(0).findViewById(R.id.bt_focus).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Row 0 now shows the not-followed icon.
        assertEquals(R.mipmap.ic_un_fans2x, icon(list.getChildAt(0)));
        // The unfollowed row's view, reused for the second user, shows that user as still followed.
        assertEquals(R.mipmap.ic_fans2x, icon(list.getAdapter().getView(1, list.getChildAt(0), list)));
        list.getChildAt(1).findViewById(R.id.bt_focus).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Reopening the list with the same intent fetches it again, and both unfollows leave it
        // empty.
        final ListView again = (ListView) start(focusIntent).findViewById(R.id.list_item_focus);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void followingFanBackAddsFanToFollowingList() {
        // User 20's fans mix one followed back (向日葵) with two not (老顽童, 小雨点): each row's own state decides.
        openMain("20");
        MyInfoSettingActivity settings = (MyInfoSettingActivity) start(openSettingsIntent());
        settings.findViewById(R.id.my_fans).performClick();
        final ListView fans = (ListView) start(shadowOf(settings).getNextStartedActivity()).findViewById(R.id.list_item_fans);
        waitFor(() -> fans.getChildCount() == 3);
        // The fans list puts 小雨点 first.
        assertEquals("小雨点", name(fans, 0));
        ShadowToast.reset();
        fans.getChildAt(0).findViewById(R.id.bt_focus).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        settings.findViewById(R.id.my_watchlist).performClick();
        final ListView focus = (ListView) start(shadowOf(settings).getNextStartedActivity()).findViewById(R.id.list_item_focus);
        // The following list grows from two users to three, with the newly followed fan at the
        // top.
        waitFor(() -> focus.getChildCount() == 3);
        assertEquals("小雨点", name(focus, 0));
    }

    @Test
    public void fansListWithoutFansSaysSo() {
        openMain("24");
        MyInfoSettingActivity settings = (MyInfoSettingActivity) start(openSettingsIntent());
        settings.findViewById(R.id.my_fans).performClick();
        final ListView fans = (ListView) start(shadowOf(settings).getNextStartedActivity()).findViewById(R.id.list_item_fans);
        // With no fans, the screen shows a 暂无粉丝 toast and its adapter stays empty.
        waitFor(() -> "暂无粉丝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, fans.getAdapter().getCount());
    }

    private void openMain() {
        openMain("22");
    }

    /** Launcher → MainActivity in community mode, logged in as a seed user. */
    private void openMain(String userId) {
        Constant.COMMUNITY_MODE = true;
        // The phone number comes from the id: 22 gives 13800000002.
        loginAs(userId, "token" + userId, "1380000000" + (Integer.parseInt(userId) - 20));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the splash routes at once, and community mode makes the target MainActivity.
        splash.findViewById(R.id.iv_splash).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = (MainActivity) start(next);
    }

    private void openMine() {
        main.findViewById(R.id.iv_mine).performClick();
        // A non-empty nickname marks the profile answer as arrived.
        waitFor(() -> main.findViewById(R.id.tv_nickname) != null && text(R.id.tv_nickname).length() > 0);
    }

    private Intent openSettingsIntent() {
        openMine();
        main.findViewById(R.id.rl_myinfo).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Returns the intent without starting it, so callers can either start it or read its
        // extras.
        return shadowOf(main).getNextStartedActivity();
    }

    private MyInfoSettingActivity openSettings() {
        openMain();
        return (MyInfoSettingActivity) start(openSettingsIntent());
    }

    /** Taps the picture view, picks "album" in the popup and returns a picture; waits for the upload's toast. */
    private void pickPicture(Activity activity, int id) throws Exception {
        // One file per view id, so the avatar and background picks write separate files.
        File file = savePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + id + ".png"));
        // The path is static because Robolectric creates the provider, not the test.
        Pictures.path = file.getPath();
        Robolectric.setupContentProvider(Pictures.class, "test.pictures");
        activity.findViewById(id).performClick();
        // In this popup tv_female is the album option, so the next start must be ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_female).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ShadowToast.reset();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.pictures/1")));
        // Upload completion shows only as a toast, which is why toasts were reset before the
        // result.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    /** Taps the background, picks "camera" in the popup, writes the photo to the camera's output file and returns no data. */
    private void takePhoto(Activity activity) throws Exception {
        // Registering under the media authority lets the camera path's media-store calls reach
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.iv_background_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_male).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the photo where the app reads the capture from, before the result arrives.
        savePicture(new File(Environment.getExternalStorageDirectory(), "backGround.jpg"));
        ShadowToast.reset();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    /** Writes a small solid picture to file. */
    private static File savePicture(File file) throws Exception {
        // A 40 by 40 bitmap filled with one colour and written as a full-quality PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void settle() {
        // One second of real time with the looper idling throughout, for callbacks whose arrival
        // no view change marks.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private Activity start(Intent intent) {
        try {
            // Runs the activity named by the intent's component through create, start, resume and
            // visible, whatever its class.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The resource id the button's drawable was created from, which tells the followed icon
        // from the not-followed one.
        return shadowOf(((ImageView) row.findViewById(R.id.bt_focus)).getDrawable()).getCreatedFromResId();
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_focus_name)).getText().toString();
    }

    /** The row of the post at position, once scrolled into view. */
    private View row(final RecyclerView rv, final int position) {
        rv.scrollToPosition(position);
        // A holder exists only once the row is laid out, so the wait follows the scroll.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shown(View row, int... ids) {
        int n = 0;
        for (int id : ids) {
            // Counts the given views that are actually on screen, from 0 up to the number of ids.
            n += row.findViewById(id).isShown() ? 1 : 0;
        }
        return n;
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The text of every visible TextView under the view, in layout order. */
    private static String texts(View view) {
        // A hidden subtree adds nothing, so only visible text counts.
        if (!view.isShown()) {
            return "";
        }
        // The view's own text comes first, then each child's text in index order.
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * The gallery as ACTION_PICK sees it: one picture, with its file path in the _data column. As the
     * media provider, it also answers the scan that starting the camera asks for its output file.
     */
    public static class Pictures extends ContentProvider {
        /**
         * Served for every query, and set by pickPicture before the provider is set up.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or projection, gets the same single row holding only
            // _data.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method gets back the same media URI under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing and report nothing changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
