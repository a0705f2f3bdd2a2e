package com.melbebex.www.jcprintersdk.util;

import java.util.HashMap;

/**
 * RFID parameter maps.
 */
public class RfidDataUtil {

    /**
     * The RFID parameter map when nothing was read from the label: numbers -1 when the printer may
     * support RFID (isSupport), -3 when it does not; texts empty.
     */
    public static HashMap<String, Object> getDefaultRfidParam(boolean isSupport) {
        int state = isSupport ? -1 : -3;
        HashMap<String, Object> map = new HashMap<>(7);
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", state);
        map.put("RfidUsedPaperMetres", state);
        map.put("RfidConsumablesType", state);
        map.put("RfidDefaultState", state);
        return map;
    }
}
