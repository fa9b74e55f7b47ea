package com.lanrafen.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * The Huawei app store's answer to the update check of the Huawei channel; the store shows its
 * own update page, so the answers are only logged.
 */
public class HuaWeiUpdateCallback implements CheckUpdateCallBack {
    private static final String TAG = "HuaWeiUpdateCallback";
    private final Activity activity;

    public HuaWeiUpdateCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        Log.d(TAG, "onUpdateInfo " + intent + " for " + activity);
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        Log.d(TAG, "onMarketInstallInfo " + intent);
    }

    @Override
    public void onMarketStoreError(int responseCode) {
        Log.d(TAG, "onMarketStoreError " + responseCode);
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
        Log.d(TAG, "onUpdateStoreError " + responseCode);
    }
}
