/*
 * Stand-in for an Android device, on Robolectric: boots the app from the launcher activity that the manifest names (the
 * Application first, as Android does), follows the activities that the app starts and finishes (results included), and
 * lets a run tap a view by id or text, type into a field, press back and wait; it reports the current activity, the texts
 * on screen (dialogs and pop-ups included) and draws the screen to a PNG. It holds no app logic.
 */
package stubs.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private int shots;

    /** Opens the launcher activity of the manifest; the app runs on with settle() and the waits. */
    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        bindAppServices(app);
        launch(main, -1);
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** bindService reaches the app's own services of the manifest, each created once and handing out its binder. */
    @SuppressWarnings("unchecked")
    private static void bindAppServices(Application app) {
        try {
            ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.onBind(new Intent()));
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** True once every activity has finished: the app was closed. */
    public boolean closed() {
        return stack.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        try {
            launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, intent, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a screen; request is the intent the app started (a system screen gets a copy of it), to return its result to. */
    void launch(Class<? extends Activity> type, Intent intent, Intent request, int requestCode) {
        if (!stack.isEmpty()) stack.peek().controller.pause();
        stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), request, requestCode));
    }

    /** Hands an intent from outside to a running activity, as Android does for a singleTask one: those above it close. */
    void newIntent(Activity activity, Intent intent) {
        for (Screen screen : stack) {
            if (screen.controller.get() == activity) break;
            screen.controller.get().finish();
        }
        settle();
        for (Screen screen : stack) {
            if (screen.controller.get() == activity) screen.controller.newIntent(intent);
        }
        settle();
    }

    List<Activity> activities() {
        List<Activity> activities = new ArrayList<>();
        for (Screen screen : stack) activities.add(screen.controller.get());
        return activities;
    }

    /** Shows a barcode to the camera (see ShadowDeviceCamera); false if no camera preview runs. */
    public boolean scan(String code) {
        return ShadowDeviceCamera.show(this, code);
    }

    /** Another app hands a file to this one (see SystemScreens.open); false if no activity of the app takes it. */
    public boolean open(String path) {
        return SystemScreens.open(this, path);
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebPages.download();
            boolean changed = false;
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    Intent intent = next.intent;
                    if (intent.getComponent() != null && isAppActivity(intent)) {
                        launch(intent, next.requestCode);
                        changed = true;
                    } else {
                        changed = SystemScreens.answer(this, intent, next.requestCode);
                    }
                }
            }
            for (Screen screen : new ArrayList<>(stack)) {
                Activity activity = screen.controller.get();
                if (!activity.isFinishing() && !activity.isDestroyed()) continue;
                boolean wasTop = screen == stack.peek();
                stack.remove(screen);
                ShadowActivity finished = shadowOf(activity);
                // An activity may start the next one and finish on another thread (a timer) between the checks of this round.
                ShadowActivity.IntentForResult started = finished.getNextStartedActivityForResult();
                if (!activity.isDestroyed()) screen.controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    if (screen.requestCode >= 0) {
                        shadowOf(top()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                    }
                    stack.peek().controller.resume();
                }
                if (wasTop && started != null && started.intent.getComponent() != null && isAppActivity(started.intent)) {
                    launch(started.intent, started.requestCode);
                }
                changed = true;
            }
            if (!changed) return;
        }
    }

    private boolean isAppActivity(Intent intent) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Lets real time pass (network, background threads) as well as the main looper's clock. */
    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end && !closed()) {
            step();
        }
    }

    /** Waits up to the given seconds for the condition; true if it came. */
    public boolean waitUntil(BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            settle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= end || closed()) return false;
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        settle();
    }

    /** The visible window roots, the top-most last: the activity, then its dialogs and pop-ups. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow() && !belowTop(root)
                    && (top() == null || root.getContext() == top() || !(root.getContext() instanceof Activity)
                    || unwrap(root) == top())) {
                roots.add(root);
            }
        }
        if (top() != null && roots.remove(top().getWindow().getDecorView())) roots.add(0, top().getWindow().getDecorView());
        return roots;
    }

    /** The window of an activity under the top one, which the top one covers (a decor view's context is not its activity). */
    private boolean belowTop(View root) {
        for (Screen screen : stack) {
            Activity activity = screen.controller.get();
            if (activity != top() && (activity.getWindow().peekDecorView() == root || unwrap(root) == activity)) return true;
        }
        return false;
    }

    private Activity unwrap(View root) {
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Finds a visible view by resource id name or by its text, top-most window first. */
    public View find(String idOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), idOrText, true);
            if (v == null) v = find(roots.get(i), idOrText, false);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View view, String key, boolean byId) {
        if (!view.isShown()) return null;
        if (byId ? key.equals(idName(view)) : view instanceof TextView && key.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Taps the view (or its first clickable ancestor). */
    public boolean tap(String idOrText) {
        View view = find(idOrText);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        if (view == null) return false;
        view.performClick();
        settle();
        return true;
    }

    public boolean type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) return false;
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
        return true;
    }

    /** Starts the app and logs in through its login screen (agreeing to the licence dialog if it shows); true once Main is on top. */
    public boolean login(String user, String password) {
        start();
        waitUntil(() -> find("etUsername") != null, 15);
        tap("Agree");
        type("etUsername", user);
        type("etPassword", password);
        tap("login_check_privacy");
        tap("btnLogin");
        return waitUntil(() -> top() != null && top().getClass().getSimpleName().equals("MainActivity"), 15);
    }

    public void back() {
        if (!closed()) top().onBackPressed();
        settle();
    }

    /** The texts on screen, top-most window last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) collect(root, texts);
        texts.addAll(WebPages.texts(windows()));
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the windows into one PNG; returns its file. */
    public File screenshot(File dir) {
        List<View> roots = windows();
        if (roots.isEmpty()) return null;
        View base = roots.get(0);
        int width = Math.max(1, base.getWidth()), height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root != base && at[0] == 0 && at[1] == 0) {
                at[0] = (width - root.getWidth()) / 2;
                at[1] = (height - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        File file = new File(dir, String.format("screen-%03d.png", ++shots));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
