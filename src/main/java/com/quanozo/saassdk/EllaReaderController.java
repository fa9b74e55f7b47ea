/*
 * Drives an open book in the viewer and reports to one IEllaReaderUse, posting listener calls to
 * the main looper. A permission notice with code 11 stores bookMode and readType, and on the first
 * success after reset it starts EllaReaderActivity. getHudView then builds the control, logo and
 * loading views and sets controllerReady, after which the proxy in control forwards calls to
 * ReaderControlDelegate. isViewerReady tracks render state and page progress, which also drives
 * the page-1 logo. Errors go through ErrorNotifier, whose delayed reset drops queued tasks and
 * clears per-book state.
 */
package com.quanozo.saassdk;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EllaReaderController implements BookViewerCallback {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String bookId;
    public View controlView;

    /**
     * logoVisible is true while the logo is shown or fading in. logoShown stays true after the
     * first page-1 fade-in, so the logo appears at most once until reset.
     */
    public boolean logoVisible;
    public boolean logoShown;
    public ImageView logoView;

    public Bundle bundle;
    /**
     * Consumed by notifySuccess, which launches the reader from it once and then nulls it.
     */
    public Activity pendingActivity;
    public WeakReference<Activity> activityRef;
    public IEllaReaderUse readerUse;
    /**
     * The proxy reads controllerReady on every call, so until getHudView sets it, calls through
     * control return default values.
     */
    public IEllaReaderControl control = createProxy();
    public boolean renderFinished;
    public String bookMode;
    public String readType;
    /**
     * currentPage and totalPages cache viewer values for progress reports. totalPages is fetched
     * only while it is 0, and reset sets both back to 0.
     */
    public int currentPage;
    public int totalPages;

    public static class ReaderHolder {
        public static final EllaReaderController INSTANCE = new EllaReaderController();
    }


    /**
     * Binds a new inner ReaderControlDelegate to the given controller; createProxy uses it as the
     * proxy's target.
     */
    public static IEllaReaderControl createDelegate(EllaReaderController controller) {
        return controller.new ReaderControlDelegate();
    }


    @Override
    public void isViewerReady(boolean readFinish) {
        renderFinished = readFinish;
        String msg = "isHandlerReady:" + renderFinished;
        if (QuanoZoLauncher.debugEnabled) {
            Log.d("EllaReaderControl", msg);
        }

        // Posted before the page check, so onViewerReady reaches readerUse ahead of any progress
        // report from the same notice.
        mainHandler.post(() -> notifyViewerReady(readFinish));

        // Progress is reported only once rendering is done and the viewer page differs from the
        // cached one, so repeated notices on one page stay silent. Example: cached 0, viewer on
        // page 1 of 12 gives onProgressChanged(bookId, 1, 12) and starts the logo fade-in.
        if (renderFinished && currentPage != QuanoZoViewer.getCurrentPage()) {
            this.currentPage = QuanoZoViewer.getCurrentPage();
            if (totalPages == 0) {
                totalPages = QuanoZoViewer.getBookPages();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (readerUse != null) {
                        readerUse.onProgressChanged(bookId, currentPage, totalPages);
                        updateLogo(EllaReaderController.this, currentPage, false);
                    }
                }
            });
        }
    }

    @Override
    public View getHudView(ViewGroup container) {
        // When the activity is gone or readerUse is unset, it returns null without adding views or
        // setting controllerReady, so the proxy keeps answering defaults.
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return null;
        }

        if (readerUse == null) {
            return null;
        }

        QuanoZoLauncher.logInfo("EllaReaderControl", "mEllaReaderUser=" + readerUse);
        View view = readerUse.genControlView(container.getContext());
        if (view != null) {
            // Add control view to container
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            controlView = view;
        }
        // Children are added as control view, logo, then loading view, so each later one draws
        // above the earlier ones. The 135 by 37 dp logo sits at the end edge with margins from
        // readerUse, and it stays invisible until updateLogo fades it in.
        logoView = new ImageView(container.getContext());
        logoView.setImageResource(R.mipmap.ella_logo);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(QuanoZoLauncher.dpToPx(135),
                QuanoZoLauncher.dpToPx(37));
        // 根据不同宿主设置位置
        params.gravity = Gravity.END;
        params.rightMargin = QuanoZoLauncher.dpToPx(readerUse.logoRightMargin());
        params.topMargin = QuanoZoLauncher.dpToPx(readerUse.logoTopMargin());
        container.addView(logoView, params);
        logoView.setVisibility(View.INVISIBLE);
        View loadingView = readerUse.genLoadingView(activity);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            container.addView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set before onControllerReady, so calls readerUse makes on control inside that callback
        // already reach the delegate.
        controllerReady = true;
        readerUse.onControllerReady(control);
        return controlView;
    }

    /**
     * Requires logoView from getHudView. With exit false on page 1, the logo fades in once per
     * reset and HideLogoTask is queued for 5000 ms. Any other page, or exit true, hides a visible
     * logo at once. Example: page 1 then page 2 fades the logo in and then out before the timer
     * fires.
     */
    public static void updateLogo(EllaReaderController controller, int currentPage, boolean exit) {
        if (!exit && currentPage == 1) {
            if (!controller.logoShown) {
                controller.logoShown = true;
                controller.logoVisible = true;
                controller.logoView.setVisibility(View.VISIBLE);
                controller.logoView.setAlpha(0f);
                controller.logoView.animate()
                        .alpha(1f)
                        .start();
                controller.mainHandler.postDelayed(new HideLogoTask(controller), 5000);
            }
        } else {
            if (controller.logoVisible) {
                controller.hideLogo();
            }
        }
    }

    @Override
    public void onViewerNotice(int state) {
        // State 6 requests music-stream focus and state 5 abandons it, both with a null listener
        // via the activity's application context; nothing happens if the activity is gone.
        if (state == 6) {
            Context context = activityRef.get();
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
                    int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    QuanoZoLauncher.logInfo("EllaReaderControl", "reader audio focus result is " + result);
                }
            }
        } else if (state == 5) {
            Context context = activityRef.get();
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.abandonAudioFocus(null);
                }
            }
        } else if (state == 0) {
            // State 0 posts onLoadComplete with whatever control view getHudView stored; other
            // states are ignored.
            QuanoZoLauncher.logInfo("EllaReaderControl", "onViewerNotice success, start checkNetwork");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (readerUse != null) {
                        readerUse.onLoadComplete(controlView);
                    }
                }
            });
        }
    }

    private void notifyViewerReady(boolean readFinish) {
        if (readerUse != null) {
            readerUse.onViewerReady(readFinish);
        }
    }

    @Override
    public void onViewerReadPermissionNotice(int code, final String info) {
        QuanoZoLauncher.logInfo("EllaReaderControl", "onViewerReadPermissionNotice type=" + code + ", p1=" + info);
        // Cleared for every code before branching.
        EllaReaderApi.getInstance().requesting = false;
        if (code == 11) {
            try {
                // Read before readType is overwritten: it is true only while readType is still
                // empty, so normally the reader activity starts once per book.
                boolean firstSuccess = TextUtils.isEmpty(readType);
                // info must be JSON here, and a parse failure becomes error 1046 with the raw
                // info. A missing data object leaves bookMode and readType unchanged.
                JSONObject jsonObject = new JSONObject(info);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    this.bookMode = data.optString("bookMode");
                    this.readType = data.optString("readType");
                }
                mainHandler.post(() -> notifySuccess(firstSuccess));
            } catch (JSONException e) {
                e.printStackTrace();
                postError(1046, "图书数据错误:data=" + info);
            }
        } else {
            // remark replaces info only when info starts with { and parses with a non-empty
            // remark. The code is 1041 when info equals the fixed literal, else 1040. The
            // ErrorNotifier is posted again from inside this main-thread task, so it runs on a
            // later turn.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String remark = null;
                    String message = info;
                    if (info != null && info.startsWith("{")) {
                        try {
                            if (!TextUtils.isEmpty(info)) {
                                JSONObject jsonObject = new JSONObject(info);
                                remark = jsonObject.optString("remark");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(remark)) {
                            message = remark;
                        }
                    }
                    int errorCode = TextUtils.equals("联网超时", info) ? 1041
                            : 1040;
                    mainHandler.post(new ErrorNotifier(EllaReaderController.this, errorCode, message));
                }
            });
        }
    }

    /**
     * @param launchReader 为 true 时启动阅读器页面
     */
    private void notifySuccess(boolean launchReader) {
        // Without readerUse, nothing is launched and only the log entries are written.
        if (readerUse != null) {
            if (launchReader) {
                // With pendingActivity, the launch uses it with no transition and then forgets it.
                // Otherwise the application context launches, and it needs FLAG_ACTIVITY_NEW_TASK
                // because it is not an activity.
                if (pendingActivity != null) {
                    // 开始阅读流程
                    Intent intent = new Intent(pendingActivity, EllaReaderActivity.class);
                    pendingActivity.startActivity(intent);

                    pendingActivity.overridePendingTransition(0, 0);
                    pendingActivity = null;
                } else {
                    QuanoZoLauncher.logError("Reader", "activity is null");
                    Intent intent = new Intent(AppContextUtils.getApplication(), EllaReaderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextUtils.getApplication().startActivity(intent);
                }

            }
            // onSuccess follows every successful code-11 notice, whether or not a launch happened.
            readerUse.onSuccess();
        } else {
            Log.e("EllaReaderControl", "IEllaReaderUse should not be null");
            QuanoZoLauncher.logError("EllaReaderControl", "IEllaReaderUse should not be null");
        }
    }

    private void notifyReaderSuccess() {
        if (readerUse != null) {
            readerUse.onReaderSuccess();
        }
    }

    private void notifyLoadingSuccess() {
        if (readerUse != null) {
            readerUse.loadingSuccess();
        }
    }

    private void notifyLoadingBook() {
        if (readerUse != null) {
            readerUse.loadingBook();
        }
    }

    private void notifyTryEnd() {
        if (readerUse != null) {
            readerUse.onTryEnd();
        }
    }


    /**
     * toString, equals and hashCode always reach the delegate. Before controllerReady, every other
     * call returns the zero value of its return type, or null for objects, so no call reaches the
     * viewer early.
     */
    public <T> T createProxy() {
        return (T) Proxy.newProxyInstance(IEllaReaderControl.class.getClassLoader(),
                new Class[]{IEllaReaderControl.class}, new InvocationHandler() {
                    public final IEllaReaderControl delegate = createDelegate(EllaReaderController.this);

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        String name = method.getName();
                        QuanoZoLauncher.logInfo("EllaReaderControlProxy", "control method[" + name + "] call");
                        if (name.equals("toString") || name.equals("equals") || name.equals("hashCode")) {
                            return method.invoke(delegate, args);
                        }
                        // void methods land in the final branch too, since void.class counts as
                        // primitive, and a proxy ignores the returned value for them.
                        if (!controllerReady) {
                            Class<?> retType = method.getReturnType();
                            if (!retType.isPrimitive()) {
                                return null;
                            } else if (boolean.class == retType) {
                                return false;
                            } else if (byte.class == retType) {
                                return (byte) 0;
                            } else if (short.class == retType) {
                                return (short) 0;
                            } else if (long.class == retType) {
                                return 0L;
                            } else if (float.class == retType) {
                                return 0f;
                            } else if (double.class == retType) {
                                return 0d;
                            } else if (char.class == retType) {
                                return (char) 0;
                            } else {
                                return 0;
                            }
                        }
                        Object result = method.invoke(delegate, args);
                        QuanoZoLauncher.logInfo("EllaReaderControlProxy", "result=" + result);
                        return result;
                    }
                });
    }

    /**
     * ErrorNotifier runs on the main looper, reports the error and then schedules reset.
     */
    public final void postError(int code, String message) {
        mainHandler.post(new ErrorNotifier(this, code, message));
    }

    /**
     * Proxy target: navigation, pause, resume and mode calls do nothing, returning false where
     * they return a value, until isViewerReady reports rendering finished.
     */
    public class ReaderControlDelegate implements IEllaReaderControl {

        @Override
        public void exit() {
            QuanoZoViewer.endBookViewer();
        }

        @Override
        public Activity getReaderActivity() {
            return activityRef.get();
        }

        @Override
        public int[] getSupportedReadMode() {
            // An empty or null bookMode offers both modes. Otherwise 513 is always offered and 514
            // only when bookMode contains BOOK_READ; for example, BOOK_LISTEN gives {513}.
            if (TextUtils.isEmpty(EllaReaderController.this.bookMode)) {
                return new int[]{513, 514};
            }
            List<Integer> integers = new ArrayList<>();
            integers.add(513);
            if (EllaReaderController.this.bookMode.contains("BOOK_READ")) {
                integers.add(514);
            }
            int[] result = new int[integers.size()];
            for (int i = 0; i < integers.size(); i++) {
                result[i] = integers.get(i);
            }
            return result;
        }

        @Override
        public void gotoPage(int page) {
            if (!renderFinished) {
                return;
            }
            QuanoZoViewer.gotoPage(page);
        }

        @Override
        public boolean isRenderFinish() {
            return renderFinished;
        }

        @Override
        public boolean lastPage() {
            if (!renderFinished) {
                return false;
            }
            QuanoZoViewer.pageUp();
            return true;
        }

        @Override
        public boolean nextPage() {
            if (!renderFinished) {
                return false;
            }
            QuanoZoViewer.pageDown();

            return true;
        }

        @Override
        public boolean pause() {
            if (!renderFinished) {
                return false;
            }
            QuanoZoViewer.pause();
            return true;
        }

        @Override
        public boolean resume() {
            if (!renderFinished) {
                return false;
            }
            QuanoZoViewer.resume();

            return true;
        }

        @Override
        public boolean setReadMode(int readMode) {
            // 513 maps to play mode 0 and 514 to play mode 1. A mode is switched and reported only
            // when it differs, yet true is returned either way, and a switch hides a visible logo.
            // False means not rendered, no readerUse, or another mode value.
            if (!renderFinished) {
                return false;
            }
            if (readerUse != null) {
                byte playMode = QuanoZoViewer.getBookPlayMode();
                if (readMode == 513) {
                    if (playMode != 0) {
                        QuanoZoViewer.setBookPlayMode((byte) 0);
                        readerUse.onReaderModeChanged(513);
                        updateLogo(EllaReaderController.this, currentPage, true);
                    }
                    return true;
                } else if (readMode == 514) {
                    if (playMode != 1) {
                        QuanoZoViewer.setBookPlayMode((byte) 1);
                        readerUse.onReaderModeChanged(514);
                        updateLogo(EllaReaderController.this, currentPage, true);

                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCurrentPage() {
            return QuanoZoViewer.getCurrentPage();
        }

        @Override
        public int getReadMode() {
            // Any play mode other than 0 reads as 514.
            if (QuanoZoViewer.getBookPlayMode() == 0) {
                return 513;
            }
            return 514;
        }

        @Override
        public int getTotalPage() {
            return QuanoZoViewer.getBookPages();
        }

        @Override
        public boolean isInLastPage() {
            return QuanoZoViewer.isLastPage();
        }

        @Override
        public String toString() {
            return "EllaReaderDelegate";
        }
    }


    /**
     * Set true in getHudView and false in reset, and checked by the proxy on each call.
     */
    public boolean controllerReady = false;


    @Override
    public void onBookEnd() {
        // onBookEnd is forwarded 500 ms later, and only in play mode 1, the one setReadMode uses
        // for 514. reset drops it if it is still queued.
        if (QuanoZoViewer.getBookPlayMode() == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (readerUse != null) {
                        readerUse.onBookEnd();
                    }
                }
            }, 500);
        }
    }

    /**
     * Requires logoView. The end listener re-checks logoView because reset may null it before the
     * fade finishes.
     */
    public final void hideLogo() {
        logoVisible = false;
        logoView.animate()
                .alpha(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (logoView != null) {
                            logoView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Override
    public void onBookDownloadProgress(float progress) {

    }

    @Override
    public void onBookDownloadFinish() {

    }

    @Override
    public void onPageStateNotice(int i, int i1) {

    }


    @Override
    public void onStateCodeNotice(int state) {
        QuanoZoLauncher.logInfo("EllaReaderControl", "onStateCodeNotice=" + state);
        // States 0, 11, 12 and 13 post success or loading notices to readerUse, while 3, 6 and 7
        // go through ErrorNotifier and then reset. Other states are ignored.
        if (0 == state) {
            mainHandler.post(() -> notifyReaderSuccess());
        } else if (state == 3) {//书籍无可解析内容
            postError(10410, "书籍解析内容为空");
        } else if (state == 6) {
            //书籍解压失败
            postError(1044, "书籍解压失败");
        } else if (state == 7) {
            //书籍md5校验失败
            postError(1045, "书籍md5校验失败");
        } else if (state == 12) {
            mainHandler.post(() -> notifyLoadingSuccess());
        } else if (state == 11) {
            mainHandler.post(() -> notifyLoadingBook());
        } else if (state == 13) {
            mainHandler.post(() -> notifyTryEnd());
        }
    }

    @Override
    public void onClassModeResult(String[] strings) {

    }

    @Override
    public void onClassModeEnd() {

    }

    @Override
    public void onSubtitleSelect(Object[] objects) {

    }

    @Override
    public void onSubtitleSplit(int i, int i1, Object[] objects, String s) {

    }

    @Override
    public void onSubtitleDeacon(String s) {

    }

    @Override
    public void onControllDeaconPlay() {

    }

    @Override
    public void onTipsEnable(boolean b) {

    }

    @Override
    public void onTipsShow(boolean b) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    public void reset() {
        // Drops every queued main-thread task first, including a pending HideLogoTask or delayed
        // onBookEnd, then clears per-book state. activityRef and control survive, the proxy
        // answers defaults again, and the next code-11 notice counts as a first success.
        mainHandler.removeCallbacksAndMessages(null);
        controlView = null;
        logoShown = false;
        logoVisible = false;
        logoView = null;
        bundle = null;
        pendingActivity = null;
        readerUse = null;
        totalPages = 0;
        currentPage = 0;
        renderFinished = false;
        bookId = null;
        bookMode = null;
        readType = null;
        controllerReady = false;
    }
}
