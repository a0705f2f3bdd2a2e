// Stand-in for PictureSelector (com.luck.picture.lib): entry point. Instead of its own gallery it starts the system
// picker or camera (see PictureSelectionModel.forResult); obtainMultipleResult turns the returned Intent into
// LocalMedia by copying each picture (a pick into the app cache, a shot into DCIM/Camera), re-encoding it when
// compression was asked.
// The request settings and the application context of the last forResult are kept statically for that.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context lastContext;
    private static PictureSelectionModel lastRequest;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * The mime type is ignored and only images are offered, while the library also supports video
     * and audio.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void startForResult(PictureSelectionModel request, Intent intent, int requestCode) {
        lastRequest = request;
        if (fragment != null) {
            lastContext = fragment.requireContext().getApplicationContext();
            fragment.startActivityForResult(intent, requestCode);
        } else {
            lastContext = activity.getApplicationContext();
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Context context = lastContext;
        PictureSelectionModel request = lastRequest;
        // Settings are read from static state rather than from the Intent as the library does, so
        // after the process is recreated the list comes back empty.
        if (data == null || context == null || request == null) {
            return result;
        }
        // Copies of gallery picks stand for the gallery's own files, and camera shots are kept in DCIM/Camera as the
        // library keeps them: the library's cache clean-up leaves both alone.
        File dir = request.camera ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                : new File(context.getCacheDir(), "picture_selector_picked");
        dir.mkdirs();
        String stamp = "IMG_" + System.currentTimeMillis() + "_";
        try {
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            // Without EXTRA_OUTPUT the camera returns just a small thumbnail, far smaller than the
            // full-size photo the library saves.
            if (request.camera && thumbnail instanceof Bitmap) {
                File file = new File(dir, stamp + "0.jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                result.add(media(file, request));
                return result;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            // The system picker does not enforce maxSelectNum, so picks beyond it are dropped here
            // instead of being blocked while choosing, as in the library.
            for (int i = 0; i < uris.size() && i < Math.max(1, request.maxSelectNum); i++) {
                File file = new File(dir, stamp + i);
                try (InputStream in = context.getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        continue;
                    }
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                result.add(media(file, request));
            }
        } catch (IOException | SecurityException e) {
            return new ArrayList<>();
        }
        return result;
    }

    private static LocalMedia media(File file, PictureSelectionModel request) throws IOException {
        String compressPath = null;
        if (request.compress) {
            compressPath = file.getPath();
            Bitmap bitmap = file.length() > request.minimumCompressSize ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                File compressed = new File(file.getParentFile(), file.getName() + "_c.jpg");
                try (OutputStream out = new FileOutputStream(compressed)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                compressPath = compressed.getPath();
            }
        }
        return new LocalMedia(file.getPath(), compressPath, null);
    }
}
