package com.lanrafen.ui.tabLearn.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanrafen.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/** J15 (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class EnglishCorrectionActivityTest {
    EnglishCorrectionActivity activity;

    /** A gallery photo of the text, drawn as the stub server's block code (BlockText). */
    static void photo(File file, String text) throws Exception {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[t.length + 4];
        b[0] = 'T';
        b[1] = 'X';
        b[2] = (byte) (t.length >> 8);
        b[3] = (byte) t.length;
        System.arraycopy(t, 0, b, 4, t.length);
        Bitmap bitmap = Bitmap.createBitmap(512, (b.length / 8 + 1) * 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] black = new int[64];
        Arrays.fill(black, Color.BLACK);
        for (int i = 0; i < b.length * 8; i++) {
            if ((b[i / 8] & (0x80 >> (i % 8))) != 0) {
                bitmap.setPixels(black, 0, 8, i % 64 * 8, i / 64 * 8, 8, 8);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    String pick(String text) throws Exception {
        File file = new File(activity.getCacheDir(), "essay.jpg");
        photo(file, text);
        Uri uri = Uri.parse("content://gallery/photo/1");
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return column.equals("_data") ? 0 : 1;
            }

            public String getString(int column) {
                return column == 0 ? file.getPath() : null;
            }

            public void close() {
            }
        });
        activity.findViewById(com.lanrafen.R.id.tv_library).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(Host.waitFor(() -> !activity.isLoading));
        return Host.latestToast();
    }

    @Test
    public void scoresAGalleryPhotoAndToastsAFailedRecognition() throws Exception {
        activity = Robolectric.setupActivity(EnglishCorrectionActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("分析结束", pick("My name is Tom. i like apples and bananas.\n\nmy sister likes them too"));
        assertEquals(Arrays.asList("65", "内容：45", "句子：47", "结构：80", "词汇：95"),
                Host.texts(activity.findViewById(com.lanrafen.R.id.ll_root)).subList(3, 8));
        assertEquals(65.5f, activity.cpb_score.getProgress(), 0.01);
        assertEquals(Arrays.asList(45, 47, 80, 95), Arrays.asList(activity.pb_content.getProgress(),
                activity.pb_sentence.getProgress(), activity.pb_structure.getProgress(), activity.pb_word.getProgress()));
        assertEquals(2, activity.rcv_sentence.getAdapter().getItemCount());

        assertEquals("内容不符!", pick(""));
    }

    @Test
    public void aCameraPhotoIsScoredAndNoPickStartsWhileRecognizing() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // keeps a test's folders
        activity = Robolectric.setupActivity(EnglishCorrectionActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(com.lanrafen.R.id.tv_camera).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(new File(activity.getExternalCacheDir(), "image.jpg"), "We play football after school.");
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.findViewById(com.lanrafen.R.id.tv_library).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Host.waitFor(() -> !activity.isLoading));
        assertEquals("分析结束", Host.latestToast());
        assertEquals(Arrays.asList("64", "内容：42", "句子：64", "结构：55", "词汇：100"),
                Host.texts(activity.findViewById(com.lanrafen.R.id.ll_root)).subList(3, 8));
    }
}
