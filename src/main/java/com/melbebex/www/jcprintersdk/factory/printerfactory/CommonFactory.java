/*
 * Wires up a generic printer that is set up through a single ConfigBean. The setter and getter are
 * created on first use and then reused. The print task comes from CommonPrintTask.getInstance.
 * setConfig pushes one config object into all three, so it must be called before printing for them
 * to carry any settings. The protocol is stored, but no method here reads it.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.bean.ConfigBean;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.common.CommonPrintTask;
import com.melbebex.www.jcprintersdk.printer.common.CommonPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.common.CommonPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 通用打印机
 * 继承这个类，自定义打印机对象
 * 实现其中的几个setConfig并初始化一遍就可以进行打印操作
 *
 */
public class CommonFactory  extends AbstractFactory {

    /**
     * Created by getPrinterSetter on first call and reused after that, so the object that
     * setConfig configures is the same one later callers receive.
     */
    CommonPrinterInfoSetter commonPrinterInfoSetter;
    /**
     * Created lazily in the same way by getPrinterGetter, so a config set once stays in place for
     * later getter calls.
     */
    CommonPrinterInfoGetter commonPrinterInfoGetter;


    public CommonFactory(int protocol){
        this.protocol = protocol;
    }


    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        if (null == commonPrinterInfoSetter) {
            commonPrinterInfoSetter = new CommonPrinterInfoSetter();
        }
        return commonPrinterInfoSetter;
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        if (null == commonPrinterInfoGetter) {
            commonPrinterInfoGetter = new CommonPrinterInfoGetter();
        }
        return commonPrinterInfoGetter;

    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        return CommonPrintTask.getInstance();
    }

    /**
     * 设置打印机配置
     * 实例化一遍完成初始化
     * @param printerConfig
     */
    public void setConfig(ConfigBean printerConfig) {
        // Each object is fetched through the overridable getters and cast to its Common type. A
        // subclass that overrides a getter to return some other type would make the matching cast
        // throw ClassCastException. Because the setter and getter are cached, the config set here
        // stays attached to them.
        CommonPrintTask commonPrintTask = (CommonPrintTask) getPrintTask();
        commonPrintTask.setConfig(printerConfig);

        CommonPrinterInfoGetter commonPrinterInfoGetter = (CommonPrinterInfoGetter) getPrinterGetter();
        commonPrinterInfoGetter.setConfig(printerConfig);

        CommonPrinterInfoSetter commonPrinterInfoSetter = (CommonPrinterInfoSetter) getPrinterSetter();
        commonPrinterInfoSetter.setConfig(printerConfig);
    }

}
