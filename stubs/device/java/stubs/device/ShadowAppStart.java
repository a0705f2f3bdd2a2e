/*
 * Stand-in for a step of the Android device's app start-up: before the Application starts, Android creates the content
 * providers of the merged manifest, and utilcode's provider hands the Application to utilcode (Utils.init) there, on the
 * main thread. This build merges no library manifest and Robolectric creates no providers, so this Robolectric shadow of
 * the framework's Application does that step, then runs the Application's own onCreate.
 */
package stubs.device;

import android.app.Application;
import com.blankj.utilcode.util.Utils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(className = "com.obvavo.watermelon.base.BaseQuickApplication", isInAndroidSdk = false)
public class ShadowAppStart {
    @RealObject private Application application;

    @Implementation
    protected void onCreate() {
        Utils.init(application);
        reflector(ApplicationReflector.class, application).onCreate();
    }

    @ForType(className = "com.obvavo.watermelon.base.BaseQuickApplication")
    interface ApplicationReflector {
        @Direct
        void onCreate();
    }
}
