package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for Huawei JosApps (HMS game/app services, not served). The host has no Huawei app
 * store: init does nothing and an update check answers with a store error. Only the members the
 * app calls.
 */
public class JosApps {
    /** The host has no Huawei app store. */
    public static final int STORE_NOT_AVAILABLE = -1;

    public static JosAppsClient getJosAppsClient(Activity activity, Object signInId) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }

    public static class JosAppsClient {
        public void init() {
        }
    }

    public static class AppUpdateClient {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
            callBack.onUpdateStoreError(STORE_NOT_AVAILABLE);
        }
    }
}
