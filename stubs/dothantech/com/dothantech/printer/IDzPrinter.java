// Stand-in for the Dothantech (Detong) printer SDK type IDzPrinter: only the members the printer
// SDK uses. No Detong driver exists in this build, so no printer is ever reached: a firmware
// upgrade reports Timeout (no printer answered).
package com.dothantech.printer;

public interface IDzPrinter {

    enum AddressType {
        SPP
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2
    }

    enum PrintProgress {
        Success, Failed
    }

    enum PrintFailReason {
        Cancelled
    }

    enum ProgressInfo {
    }

    enum GeneralProgress {
        Success, Success2, Timeout
    }

    interface IActionCallback {
        void onProgress(GeneralProgress progress, Object data);
    }

    class PrinterAddress {
        public final String macAddress;
        public final AddressType addressType;

        public PrinterAddress(String macAddress, AddressType addressType) {
            this.macAddress = macAddress;
            this.addressType = addressType;
        }
    }

    class PrinterInfo {
        public int deviceDPI;
        public String deviceAddress;
        public String softwareVersion;
        public String deviceVersion;
        public String deviceName;
    }

    class Factory {
        private static final Factory INSTANCE = new Factory();

        public static Factory getInstance() {
            return INSTANCE;
        }

        public void upgrade(String firmwarePath, IActionCallback callback) {
            callback.onProgress(GeneralProgress.Timeout, null);
        }
    }
}
