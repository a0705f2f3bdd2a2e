/*
 * Stand-in for an Android device: the start command. Starts the backend stand-in on this machine, points the app at it
 * through the JVM's proxy setting, then boots the app on Robolectric (DeviceSession) and reads commands from standard input:
 *   tap <id|text|hint>[#n] | type <id|hint>[#n] <text> | enter <id> | pick <wheel> <entry> | swipe <view> left|right|up|down
 *   | scroll <view> | drag <view> <onto view> | back | wait <seconds> | scan <code> | open <file path> | quit
 * After each command it prints the current activity and the texts on screen and writes a PNG screenshot into target/screens.
 * scan shows a barcode to the camera (ShadowDeviceCamera), open hands a file to the app (SystemScreens), a tap on a
 * link's text in a web page follows it (WebPages).
 */
package stubs.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import stubs.backend.BackendServer;

public class DeviceMain {
    public static void main(String[] args) throws Exception {
        BackendServer backend = BackendServer.startAsProxy();
        Result result = new JUnitCore().run(DeviceSession.class);
        result.getFailures().forEach(f -> System.out.println("device: " + f.getTrace()));
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
