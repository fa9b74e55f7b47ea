/*
 * Drives the AI chat fragment inside a bare FragmentActivity under Robolectric. Each test starts
 * from cleared preferences and a freshly added fragment, types into the input, clicks send, and
 * reads back the adapter's message list and the latest toast. A question first passes the
 * real-name gate, then a busy check while an answer streams in, so tests call answered() to wait
 * for isLoading to drop before the next question. Chat item views are reached by laying out the
 * RecyclerView by hand, which lets tests click the copy, speech and suggestion controls of the
 * last entry.
 */
package com.lanrafen.ui.aiLearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.ui.aiLearn.bean.MyChatMessage;
import com.lanrafen.ui.aiwriting.WritingMainActivity;
import com.lanrafen.ui.widget.dialog.PermissionDialog;
import com.lanrafen.utils.SharePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The AI chat (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class LearningFragmentTest {
    FragmentActivity activity;
    /**
     * JUnit builds a new test object for each test, so each test adds its own new fragment
     * instance.
     */
    LearningFragment fragment = new LearningFragment();

    @Before
    public void open() {
        // Clears every saved preference so the real-name flag and other stored state from an
        // earlier test can't leak in; commit() writes synchronously, so the fragment created below
        // already sees the empty store.
        SharePreferencesUtils.sp().edit().clear().commit();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // keeps a test's folders
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist as soon as open() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Messages as the fragment's adapter holds them, in display order; tests read positions and
     * size from it.
     */
    List<MyChatMessage> chat() {
        return fragment.chatMessageAdapter.getData();
    }

    /**
     * Content of the newest message, which is the answer once one has been asked; throws if the
     * chat is empty.
     */
    String last() {
        return chat().get(chat().size() - 1).getContent();
    }

    /**
     * Returns Host.latestToast() so a refused question can be compared directly with its toast
     * text.
     */
    String ask(String question) {
        ((EditText) activity.findViewById(R.id.et_message)).setText(question);
        click(activity.findViewById(R.id.iv_send));
        return Host.latestToast();
    }

    /** Clicks and lets ButterKnife's debouncing take the next click. */
    void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    void answered() {
        // Waits until the fragment's isLoading flag falls, meaning the answer has finished, and
        // fails the test if the wait gives up.
        assertTrue(Host.waitFor(() -> !fragment.isLoading));
    }

    /** A view of the last chat entry, laid out. */
    View lastItem(int id) {
        // measure(0, 0) and a fixed 1080x5000 layout make the RecyclerView bind and place its
        // items; without this pass the holder for the last position may be missing and the lookup
        // would return null.
        RecyclerView rcv = activity.findViewById(R.id.rcv_chat);
        rcv.measure(0, 0);
        rcv.layout(0, 0, 1080, 5000);
        return rcv.findViewHolderForAdapterPosition(chat().size() - 1).itemView.findViewById(id);
    }

    @Test
    public void asksInTurnCopiesSpeaksAndAsksAboutAPhoto() throws Exception {
        ask("25 + 17 等于多少？");
        // Without real-name auth the question is refused with the permission dialog, and the chat
        // keeps only the two entries present from the start.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertEquals(2, chat().size());
        // Sets the flag the gate checks, so later questions get past it.
        SharePreferencesUtils.setRealNameAuth();

        // An empty input is refused by toast before anything is added.
        assertEquals("问题不能为空！", ask(""));
        ((EditText) activity.findViewById(R.id.et_message)).setText("25 + 17 等于多少？");
        // Sending directly skips the idle that click() runs, so isLoading is still set when the
        // next ask comes and that ask hits the busy refusal.
        fragment.onSendClick();
        assertEquals("正在回答问题，请稍等！", ask("再问")); // the answer can't come before the looper runs
        answered();
        // Position 2, the first question asked after the two opening entries, carries chat type 1.
        assertEquals(1, chat().get(2).getChatType());
        // last() is passed as the failure message so a failing check prints the answer actually
        // received.
        assertTrue(last(), last().contains("计算：25 + 17 = 42"));
        ask("春天有哪些花？");
        answered();
        // The second answer names its question and counts it as the second, so the count runs
        // across the questions of this chat.
        assertTrue(last(), last().contains("春天有哪些花") && last().contains("第2个问题"));

        click(lastItem(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy on the last answer puts exactly the answer text into the clipboard.
        assertEquals(last(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Robolectric's MediaPlayer shadow needs media info for any data source it is given; a
        // 1000 ms entry with no preparation delay lets the speech engine's player prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(lastItem(R.id.tv_speech));
        // The engine's mediaPlayer is null until speech has been set up, so the check waits for it
        // to exist and to report playing.
        assertTrue(Host.waitFor(() -> fragment.tencentSpeechEngine.mediaPlayer != null
                && fragment.tencentSpeechEngine.mediaPlayer.isPlaying()));

        // Granting the camera permission up front skips the runtime request, so the photo click
        // starts the capture intent at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity.findViewById(R.id.ll_photo));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 64x48 JPEG where the fragment reads the capture, before the result is
        // delivered; the later answer reports these dimensions.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "image.jpg"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent, as a capture written to EXTRA_OUTPUT returns.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits until the dialog showing the photo has its submit view.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // The submit just clicked is still being answered, so chatImgSubmit is refused with the
        // busy toast and the chat size stays at the count taken here.
        int asked = chat().size();
        fragment.chatImgSubmit("这张呢？", "https://api.learning-app.example/files/upload/x.jpg");
        assertEquals("正在回答问题，请稍等！", Host.latestToast());
        assertEquals(asked, chat().size());
        answered();
        // The image question sits second to last, before its answer, with chat type 4.
        assertEquals(4, chat().get(chat().size() - 2).getChatType());
        // The answer carries the uploaded path, the JPEG's 64x48 size and the count of three
        // questions.
        assertTrue(last(), last().contains("图片 https://api.learning-app.example/files/upload/")
                && last().contains("JPEG 64x48") && last().contains("第3个问题"));
    }

    /**
     * Detaching removes the fragment's view but keeps the instance; attaching again rebuilds the
     * view.
     */
    void detach(boolean detach) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        (detach ? transaction.detach(fragment) : transaction.attach(fragment)).commitNow();
    }

    @Test
    public void leavingTheScreenDuringOrRightAfterAnAnswerCrashesNothing() throws Exception {
        SharePreferencesUtils.setRealNameAuth();
        // The block's result is compared with an empty list, so any crash recorded while it runs
        // fails the test.
        assertEquals(List.of(), Host.crashes(() -> {
            ask("25 + 17 等于多少？");
            // Detaching right after sending makes the rest of the answer arrive while the fragment
            // has no view.
            detach(true);
            Thread.sleep(1000); // the rest of the answer comes meanwhile
            ShadowLooper.idleMainLooper();
            // After re-attaching, the fragment must still accept a new question and finish it.
            detach(false);
            ask("春天有哪些花？");
            answered();
            // Leaving right after the answer ends leaves the delayed scroll to run with the view
            // gone.
            detach(true);
            Thread.sleep(600); // endWriting scrolls 400 ms after the answer
            ShadowLooper.idleMainLooper();
        }));
    }

    @Test
    public void suggestedQuestionsChangeSendAndClearWithTheLinks() {
        SharePreferencesUtils.setRealNameAuth();
        // Entry 1 holds the five suggested questions shown from the start.
        List<String> questions = chat().get(1).getQuestionList();
        assertEquals(5, questions.size());
        click(lastItem(R.id.tv_change));
        // Change installs a new list object, checked by identity rather than by content.
        assertNotSame(questions, chat().get(1).getQuestionList());

        ((ViewGroup) lastItem(R.id.ll_questions)).getChildAt(2).performClick();
        // The third suggestion tapped just above becomes the asked question at position 2.
        assertEquals(chat().get(1).getQuestionList().get(2), chat().get(2).getContent());
        click(activity.findViewById(R.id.tv_more_question)); // the answer can't come before the looper runs
        // Still four entries, so the more-questions click during the answer added none.
        assertEquals(4, chat().size());
        answered();
        click(activity.findViewById(R.id.tv_more_question));
        // Once answered, more-questions adds an entry of chat type 2 at position 4.
        assertEquals(2, chat().get(4).getChatType());
        click(activity.findViewById(R.id.iv_header_right));
        // The header's right button clears the chat back to the two opening entries.
        assertEquals(2, chat().size());

        click(activity.findViewById(R.id.tv_AI_writing));
        assertEquals(WritingMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.tv_word_list));
        // The word-list button opens a page whose url extra ends with the word-list path.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("wordList?type=word"));
    }
}
