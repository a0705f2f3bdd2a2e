/*
 * Receives print job events: progress by page and copy index with caller data, free buffer space,
 * pause, resume and cancel results, error codes and ribbon use.
 */
package com.melbebex.www.jcprintersdk.callback;

import java.util.HashMap;

/**
 * Print job callback.
 */
public interface PrintCallback {
    void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> customData);

    void onBufferFree(int pageIndex, int bufferSize);

    void onPause(boolean isSuccess);

    void onResume(boolean isSuccess);

    void onConcelJob(boolean isSuccess);

    void onError(int errorCode);

    void onError(int errorCode, int printState);

    void onRibbonUsed(double ribbonUsed);
}
