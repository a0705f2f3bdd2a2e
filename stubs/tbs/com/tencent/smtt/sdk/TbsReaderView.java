// Stand-in for Tencent X5 (com.tencent.smtt.sdk.TbsReaderView, tbssdk): the served tbssdk's reader view throws
// in its constructor ("Current SDK not support TbsReaderView"), so this plain file reader stands in for it: it
// opens the file named by openFile's "filePath" and shows the file's name and size.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> KINDS = Arrays.asList("xls", "xlsx", "csv", "doc", "docx", "pdf", "txt", "ppt", "pptx");
    private final TextView view;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        view = new TextView(context);
        view.setPadding(32, 32, 32, 32);
        addView(view);
    }

    /** True if files with this extension can be shown. */
    public boolean preOpen(String extension, boolean downloadPlugin) {
        return extension != null && KINDS.contains(extension.toLowerCase(Locale.ROOT));
    }

    /** Opens the file at bundle "filePath" and shows its name and size, or that it cannot be read. */
    public void openFile(Bundle bundle) {
        File file = new File(String.valueOf(bundle.getString("filePath")));
        long size = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) size += n;
            view.setText(file.getName() + " (" + size + " bytes)");
        } catch (IOException e) {
            view.setText(file.getName() + ": cannot be opened");
        }
    }

    /** Closes the shown file. */
    public void onStop() {
        view.setText("");
    }
}
