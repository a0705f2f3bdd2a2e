/*
 * Stand-in for the Android device's own screens and other apps: answers the intents the app starts that none of its
 * activities takes, as Android's screens would. The gallery (ACTION_GET_CONTENT or ACTION_PICK for images) lists the
 * images of a folder (-Dstub.gallery=<folder>, default stubs/device/images): a tap picks one (or more, when the app
 * allows several), "Done" returns them. The camera (ACTION_IMAGE_CAPTURE) shows the next of those images and "Shutter"
 * returns it as the shot. Any other app (the dialer, the settings, WeChat, QQ...) is a screen that shows the intent it
 * got: its action, data and component; back returns to the app. open(path) is the other direction: another app hands a
 * file over with ACTION_VIEW, its uri and MIME type, to the app's activity whose intent filter takes it. It holds no app
 * logic.
 */
package stubs.device;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;

public final class SystemScreens {
    private static final String COMPONENT = "stubs.device.component";

    private SystemScreens() {
    }

    /** Opens the device's screen for an intent that is not one of the app's activities; true once it shows. */
    static boolean answer(Device device, Intent intent, int requestCode) {
        String action = String.valueOf(intent.getAction());
        if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) return false; // the permission prompt is the device's own
        String type = String.valueOf(intent.getType());
        Class<? extends Activity> screen = OtherApp.class;
        if ((action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK)) && type.startsWith("image/")) {
            screen = Gallery.class;
        } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            screen = CameraApp.class;
        }
        Intent shown = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen);
        if (intent.getComponent() != null) shown.putExtra(COMPONENT, intent.getComponent().flattenToShortString());
        device.launch(screen, shown, intent, requestCode);
        return true;
    }

    /** Hands the file to the app with ACTION_VIEW, as a file manager, WeChat or QQ does; false if no activity of the app takes it. */
    static boolean open(Device device, String path) {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile()) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mimeType(file.getName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) return false;
        ActivityInfo info = found.get(0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        List<Activity> running = device.activities();
        for (Activity activity : running) {
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && activity == running.get(0);
            if (single && activity.getClass().getName().equals(info.name)) {
                device.newIntent(activity, intent);
                return true;
            }
        }
        try {
            device.launch(Class.forName(info.name).asSubclass(Activity.class), intent, intent, -1);
        } catch (ClassNotFoundException e) {
            return false;
        }
        device.settle();
        return true;
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "csv": return "text/csv";
            case "txt": return "text/plain";
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /** The images of the gallery's folder, by name. */
    static List<File> images() {
        File[] files = new File(System.getProperty("stub.gallery", "stubs/device/images")).getAbsoluteFile()
                .listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp|bmp)"));
        List<File> images = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        images.sort(null);
        return images;
    }

    static TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    /** The picture in the file (read as bytes: decodeFile's file descriptor handling needs java.io opened to Robolectric). */
    static Bitmap bitmap(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    static ImageView image(Activity activity, File file, int size) {
        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap(file));
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return view;
    }

    static void show(Activity activity, LinearLayout page) {
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        activity.setContentView(scroll);
    }

    /** The system gallery: a row per image; a tap picks it (several when the app allows), "Done" returns the picks. */
    public static class Gallery extends Activity {
        private final List<File> picked = new ArrayList<>();
        private final List<TextView> marks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout page = new LinearLayout(this);
            page.addView(text(this, "Gallery"));
            boolean several = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            for (File file : images()) {
                LinearLayout row = new LinearLayout(this);
                TextView mark = text(this, "");
                row.addView(image(this, file, 96));
                row.addView(text(this, file.getName()));
                row.addView(mark);
                row.setOnClickListener(v -> pick(file, mark, several));
                marks.add(mark);
                page.addView(row);
            }
            TextView done = text(this, "Done");
            done.setOnClickListener(v -> done(several));
            page.addView(done);
            show(this, page);
        }

        private void pick(File file, TextView mark, boolean several) {
            if (picked.remove(file)) {
                mark.setText("");
                return;
            }
            if (!several) {
                picked.clear();
                for (TextView other : marks) other.setText("");
            }
            picked.add(file);
            mark.setText("picked");
        }

        private void done(boolean several) {
            if (picked.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                Intent result = new Intent().setData(Uri.fromFile(picked.get(0)));
                if (several) {
                    ClipData clip = ClipData.newRawUri("images", Uri.fromFile(picked.get(0)));
                    for (File file : picked.subList(1, picked.size())) clip.addItem(new ClipData.Item(Uri.fromFile(file)));
                    result.setClipData(clip);
                }
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }

    /** The system camera: it sees the next image of the gallery's folder; "Shutter" returns it as the shot. */
    public static class CameraApp extends Activity {
        private static int shots;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout page = new LinearLayout(this);
            page.addView(text(this, "Camera"));
            List<File> images = images();
            if (!images.isEmpty()) {
                File scene = images.get(shots++ % images.size());
                page.addView(image(this, scene, 320));
                TextView shutter = text(this, "Shutter");
                shutter.setOnClickListener(v -> shoot(scene));
                page.addView(shutter);
            }
            show(this, page);
        }

        /** With EXTRA_OUTPUT the picture goes there; without it, a small copy comes back as the "data" extra. */
        private void shoot(File scene) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent result = new Intent();
            if (output != null) {
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(scene.toPath()));
                } catch (IOException | RuntimeException e) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            } else {
                Bitmap picture = bitmap(scene);
                int side = Math.max(picture.getWidth(), picture.getHeight());
                float scale = Math.min(1f, 160f / side);
                result.putExtra("data", Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                        Math.max(1, Math.round(picture.getHeight() * scale)), true));
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** Another app or a system screen: it shows the intent it got. */
    public static class OtherApp extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            Intent intent = getIntent();
            LinearLayout page = new LinearLayout(this);
            page.addView(text(this, "Another app got: " + (intent.getAction() == null ? "no action" : intent.getAction())));
            if (intent.getDataString() != null) page.addView(text(this, "data: " + intent.getDataString()));
            if (intent.getType() != null) page.addView(text(this, "type: " + intent.getType()));
            if (intent.hasExtra(COMPONENT)) page.addView(text(this, "app: " + intent.getStringExtra(COMPONENT)));
            else if (intent.getPackage() != null) page.addView(text(this, "app: " + intent.getPackage()));
            show(this, page);
        }
    }
}
