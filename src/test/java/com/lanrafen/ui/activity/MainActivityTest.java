/*
 * Exercises MainActivity: its bottom tabs and double-back exit, and the tips dialog. It also
 * covers the phone-state permission popup that comes before the reader SDK's initialisation, and
 * the update dialog together with the refresh of a signed-in user. Last come the routes of the
 * home buttons. start waits for the fragment list to be built, and popup reads the latest
 * PopupWindow Robolectric recorded. Routes given as strings are web paths under
 * AppConfig.WEB_BASE; those given as classes are screens.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.bean.User;
import com.lanrafen.config.AppConfig;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.ui.aiwriting.WritingMainActivity;
import com.lanrafen.ui.widget.dialog.TipsDialog;
import com.quanozo.saassdk.EllaReaderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Waits up to 10 s for mFragments to be set. The boolean result is not checked, so a test
     * relying on the tabs fails in its own later asserts.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Host.waitFor(() -> activity.mFragments != null);
        return activity;
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndBackTwiceLeaves() {
        MainActivity activity = start();
        ViewGroup nav = activity.findViewById(R.id.navigation);
        assertEquals("[首页, AI学习, AI写作]", Host.texts(nav).toString());
        // Tapping the third tab moves the pager to index 2. Moving the pager back to 1 must move
        // the selection too, so tabs and pager follow each other both ways.
        nav.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        activity.vp_container.setCurrentItem(1);
        assertTrue(nav.getChildAt(1).isSelected());
        assertFalse(nav.getChildAt(2).isSelected());

        // The first back only shows a toast and keeps the activity; the second, right after,
        // finishes it.
        activity.onBackPressed();
        assertEquals("再按一次返回键返回桌面", Host.latestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tbookTipShowsAndItsImageGoesWhereItsClickTypeSays() {
        MainActivity activity = start();
        // The tips dialog appears some time after start, so the test waits for it among all
        // dialogs shown.
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipsDialog)));
        Dialog tips = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipsDialog).findFirst().get();
        // The image both dismisses the dialog and opens the vip web page.
        tips.findViewById(R.id.iv_tips).performClick();
        assertFalse(tips.isShowing());
        assertEquals(AppConfig.WEB_BASE + "vip", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void permissionPopAsksThenInitialisesEvenWhenDenied() {
        // Resets the shared singleton's flag so a value left by an earlier test cannot satisfy the
        // checks.
        EllaReaderApi.getInstance().initialized = false;
        MainActivity activity = start();
        // Without READ_PHONE_STATE the popup shows first, and initialisation waits for it.
        assertTrue(popup().isShowing());
        assertFalse(EllaReaderApi.getInstance().initialized);
        // Submit requests READ_PHONE_STATE, closes the popup and initialises the SDK although no
        // grant follows.
        popup().getContentView().findViewById(R.id.tv_permission_submit).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(popup().isShowing());
        assertTrue(EllaReaderApi.getInstance().initialized);
    }

    @Test
    public void grantedPhoneStateInitialisesWithoutPop() {
        EllaReaderApi.getInstance().initialized = false;
        // With the permission already granted, no popup is recorded at all and the SDK is
        // initialised at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        assertEquals(null, popup());
        assertTrue(EllaReaderApi.getInstance().initialized);
    }

    @Test
    public void newerVersionShowsDialogAndLoggedInUserIsRefreshed() {
        // The stored user says vip, but the server's answer for this phone is not vip. So the wait
        // on isVip turning false shows the user was refreshed, while the objectId stays.
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson(
                "{objectId:'u13900000001',phone:'13900000001',vip:true}", User.class));
        start();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !UserData.isVip()));
        // The dialog's texts in layout order: title with the new version, the notes, then the two
        // buttons.
        assertEquals("[发现新版本 1.1, 修复已知问题, 以后再说, 立即更新]",
                Host.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString());
        assertEquals("u13900000001", UserData.getCurrentUser().getObjectId());
    }

    @Test
    public void eachHomeButtonOpensItsRoute() {
        MainActivity activity = start();
        // Each pair is a button id and either the class the click starts or the path appended to
        // WEB_BASE for the page it opens.
        Object[][] routes = {{R.id.btn_book_list, BookListActivity.class}, {R.id.btn_tool, "tool"},
                {R.id.btn_feedback, "feedback"}, {R.id.btn_vip, "vip"}, {R.id.btn_article, WritingMainActivity.class},
                {R.id.btn_store, "store"}, {R.id.btn_series, "course"}, {R.id.btn_learning_kit, "learningKit"},
                {R.id.btn_test_paper, "testPaper"}, {R.id.btn_ella, EllaMainActivity.class}};
        for (Object[] route : routes) {
            activity.findViewById((Integer) route[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only its
            // own button's start.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (route[1] instanceof String) {
                assertEquals(AppConfig.WEB_BASE + route[1], next.getStringExtra("url"));
            } else {
                assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            }
        }
    }
}
