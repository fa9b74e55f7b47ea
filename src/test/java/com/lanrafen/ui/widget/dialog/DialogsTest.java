/*
 * Clicks through the closing-app dialog and the tips dialog on a bare activity and checks what
 * each button saves, dismisses, finishes or starts.
 */
package com.lanrafen.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lanrafen.R;
import com.lanrafen.bean.Tips;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.utils.SharePreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Created when JUnit builds the test object, so each test gets a new activity.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void letButterKnifeTakeClicksAgain() {
        // Runs the main-looper tasks the test's clicks left queued before the next test starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void closingDialogFinishSavesNeverHintAndFinishes() {
        ClosingAppDialog dialog = new ClosingAppDialog(activity);
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.cb_never_hint)).setChecked(true);
        dialog.findViewById(R.id.tv_finish).performClick();
        assertFalse(SharePreferencesUtils.canClosingAppDialogShow());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingDialogShareKeepsHintAndOpensChooser() {
        // The stored flag starts false; after share it reads true again.
        SharePreferencesUtils.saveCanClosingAppDialogShow(false);
        ClosingAppDialog dialog = new ClosingAppDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.tv_share).performClick();
        assertTrue(SharePreferencesUtils.canClosingAppDialogShow());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Share goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tipsCloseDismissesWithoutJumping() {
        boolean[] closed = {false};
        // Its image callback throws, so the close button passes only if it never reaches that
        // callback.
        Tips tips = HttpServiceGenerator.GSON.fromJson("{type:'tbook',clickType:'vip'}", Tips.class);
        TipsDialog dialog = new TipsDialog(activity, tips, new TipsDialog.ITipDialogCallBack() {
            public void onTipsImageClick(Tips data) {
                throw new AssertionError();
            }

            public void onTipsCloseClick() {
                closed[0] = true;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // Close both dismisses the dialog and reports through the close callback.
        assertTrue(closed[0]);
    }
}
