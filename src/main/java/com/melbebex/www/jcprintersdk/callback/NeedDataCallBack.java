package com.melbebex.www.jcprintersdk.callback;

import com.melbebex.www.jcprintersdk.printer.PagePrintTask;

import java.util.ArrayList;

/**
 * Asked by the page sender: need() for the next page, onError(list) for pages to send again.
 */
public interface NeedDataCallBack {
    void need();

    void onError(ArrayList<PagePrintTask> list);
}
