package com.huawei.updatesdk.service.otaupdate;

/** Stand-in for the Huawei update SDK's answer to an update check (not served). */
public interface CheckUpdateCallBack {
    void onUpdateStoreError(int responseCode);
}
