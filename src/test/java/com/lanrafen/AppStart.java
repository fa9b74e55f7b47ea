/*
 * Drives the app screen by screen inside Robolectric. run calls Host.sign, may restore a user and
 * the app's post-consent setup, builds the start intent from properties and opens it. It then
 * plays each step, each followed by settle, and finally reports. Opened activities live on a stack
 * of controllers. settle follows screens the app starts in its own package and pops finished ones.
 * roots gathers the top screen's visible popup and dialogs, so find, text steps and report all see
 * the same windows.
 */
package com.lanrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanrafen.bean.User;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in the host. System properties:
 * start.activity (a simple class name; the launcher when empty), start.extras
 * ("name=value;..." with values "b:true", "i:1", "l:1", "full.ClassName:{json}" or a string),
 * start.steps ("type:viewId=text;click:viewId;text:visible text;grant:CAMERA;photo:its text;back;
 * wait:ms"), start.user (the
 * signed-in user's JSON), start.png.
 * Not a test of its own: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Controllers of the screens opened so far, top screen first. current reads the top entry, and
     * settle pops a finished screen to resume the one beneath it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Host.sign();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            // the user signed in on an earlier start
            UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson(user, User.class));
        }
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            // a screen is reached after the main screen has started once and its permission ask is over
            ((MyApplication) RuntimeEnvironment.getApplication()).initAfterAgreeServicePrivacy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass(name));
        for (String extra : split(System.getProperty("start.extras", ""))) {
            // Splits at the first '=', so a value may contain more '=' signs. An entry without '='
            // makes indexOf return -1, and substring then throws.
            putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        open(intent);
        for (String step : split(System.getProperty("start.steps", ""))) {
            System.out.println("== step " + step);
            step(step);
            // Each step is followed by settle, so a screen the step starts is on top before the
            // next step runs.
            settle();
        }
        report();
    }

    private static String[] split(String list) {
        // An empty property gives no items; without this check, split would yield one empty item.
        return list.isEmpty() ? new String[0] : list.split(";");
    }

    private Class<? extends Activity> activityClass(String name) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (name.isEmpty()) {
            name = pm.getLaunchIntentForPackage("com.lanrafen").getComponent().getClassName();
        }
        for (ActivityInfo info : pm.getPackageInfo("com.lanrafen", PackageManager.GET_ACTIVITIES).activities) {
            // Accepts the full class name or any suffix after a dot: "MainActivity" matches any
            // manifest name ending in ".MainActivity", and the first manifest entry that matches
            // wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return Class.forName(info.name).asSubclass(Activity.class);
            }
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    private static void putExtra(Intent intent, String name, String value) throws Exception {
        int colon = value.indexOf(':');
        String type = colon < 0 ? "" : value.substring(0, colon);
        // Without a colon, colon is -1, so rest is the whole value and type is empty, which lands
        // in the string case.
        String rest = value.substring(colon + 1);
        if (type.equals("b")) {
            intent.putExtra(name, Boolean.parseBoolean(rest));
        } else if (type.equals("i")) {
            intent.putExtra(name, Integer.parseInt(rest));
        } else if (type.equals("l")) {
            intent.putExtra(name, Long.parseLong(rest));
        } else if (type.contains(".") && rest.startsWith("{")) {
            Object object = HttpServiceGenerator.GSON.fromJson(rest, Class.forName(type));
            if (object instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) object);
            } else {
                intent.putExtra(name, (Serializable) object);
            }
        } else {
            // Falls back to the full value with its prefix: "x:abc" is put as the string "x:abc".
            intent.putExtra(name, value);
        }
    }

    private void open(Intent intent) throws Exception {
        System.out.println("== open " + intent.getComponent().getClassName() + " " + intent.getExtras());
        // setup drives the activity through create, start, post-create, resume and visible before
        // it is pushed.
        stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        settle();
    }

    private Activity current() {
        return stack.peek().get();
    }

    private View find(String idName) {
        // Resolves the id name in the app's package at call time. An unknown name gives 0, which
        // no view matches, so the lookup ends in the exception below.
        int id = current().getResources().getIdentifier(idName, "id", "com.lanrafen");
        for (View root : roots()) {
            View view = root.findViewById(id);
            // Searches the top window first and skips hidden views, so an id that is also under a
            // dialog resolves to the dialog's view.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("no visible view " + idName);
    }

    /** The windows of the current screen, the top one first: a popup, the dialogs, the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup is considered, and only while it is showing and belongs to the top
        // screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ofCurrent(popup.getContentView().getContext())) {
            roots.add(popup.getContentView());
        }
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Reversed so the last shown dialog comes first, matching the top-first order of roots.
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && ofCurrent(dialog.getContext())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private boolean ofCurrent(Context context) {
        // Unwraps ContextWrappers, such as a dialog's themed context, until an Activity or a
        // non-wrapper is reached, then compares it by identity with the top screen.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current();
    }

    private void step(String step) throws Exception {
        String op = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        // For "back" there is no colon, so arg is empty. For "type:et=a:b", op is "type" and arg
        // keeps everything after the first colon, "et=a:b".
        String arg = step.substring(op.length() + (step.contains(":") ? 1 : 0));
        switch (op) {
            case "type":
                ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "click":
                find(arg).performClick();
                break;
            case "text":
                for (View root : roots()) {
                    // Host.click is tried on each window, top first; the first one that reports a
                    // click ends the step.
                    if (Host.click(root, arg)) {
                        return;
                    }
                }
                throw new IllegalArgumentException("no visible text " + arg);
            case "grant":
                // the user allows a permission (android.permission.NAME) before the screen asks
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + arg);
                break;
            case "photo":
                photo(arg);
                break;
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                // Sleeps the test thread without idling the looper; settle, which runs after every
                // step, does the idling.
                Thread.sleep(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * The camera or the gallery answers the screen's request with a photo showing the text (drawn
     * as the stub server's EHOCR reads it): the camera writes it where the request says (the app's
     * FileProvider file in its external cache), the gallery hands out a row with its path.
     */
    private void photo(String text) throws Exception {
        // Takes the next for-result request the screen made; if the screen made none, request is
        // null and the step fails.
        ShadowActivity.IntentForResult request = shadowOf(current()).getNextStartedActivityForResult();
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file is named by the last segment of the EXTRA_OUTPUT uri and placed in the
            // screen's external cache dir.
            Host.photo(new File(current().getExternalCacheDir(), output.getLastPathSegment()), text);
        } else {
            File file = new File(current().getCacheDir(), "gallery.jpg");
            Host.photo(file, text);
            data = new Intent().setData(Uri.parse("content://gallery/photo/1"));
            // Stubs the content resolver so that a query for that uri returns Host.galleryRow for
            // the file.
            shadowOf(current().getContentResolver()).setCursor(data.getData(), Host.galleryRow(file));
        }
        // Camera results carry null data because the photo already sits at the output uri; gallery
        // results carry the content uri.
        shadowOf(current()).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Lets the main looper and background work settle, then follows a started or finished screen. */
    private void settle() throws Exception {
        // Runs for a fixed wall time, 1500 ms unless start.settle says otherwise. The main looper
        // is idled in 20 ms slices, so delayed posts come due as real time passes.
        long end = System.currentTimeMillis() + Long.getLong("start.settle", 1500);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the clock follows real time
            Thread.sleep(20);
        }
        // Only screens of the app's own package are opened and followed; an intent to another
        // package is just printed.
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals("com.lanrafen")) {
            open(next);
        } else if (next != null) {
            System.out.println("== started " + next);
        } else if (current().isFinishing() && stack.size() > 1) {
            System.out.println("== finished " + current().getClass().getName());
            // A finishing top screen is torn down and the one below is resumed, then settle runs
            // again for what that screen does next. The first screen is never popped, because the
            // stack must hold more than one.
            stack.pop().pause().stop().destroy();
            stack.peek().resume();
            settle();
        }
    }

    private void report() throws Exception {
        Activity activity = current();
        System.out.println("== activity " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("== texts " + Host.texts(activity.getWindow().getDecorView()));
        List<View> roots = roots();
        // Every root but the last, which is the activity itself, is a window over the screen.
        for (View root : roots.subList(0, roots.size() - 1)) {
            System.out.println("== window " + Host.texts(root)); // a popup or a dialog over the screen
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("== toast " + Host.text(toast));
        }
        String png = System.getProperty("start.png", "target/start.png");
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1 when the decor has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Draws the overlays bottom up: the root just before the activity goes first and index 0
        // goes last, each one centered on the bitmap, so the top window ends up on top.
        for (int i = roots.size() - 2; i >= 0; i--) {
            View root = roots.get(i);
            canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory unless start.png is absolute.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png);
    }
}
