package com.melbebex.www.jcprintersdk.printer.snbc;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * SNBC print task. Without SNBC's driver there is no printer to set: both setters fail.
 */
public class SNBCPrintTask extends D11PrintTask {

    public int setLabelType(int labelType) {
        return -1;
    }

    public boolean setSNBCDensity(int density) {
        return false;
    }
}
