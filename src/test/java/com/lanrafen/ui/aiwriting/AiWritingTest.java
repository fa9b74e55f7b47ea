/*
 * Exercises the AI writing form screen and the essay screen it starts. The gates helper walks a
 * form through its submit checks in order: without the real-name flag a permission dialog leads to
 * the real-name screen, an empty field gives a toast, a filled field starts the essay screen and
 * spends the free try, and a further submit shows the VIP dialog instead. The tests then check the
 * prompt extra built from the topic or requirement, the grade and the word range, for the Chinese
 * form, the English form and a VIP user.
 */
package com.lanrafen.ui.aiwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.bean.User;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.ui.activity.RealNameAuthActivity;
import com.lanrafen.ui.widget.dialog.PermissionDialog;
import com.lanrafen.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The AI writing tabs and screen. */
@RunWith(RobolectricTestRunner.class)
public class AiWritingTest {
    WritingMainActivity activity;

    /**
     * Runs queued main-looper work after the click so its effects are visible and the next click
     * is taken.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs a form through its gates: real name, empty text, the free try, then the VIP dialog. */
    Intent gates(int textId, String emptyToast, String text) {
        // The first submit, before real-name auth, shows the permission dialog, and its positive
        // button starts the real-name screen.
        click(R.id.ll_submit);
        ((PermissionDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RealNameAuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the flag set, later submits reach the text check.
        SharePreferencesUtils.setRealNameAuth();

        click(R.id.ll_submit);
        assertEquals(emptyToast, Host.latestToast());
        ((EditText) activity.findViewById(textId)).setText(text);
        click(R.id.ll_submit);
        // This first valid submit spends the free try and starts the essay screen; its intent is
        // returned for the prompt checks.
        Intent writing = shadowOf(activity).getNextStartedActivity();
        assertTrue(SharePreferencesUtils.isAIWritingTry());

        // With the try spent and no VIP, submit starts nothing and shows the dialog whose title
        // says the free trial has ended.
        click(R.id.ll_submit);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("免费试用已结束", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return writing;
    }

    @Test
    public void bothFormsPassEveryGateOnceThenTheVipDialog() {
        // Cleared preferences mean no real-name flag and an unused try, so the button label offers
        // the one free try.
        SharePreferencesUtils.sp().edit().clear().commit();
        activity = Robolectric.setupActivity(WritingMainActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("一键成文(免费试用一次)", text(R.id.tv_submit));
        // The grade picker is an AlertDialog; the option is found by its text in the dialog's
        // decor view and clicked.
        click(R.id.ll_grade);
        ArrayList<View> option = new ArrayList<>();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewsWithText(option, "五年级", View.FIND_VIEWS_WITH_TEXT);
        option.get(0).performClick();
        assertEquals("五年级", text(R.id.tv_grade));
        Intent cn = gates(R.id.et_topic, "作文题目不能为空！！！", "春天");
        assertEquals("春天", cn.getStringExtra("title"));
        // The prompt joins the title, the chosen fifth grade and the 300-400 range of the Chinese
        // form.
        assertEquals("请以春天为题目，写一篇作文。适合五年级,字数在300-400字左右。", cn.getStringExtra("prompt"));

        // Clearing again resets the real-name flag and the try, so the English form runs through
        // the same gates.
        SharePreferencesUtils.sp().edit().clear().commit();
        click(R.id.tv_en_writing);
        assertEquals("60-80词", text(R.id.tv_words_number));
        Intent en = gates(R.id.et_require, "要求不能为空！！！", "My family");
        // The English prompt uses third grade, not the fifth chosen on the Chinese form, with the
        // 60-80 range.
        assertEquals("请以My family为要求，写一篇英语作文。适合三年级,字数在60-80字左右。", en.getStringExtra("prompt"));
    }

    @Test
    public void aVipSpendsNoTryAndTheExtraRequirementJoinsThePrompt() {
        SharePreferencesUtils.sp().edit().clear().commit();
        SharePreferencesUtils.setRealNameAuth();
        // A user parsed with vip true drops the free-try note from the label and spends no try on
        // submit.
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson("{\"vip\":true}", User.class));
        activity = Robolectric.setupActivity(WritingMainActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("一键成文", text(R.id.tv_submit));
        ((EditText) activity.findViewById(R.id.et_topic)).setText("春天");
        ((EditText) activity.findViewById(R.id.et_require)).setText("写出花的颜色");
        // Both submits start the essay screen: the first intent is only checked non-null, the
        // second is read for its prompt.
        click(R.id.ll_submit);
        click(R.id.ll_submit);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // The extra requirement is appended after the word range.
        assertEquals("请以春天为题目，写一篇作文。适合三年级,字数在300-400字左右。要求：写出花的颜色。",
                shadowOf(activity).getNextStartedActivity().getStringExtra("prompt"));
        assertFalse(SharePreferencesUtils.isAIWritingTry());
    }

    /** Needs the stub server. */
    @Test
    public void contentStreamsTheEssayOfThePrompt() {
        activity = null;
        // The content screen takes its title and prompt from the extras and streams the essay into
        // tv_content.
        WritingContentActivity content = Robolectric.buildActivity(WritingContentActivity.class,
                new Intent().putExtra("title", "春天").putExtra("prompt", "请以春天为题目，写一篇作文。")).setup().get();
        assertEquals("春天", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        TextView essay = content.findViewById(R.id.tv_content);
        // The 14 in the closing part matches the prompt's length: seven characters, a comma, five
        // characters and a full stop.
        assertTrue(Host.waitFor(() -> essay.getText().toString().endsWith("（共14个字）。")));
        // The streamed text opens by quoting the prompt.
        assertTrue(essay.getText().toString().startsWith("你的问题是：“请以春天为题目"));
    }
}
