/*
 * Stand-in for a step of the Android device's app start-up: Android creates the content providers of the merged manifest
 * before the Application, and utilcode's provider hands the Application to utilcode (Utils.init) there. This build merges
 * no library manifest and Robolectric creates no providers, so this Robolectric shadow hands utilcode the Application
 * when it looks for it.
 */
package stubs.device;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.blankj.utilcode.util.UtilsBridge", isInAndroidSdk = false)
public class ShadowUtilsBridge {
    @Implementation
    protected static Application getApplicationByReflect() {
        return RuntimeEnvironment.getApplication();
    }
}
