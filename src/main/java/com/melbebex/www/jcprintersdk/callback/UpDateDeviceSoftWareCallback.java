/*
 * Reports firmware upgrade progress as text, a failure with an error code, or success.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * Firmware upgrade callback.
 */
public interface UpDateDeviceSoftWareCallback {
    void onUpgradeProgress(String progressData);

    void onUpdateAbnormal(int errorCode);

    void onUpgradeSuccess();
}
