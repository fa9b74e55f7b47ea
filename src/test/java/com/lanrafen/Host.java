package com.lanrafen;

import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start command share of the host: toasts, texts, clicks, the signature and waiting. */
public final class Host {
    private Host() {
    }

    /** The text of a toast, also of one that shows its own view (utilcodex's ToastUtils). */
    public static String text(Toast toast) {
        if (toast == null) {
            return null;
        }
        CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            text = texts.isEmpty() ? null : String.join(" ", texts);
        }
        return text == null ? null : text.toString();
    }

    public static String latestToast() {
        ShadowLooper.idleMainLooper();
        return text(ShadowToast.getLatestToast());
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible text under root, or the clickable row holding it; false when there is none. */
    public static boolean click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return true;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives the app a signature: an installed app is signed (the SDK sends its MD5); the host's package is not. */
    public static void sign() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lanrafen").signatures = new Signature[]{new Signature("0123")};
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** What the steps threw that RxJava could hand to no one: on a device, the app's crash. */
    public static List<Throwable> crashes(Steps steps) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
        } finally {
            RxJavaPlugins.reset();
        }
        return crashes;
    }

    /** Runs the main looper until the condition holds (background work may feed it), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** A photo of the text, drawn as the stub server's EHOCR reads it (stubs/server/java/BlockText). */
    public static void photo(File file, String text) throws Exception {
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

    /** The gallery's row of a photo: its path ("_data"), no orientation. */
    public static BaseCursor galleryRow(File file) {
        return new BaseCursor() {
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
        };
    }
}
