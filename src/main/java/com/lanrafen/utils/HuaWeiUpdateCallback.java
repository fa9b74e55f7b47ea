package com.lanrafen.utils;

import android.app.Activity;
import android.util.Log;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * The Huawei app store's answer to the update check of the Huawei channel; the store shows its
 * own update page, so an error is only logged.
 */
public class HuaWeiUpdateCallback implements CheckUpdateCallBack {
    private static final String TAG = "HuaWeiUpdateCallback";

    public HuaWeiUpdateCallback(Activity activity) {
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
        Log.d(TAG, "onUpdateStoreError " + responseCode);
    }
}
