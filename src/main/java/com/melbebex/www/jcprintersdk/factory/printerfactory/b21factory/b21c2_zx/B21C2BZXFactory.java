/*
 * Builds the B21C2B ZX printer's parts. Unlike the sibling factories, the print task is chosen by
 * the firmware version string and the global JCPrinter.sPrinterType, not by the protocol.
 * setSoftwareVersion must therefore be called before getPrintTask, or the default "0.0" is used.
 * The protocol is only passed to the setter.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2_zx;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXNewPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @description b21c2b zx工厂
 */
public class B21C2BZXFactory extends AbstractB21SppFactory {

    /**
     * 打印机固件版本号
     */
    protected String softwareVersion = "0.0";

    public B21C2BZXFactory(int protocol) {
        // The protocol is stored for the setter only. getPrintTask does not read it.
        this.protocol = protocol;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B21C2BZXPrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B21C2BZXPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // Version starts at 0, so an unparsable or null string is handled as 0. Double.parseDouble
        // throws on both, and the exception is swallowed.
        double version = 0;
        try {
            version = Double.parseDouble(softwareVersion);
        } catch (Exception ignored) {

        }

        //如果固件版本小于等于33.05，而且是775打印机，则使用旧的打印协议
        if (version <= 33.05 && JCPrinter.sPrinterType == 775) {
            return B21C2BZXPrintTask.getInstance();
        }
        // This is reached for any printer type other than 775, or for a version above 33.05.
        return B21C2BZXNewPrintTask.getInstance();
    }

    public void setSoftwareVersion(String softwareVersion) {
        // The value is stored unparsed. Parsing happens each time getPrintTask is called.
        this.softwareVersion = softwareVersion;
    }
}
