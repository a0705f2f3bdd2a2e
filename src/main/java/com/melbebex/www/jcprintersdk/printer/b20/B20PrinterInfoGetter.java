/*
 * Extends the inherited info getter with a second RFID query, its own language query and a fixed
 * print mode.
 */
package com.melbebex.www.jcprintersdk.printer.b20;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B20PrinterInfoGetter extends B21C2BZXPrinterInfoGetter {
    @Override
    public List<HashMap<String, Object>> getPrinterRfidParameters(OutputStream outputStream, InputStream inputStream, Callback printProgressListener, String sn) {
        List<HashMap<String, Object>> hashMapList = new ArrayList<>();
        hashMapList.add(getPrinterRfidParameter(outputStream, inputStream, printProgressListener, sn));
        HashMap<String, Object> hashMap = DataCheck.checkPrinterRfidParameter2(DataSend.printerRFID2InfoGetterInstructionSend(outputStream, inputStream, printProgressListener,false));
        if (hashMap.containsKey("RfidDefaultState")) {
            // The casts assume the parser stores Integer values. With RfidDefaultState 0,
            // RfidAllPaperMetres 25 becomes 250; any other state leaves the values as reported.
            int isDefault = (int) hashMap.get("RfidDefaultState");
            if (isDefault == 0) {
                // metre values are reported in units of 10 in this state
                if (hashMap.containsKey("RfidAllPaperMetres")) {
                    int rfidAllPaperMetres = (int) hashMap.get("RfidAllPaperMetres");
                    hashMap.put("RfidAllPaperMetres",rfidAllPaperMetres * 10);
                }

                if (hashMap.containsKey("RfidUsedPaperMetres")) {
                    int rfidUsedPaperMetres = (int) hashMap.get("RfidUsedPaperMetres");
                    hashMap.put("RfidUsedPaperMetres",rfidUsedPaperMetres * 10);
                }
            }
        }

        hashMapList.add(hashMap);
        return hashMapList;
    }


    @Override
    public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Expects the language success header, passes 8 as DataSend's length argument and reads
        // the reply as field 5 of checkPrinterInfo.
        return DataCheck.checkPrinterInfo(5, DataSend.printerLanguageGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, printProgressListener,false));
    }

    @Override
    public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback printProgressListener) {
        // Always 2 with no printer query, matching B20PrinterInfoSetter, which accepts only mode
        // 2.
        return 2;
    }
}
