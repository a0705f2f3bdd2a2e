// Stand-in for the Zicox zpSDK printer interface: only the member the printer SDK uses.
package zpSDK.zpSDK;

public interface PrinterInterface {
    boolean settingblackness(int blackness);
}
