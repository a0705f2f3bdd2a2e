/*
 * Stand-in for an Android device, on Robolectric: boots the app from the launcher activity that the manifest names (the
 * Application first, as Android does), follows the activities that the app starts and finishes (results included), and
 * lets a run do what a finger does: tap a view by id, text or hint (a list's row, a link inside a text), type into a
 * field, press the keyboard's action key, turn a wheel, swipe, drag, scroll a list to its end and press back. It shows
 * Android's own prompts (permissions, switching Bluetooth on) with Allow and Deny, and reports the current activity, the
 * texts on screen (dialogs and pop-ups included), the toasts, and draws the screen to a PNG. As time passes it draws the
 * windows' frames, so views' animations run to their end. It holds no app logic.
 */
package stubs.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** The last permission request of the activity that the prompt answered. */
        ShadowActivity.PermissionsRequest answered;
        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private int shots;
    private int toastsSeen;
    /** The permission request or Bluetooth switch-on request that the system's prompt shows, while it shows. */
    private AlertDialog prompt;

    /** Opens the launcher activity of the manifest; the app runs on with settle() and the waits. */
    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        bindAppServices(app);
        ShadowView.setUseRealViewAnimations(true); // a view's animation runs in the frames that draw it (drawFrame), as on a phone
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
        // FLAG_ACTIVITY_CLEAR_TASK: Android finishes the activities of the task before the new one starts it again
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) screen.controller.get().finish();
        }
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
                    } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
                        askToEnableBluetooth(top(), intent);
                        changed = true;
                    } else {
                        changed |= SystemScreens.answer(this, intent, next.requestCode);
                    }
                }
                changed |= askPermissions(stack.peek());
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

    /**
     * Android's permission prompt: a request of the activity (Activity.requestPermissions) pauses it under a prompt
     * listing the permissions with Allow and Deny; the answer is granted or denied for later checks and comes back as the
     * activity's permission result (onRequestPermissionsResult) before it resumes.
     */
    private boolean askPermissions(Screen screen) {
        Activity activity = screen.controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == screen.answered || prompt != null && prompt.isShowing()) return false;
        screen.answered = request;
        StringBuilder names = new StringBuilder();
        for (String permission : request.requestedPermissions) {
            names.append(names.length() == 0 ? " " : ", ").append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        showPrompt(activity, "Allow this app to use:" + names, allowed -> {
            int[] results = new int[request.requestedPermissions.length];
            if (allowed) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            else shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // as Android's prompt answers: a result to the activity's own request, which also ends that request
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        });
        return true;
    }

    /** Android's prompt for BluetoothAdapter.ACTION_REQUEST_ENABLE: Allow switches Bluetooth on and answers RESULT_OK. */
    private void askToEnableBluetooth(Activity activity, Intent request) {
        showPrompt(activity, "An app wants to turn on Bluetooth", allowed -> {
            if (allowed) BluetoothAdapter.getDefaultAdapter().enable();
            shadowOf(activity).receiveResult(request, allowed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        });
    }

    private void showPrompt(Activity activity, String message, java.util.function.Consumer<Boolean> answer) {
        Screen screen = stack.peek();
        screen.controller.pause();
        prompt = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("Allow", (d, w) -> answered(screen, answer, true))
                .setNegativeButton("Deny", (d, w) -> answered(screen, answer, false))
                .setOnCancelListener(d -> answered(screen, answer, false)) // back: as Deny
                .show();
    }

    private void answered(Screen screen, java.util.function.Consumer<Boolean> answer, boolean allowed) {
        prompt = null;
        answer.accept(allowed);
        if (stack.peek() == screen) screen.controller.resume();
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
        drawFrame();
        settle();
    }

    /**
     * The display's frame, as ViewRootImpl draws one on a phone (here its window has no surface, so it never draws): each
     * window that was invalidated or animates is drawn at the frame's time, so a view's animation runs on to its end.
     */
    private void drawFrame() {
        for (View root : windows()) {
            ViewRootImpl viewRoot = root.getViewRootImpl();
            if (viewRoot == null) continue;
            Rect dirty = ReflectionHelpers.getField(viewRoot, "mDirty");
            boolean drawn = ((int) ReflectionHelpers.getField(root, "mPrivateFlags") & 0x20) != 0; // View.PFLAG_DRAWN
            if (drawn && dirty.isEmpty() && !(boolean) ReflectionHelpers.getField(viewRoot, "mIsAnimating")) continue;
            dirty.setEmpty();
            ReflectionHelpers.setField(viewRoot, "mIsAnimating", false);
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            Picture frame = new Picture();
            root.draw(frame.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
            frame.endRecording();
        }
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

    private static final Pattern POSITION = Pattern.compile("(.+)#(\\d+)");

    /**
     * Finds a visible view by resource id name, by its text or by its hint, top-most window first; "key#n" is the n-th
     * such view of that window (a repeated id or text), counted from 1, or, where key names one list or banner (a view
     * holding a pager), the n-th of its rows or pages on screen.
     */
    public View find(String idOrText) {
        return find(windows(), idOrText);
    }

    private View find(List<View> roots, String idOrText) {
        List<View> found = findAll(roots, idOrText);
        if (found.isEmpty()) {
            Matcher m = POSITION.matcher(idOrText);
            if (m.matches()) {
                found = findAll(roots, m.group(1));
                List<View> items = found.size() == 1 ? items(found.get(0)) : null;
                if (items != null) found = items;
                int n = Integer.parseInt(m.group(2));
                return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows of a list, or the pages of a pager, at or inside the view, on screen top to bottom, left to right; else null. */
    private static List<View> items(View view) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        if (view instanceof AdapterView || view instanceof RecyclerView || view instanceof ViewPager) {
            List<View> items = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) if (shown(group.getChildAt(i))) items.add(group.getChildAt(i));
            items.sort(Comparator.comparingInt((View v) -> onScreen(v)[1]).thenComparingInt(v -> onScreen(v)[0]));
            return items;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            List<View> items = items(group.getChildAt(i));
            if (items != null) return items;
        }
        return null;
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    private List<View> findAll(List<View> roots, String key) {
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) {
            for (int by = 0; by < 3 && found.isEmpty(); by++) find(roots.get(i), key, by, found);
        }
        return found;
    }

    /** by: 0 the id, 1 the text, 2 the hint. */
    private void find(View view, String key, int by, List<View> found) {
        if (!shown(view)) return;
        if (by == 0 ? key.equals(idName(view))
                : view instanceof TextView && key.contentEquals(String.valueOf(by == 1 ? ((TextView) view).getText() : hint((TextView) view)))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), key, by, found);
        }
    }

    /** A field's hint, or the hint that its TextInputLayout took over and shows. */
    private static CharSequence hint(TextView view) {
        CharSequence hint = view.getHint();
        for (ViewParent p = view.getParent(); hint == null && p instanceof View; p = p.getParent()) {
            if (p instanceof TextInputLayout && ((TextInputLayout) p).getEditText() == view) hint = ((TextInputLayout) p).getHint();
        }
        return hint;
    }

    /** Shown, and not beside the screen: a page of a ViewPager that is not on screen, a swipe menu that is shut. */
    private static boolean shown(View view) {
        if (!view.isShown()) return false;
        View root = view.getRootView();
        int[] at = new int[2], rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        return at[0] + Math.max(1, view.getWidth()) > rootAt[0] && at[0] < rootAt[0] + root.getWidth();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Taps the view: its first clickable ancestor (which does nothing while disabled), or the row of a list (AdapterView)
     * that holds it; else a link (ClickableSpan) whose text it is, inside a text. The top-most window is looked in first;
     * a window below it only where the one above lets touches beside it through (a pop-up that takes no focus): no dialog.
     */
    public boolean tap(String idOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> window = roots.subList(i, i + 1);
            View view = find(window, idOrText);
            if (view != null) return tap(view);
            if (tapSpan(window, idOrText)) return true;
            ViewGroup.LayoutParams params = roots.get(i).getLayoutParams();
            int passing = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (!(params instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) params).flags & passing) == 0) break;
        }
        return false;
    }

    private boolean tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                if (v.isEnabled()) v.performClick();
            } else if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                continue;
            }
            settle();
            return true;
        }
        return false;
    }

    private boolean tapSpan(List<View> roots, String text) {
        List<TextView> texts = new ArrayList<>();
        for (View root : roots) collect(root, texts);
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (!(texts.get(i).getText() instanceof Spanned)) continue;
            Spanned spanned = (Spanned) texts.get(i).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    span.onClick(texts.get(i));
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) return false;
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
        return true;
    }

    /** The keyboard's action key on a field: the action of its imeOptions (Done when it names none). */
    public boolean enter(String id) {
        View view = find(id);
        if (!(view instanceof EditText)) return false;
        int action = ((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((EditText) view).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
        return true;
    }

    /** Turns a wheel (NumberPicker, found by its id, its input's id or the entry it shows) to the entry with this text. */
    public boolean pick(String wheel, String entry) {
        View view = find(wheel);
        while (view != null && !(view instanceof NumberPicker)) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view == null) return false;
        NumberPicker picker = (NumberPicker) view;
        String[] names = picker.getDisplayedValues();
        for (int value = picker.getMinValue(); value <= picker.getMaxValue(); value++) {
            String name = names != null ? names[value - picker.getMinValue()] : String.valueOf(value);
            if (!entry.equals(name)) continue;
            int old = picker.getValue();
            picker.setValue(value);
            // setValue is silent; a turn of the wheel tells the picker's OnValueChangeListener
            ReflectionHelpers.callInstanceMethod(picker, "notifyChange", ReflectionHelpers.ClassParameter.from(int.class, old),
                    ReflectionHelpers.ClassParameter.from(int.class, value));
            settle();
            return true;
        }
        return false;
    }

    /** A finger's swipe across the view (left, right, up or down) over most of its size, within the screen. */
    public boolean swipe(String id, String direction) {
        View view = find(id);
        return view != null && swipe(view, direction);
    }

    private boolean swipe(View view, String direction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        float dx = Math.min(view.getWidth(), root.getWidth()) * 0.4f, dy = Math.min(view.getHeight(), root.getHeight()) * 0.4f;
        switch (direction) {
            case "left": gesture(root, x + dx, y, x - dx, y, 0, 0, 0); break;
            case "right": gesture(root, x - dx, y, x + dx, y, 0, 0, 0); break;
            case "up": gesture(root, x, y + dy, x, y - dy, 0, 0, 0); break;
            case "down": gesture(root, x, y - dy, x, y + dy, 0, 0, 0); break;
            default: return false;
        }
        return true;
    }

    /** Swipes a list, or the scrolling screen that holds the view, up until it can scroll no further (a list's end, where the next page loads). */
    public boolean scrollToEnd(String id) {
        View view = find(id);
        if (view == null) return false;
        while (!view.canScrollVertically(1) && view.getParent() instanceof View) view = (View) view.getParent();
        for (int i = 0; i < 30 && view.canScrollVertically(1); i++) swipe(view, "up");
        return true;
    }

    /**
     * Holds a finger on the view until a long press, drags it onto the other view's middle, pushes it a quarter of that
     * view further (as a finger pushes a row past the other one) and lifts.
     */
    public boolean drag(String from, String onto) {
        View source = find(from), target = find(onto);
        if (source == null || target == null) return false;
        int[] a = new int[2], b = new int[2];
        source.getLocationInWindow(a);
        target.getLocationInWindow(b);
        gesture(source.getRootView(), a[0] + source.getWidth() / 2f, a[1] + source.getHeight() / 2f,
                b[0] + target.getWidth() / 2f, b[1] + target.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 100,
                Integer.signum(b[0] - a[0]) * target.getWidth() / 4f, Integer.signum(b[1] - a[1]) * target.getHeight() / 4f);
        return true;
    }

    /**
     * Touch events as a finger gives them to the window: down, a hold, moves a frame apart, then a push by (pushX, pushY)
     * in the same frame as the lift (a list's drag would scroll the list for as long as a row is held past its edge).
     */
    private void gesture(View root, float x0, float y0, float x1, float y1, long holdMillis, float pushX, float pushY) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        if (holdMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            touch(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        if (pushX != 0 || pushY != 0) touch(root, down, MotionEvent.ACTION_MOVE, x1 + pushX, y1 + pushY);
        touch(root, down, MotionEvent.ACTION_UP, x1 + pushX, y1 + pushY);
        settle();
    }

    private static void touch(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Starts the app and logs in through its login screen (agreeing to the licence dialog if it shows); true once Main is on top. */
    public boolean login(String user, String password) {
        start();
        waitUntil(() -> find("etUsername") != null, 15);
        tap("同意");
        type("etUsername", user);
        type("etPassword", password);
        tap("login_check_privacy");
        tap("btnLogin");
        return waitUntil(() -> top() != null && top().getClass().getSimpleName().equals("MainActivity"), 15);
    }

    /** The back key, given to the top-most window: a dialog or pop-up first (one that is not cancelable stays), else the activity. */
    public void back() {
        if (!closed()) {
            List<View> roots = windows();
            View window = roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
            if (window == top().getWindow().getDecorView()) {
                top().onBackPressed();
            } else {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        }
        settle();
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shown.subList(Math.min(toastsSeen, shown.size()), shown.size())) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsSeen = shown.size();
        return texts;
    }

    /** The texts on screen (an empty field's hint), top-most window last. */
    public List<String> texts() {
        List<View> roots = windows();
        List<TextView> views = new ArrayList<>();
        for (View root : roots) collect(root, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            CharSequence text = view.getText();
            if (view instanceof EditText && text.length() == 0) text = hint(view); // an empty field shows its hint
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        texts.addAll(WebPages.texts(roots));
        return texts;
    }

    private void collect(View view, List<TextView> texts) {
        if (!shown(view)) return;
        if (view instanceof TextView) texts.add((TextView) view);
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
