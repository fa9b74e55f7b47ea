/*
 * Feeds essay photos to the English correction screen through the gallery pick and the camera,
 * waits for recognition to end, and reads the overall score and four part scores from the screen.
 * pick(text) builds a photo file from the text, while pick(file) offers any file as a gallery row,
 * clicks the library button, answers the pick intent with its uri and returns the toast once
 * isLoading drops. The camera test also checks that a library click made while recognizing starts
 * no pick.
 */
package com.lanrafen.ui.tabLearn.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanrafen.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The English essay correction (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class EnglishCorrectionActivityTest {
    EnglishCorrectionActivity activity;

    /**
     * Builds essay.jpg in the cache dir from the text with Host.photo, then picks it.
     */
    String pick(String text) throws Exception {
        File file = new File(activity.getCacheDir(), "essay.jpg");
        Host.photo(file, text);
        return pick(file);
    }

    String pick(File file) {
        Uri uri = Uri.parse("content://gallery/photo/1");
        // The resolver shadow answers this uri with a row for the file, so the screen's query for
        // the picked uri finds it.
        shadowOf(activity.getContentResolver()).setCursor(uri, Host.galleryRow(file));
        activity.findViewById(com.lanrafen.R.id.tv_library).performClick();
        ShadowLooper.idleMainLooper();
        // The library click must start an ACTION_PICK for result; answering it with the uri starts
        // recognition.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // After recognition ends, the latest toast is its outcome.
        assertTrue(Host.waitFor(() -> !activity.isLoading));
        return Host.latestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no photo decodes to no bitmap
    public void scoresAGalleryPhotoAndToastsAFailedRecognition() throws Exception {
        activity = Robolectric.setupActivity(EnglishCorrectionActivity.class);
        // Storage read is granted so the library click picks at once instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("分析结束", pick("My name is Tom. i like apples and bananas.\n\nmy sister likes them too"));
        // Positions 4 to 8 of the root's texts are the total, then the content, sentence,
        // structure and word scores.
        assertEquals(Arrays.asList("65", "内容：45", "句子：47", "结构：80", "词汇：95"),
                Host.texts(activity.findViewById(com.lanrafen.R.id.ll_root)).subList(4, 9));
        // The circular bar gets the full 65.5 while the label shows 65, so the label drops the
        // fraction.
        assertEquals(65.5f, activity.cpb_score.getProgress(), 0.01);
        assertEquals(Arrays.asList(45, 47, 80, 95), Arrays.asList(activity.pb_content.getProgress(),
                activity.pb_sentence.getProgress(), activity.pb_structure.getProgress(), activity.pb_word.getProgress()));
        assertEquals(2, activity.rcv_sentence.getAdapter().getItemCount());

        // A photo with no text gets the content-mismatch toast.
        assertEquals("内容不符!", pick(""));
        // A text file is offered as the gallery photo.
        File notAPhoto = new File(activity.getCacheDir(), "essay.txt");
        Files.write(notAPhoto.toPath(), "My name is Tom.".getBytes(StandardCharsets.UTF_8));
        assertEquals("正在识别请稍等!", pick(notAPhoto)); // the failed recognition leaves the picks open
    }

    @Test
    public void aCameraPhotoIsScoredAndNoPickStartsWhileRecognizing() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // keeps a test's folders
        activity = Robolectric.setupActivity(EnglishCorrectionActivity.class);
        // Both permissions are granted so neither click waits on a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(com.lanrafen.R.id.tv_camera).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture is written where the screen reads it, before the result arrives.
        Host.photo(new File(activity.getExternalCacheDir(), "image.jpg"), "We play football after school.");
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.findViewById(com.lanrafen.R.id.tv_library).performClick();
        // A library click during recognition starts no pick intent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Host.waitFor(() -> !activity.isLoading));
        assertEquals("分析结束", Host.latestToast());
        // The camera essay gets its own scores in the same five positions.
        assertEquals(Arrays.asList("64", "内容：42", "句子：64", "结构：55", "词汇：100"),
                Host.texts(activity.findViewById(com.lanrafen.R.id.ll_root)).subList(4, 9));
    }
}
