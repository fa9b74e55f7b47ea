package com.lanrafen.cibn.listener;

import android.util.Log;

import cn.braletor.paysdk.CibnPaySdk;

/**
 * The CIBN pay SDK's answer to the user's uid and token; it is only logged.
 */
public class CibnHttpResponseListener implements CibnPaySdk.ResponseListener {
    @Override
    public void onResponse(int code, String msg) {
        Log.d("CibnHttpResponse", code + " " + msg);
    }
}
