package com.melbebex.www.jcprintersdk.printer.detong;

import com.dothantech.lpapi.LPAPI;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * Detong print task (LPAPI printer): keeps the dots per mm and label type for the pages, and
 * reports LPAPI's print results. The density that JCPrinter sets is only held: LPAPI would take it
 * with its print parameters, and the LPAPI stand-in prints no pages.
 */
public class DetongPrintTask extends D11PrintTask {

    private final LPAPI lpapi;
    private float multiple = 8;
    private int density;

    public DetongPrintTask(LPAPI lpapi) {
        this.lpapi = lpapi;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public float getMultiple() {
        return multiple;
    }

    @Override
    protected float getPrinterMultiple() {
        return multiple;
    }

    public void setPrinterDensity(int density) {
        this.density = density;
    }

    public int setLabelType(int labelType) {
        paperType = labelType;
        return 0;
    }

    /**
     * A page failed or the printer went away (reason from LPAPI): reported as a communication
     * error.
     */
    public void handleException(Object reason) {
        if (printCallback != null && !isInCancelJob()) {
            printCallback.onError(5632);
        }
    }

    /**
     * One copy of the current page printed.
     */
    public void onPrintSuccess() {
        if (pagePrintTask != null) {
            pagePrintTask.decrease();
            callbackProgress(pagePrintTask.getPageIndex(), pagePrintTask.getQuantityProgress());
        }
    }
}
