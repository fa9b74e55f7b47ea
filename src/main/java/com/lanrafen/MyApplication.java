/*
 * Sets up the app process and offers two server checks that any screen can start. onCreate
 * initialises the utility library first. The reader SDK starts only in
 * initAfterAgreeServicePrivacy, which the caller runs once the user has given consent.
 * checkNewVersion and checkLogin each build an AppService, send the request on the io scheduler
 * and handle the answer on the main thread, so dialogs, toasts and the stored user are only
 * touched from the UI thread. A failed request in either goes to SimpleObserver2's default
 * onError, which only logs it.
 */
package com.lanrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lanrafen.bean.AppVersion;
import com.lanrafen.bean.User;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.data.UserData;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.AppService;
import com.quanozo.saassdk.EllaReaderApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyApplication extends Application {
    /** The publisher whose books the lists show. */
    public static final String PUBLISHER_ID = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils.init has to run before any later ToastUtils or AppUtils call, such as the ones in
        // checkNewVersion's answer.
        Utils.init(this);
    }

    /** What may start only once the user has agreed to the service and privacy terms. */
    public void initAfterAgreeServicePrivacy() {
        EllaReaderApi.getInstance().init(this);
    }

    /**
     * Asks the app server for the newest version: a newer one than this build shows a dialog
     * leading to its download; otherwise showLatestToast says this build is the newest.
     */
    public void checkNewVersion(Activity activity, boolean showLatestToast) {
        HttpServiceGenerator.createService(AppService.class)
                .getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<AppVersion>>) result -> {
                    AppVersion version = result.getData();
                    // Only a strictly greater versionCode counts as newer, and null data falls
                    // through to the toast branch. Example: server 12 against build 11 shows the
                    // dialog; server 11 shows the toast only if showLatestToast is set.
                    if (version != null && version.getVersionCode() > AppUtils.getAppVersionCode()) {
                        // The answer comes back asynchronously, and showing a dialog on a
                        // finishing activity can fail to attach its window. In that case nothing
                        // is shown, not even the toast.
                        if (!activity.isFinishing()) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("发现新版本 " + version.getVersionName())
                                    .setMessage(version.getDescription())
                                    .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl()))))
                                    .setNegativeButton("以后再说", null)
                                    .show();
                        }
                    } else if (showLatestToast) {
                        ToastUtils.showShort("已是最新版本");
                    }
                });
    }

    /** Refreshes the signed-in user from the app server. */
    public void checkLogin(Activity activity) {
        User user = UserData.getCurrentUser();
        // With no stored user there is nothing to refresh, so no request is sent.
        if (user == null) {
            return;
        }
        HttpServiceGenerator.createService(AppService.class)
                .getUser(user.getObjectId(), user.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<User>>) result -> {
                    // Only a success that carries data replaces the stored user; a failed answer
                    // leaves the old user in place.
                    if (result.isSuccess() && result.getData() != null) {
                        UserData.setCurrentUser(result.getData());
                    }
                });
    }
}
