/* Stand-in for an Android device: the session that DeviceMain runs on Robolectric; see DeviceMain for the commands. */
package stubs.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN") // a phone set to Chinese, as the app's users have
public class DeviceSession {
    private final Device device = new Device();
    private final File screens = new File("target/screens");

    @Test
    public void run() throws Exception {
        device.start();
        show("start");
        device.waitSeconds(3);
        show("after 3 s");
        // read here: Robolectric loads this class apart from DeviceMain, so only System.in is shared
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!device.closed() && (line = input.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            boolean done = true;
            switch (words[0]) {
                case "tap": done = device.tap(line.trim().substring(4).trim()) || WebPages.tapLink(device, line.trim().substring(4).trim()); break;
                case "type": done = words.length == 3 && device.type(words[1], words[2]); break;
                case "enter": done = words.length == 2 && device.enter(words[1]); break;
                case "pick": done = words.length == 3 && device.pick(words[1], words[2]); break;
                case "swipe": done = words.length == 3 && device.swipe(words[1], words[2]); break;
                case "scroll": done = words.length == 2 && device.scrollToEnd(words[1]); break;
                case "drag": done = words.length == 3 && device.drag(words[1], words[2]); break;
                case "back": device.back(); break;
                case "scan": done = words.length > 1 && device.scan(words[1]); break;
                case "open": done = words.length > 1 && device.open(line.trim().substring(5).trim()); break;
                case "wait": device.waitSeconds(Double.parseDouble(words[1])); break;
                case "quit": return;
                case "": continue;
                default: System.out.println("device: unknown command " + words[0]); continue;
            }
            if (!done) System.out.println("device: not found: " + line.trim());
            device.waitSeconds(0.5);
            show(line.trim());
        }
    }

    private void show(String what) {
        System.out.println("== " + what);
        if (device.closed()) {
            System.out.println("activity: none (the app was closed)");
            return;
        }
        System.out.println("activity: " + device.top().getClass().getName());
        System.out.println("texts: " + Arrays.toString(device.texts().toArray()));
        for (String toast : device.newToasts()) System.out.println("toast: " + toast);
        File shot = device.screenshot(screens);
        if (shot != null) System.out.println("screenshot: " + shot.getPath());
    }
}
