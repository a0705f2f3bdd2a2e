/*
 * Stand-in for the Android device's web engine and download manager. Robolectric's WebView loads and draws nothing, so
 * the device reads each shown WebView's page itself: the URL it last loaded, fetched through the JVM's HTTP proxy as the
 * app's own requests go (or the HTML the app handed it), and adds "web page: <url>" and the page's lines, links as
 * [text], to the screen's texts. A tap on a link's text follows it: a page loads into the WebView, a file goes to the
 * WebView's DownloadListener if the app set one, else to DownloadManager. download() carries out the requests enqueued
 * in DownloadManager (by a page or by the app): it fetches each file, saves it where the request says (else in the
 * public Download folder), marks it done, broadcasts ACTION_DOWNLOAD_COMPLETE and prints the file's name. It holds no
 * app logic.
 */
package stubs.device;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

public final class WebPages {
    private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>");
    private static final Map<WebView, Page> pages = new WeakHashMap<>();

    private WebPages() {
    }

    private static class Page {
        final String key;
        final List<String> lines = new ArrayList<>();
        final Map<String, String> links = new LinkedHashMap<>();

        Page(String key) {
            this.key = key;
        }
    }

    private static class Fetched {
        int status;
        String type = "";
        String disposition;
        byte[] body = new byte[0];
    }

    /** The pages of the WebViews on screen, as lines of text. */
    static List<String> texts(List<View> roots) {
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            for (WebView view : webViews(root, new ArrayList<>())) {
                Page page = page(view);
                if (page != null) texts.addAll(page.lines);
            }
        }
        return texts;
    }

    /** Follows the link with this text in a page on screen; false if no page shows it. */
    static boolean tapLink(Device device, String text) {
        String key = text.startsWith("[") && text.endsWith("]") ? text.substring(1, text.length() - 1) : text;
        for (View root : device.windows()) {
            for (WebView view : webViews(root, new ArrayList<>())) {
                Page page = page(view);
                String href = page == null ? null : page.links.get(key);
                if (href == null) continue;
                String url;
                try {
                    url = new URL(new URL(shadowOf(view).getLastLoadedUrl()), href).toString();
                } catch (IOException e) {
                    url = href;
                }
                Fetched fetched = fetch(url);
                if (fetched.type.startsWith("text/html")) {
                    view.loadUrl(url);
                    pages.put(view, read(url, fetched));
                } else if (shadowOf(view).getDownloadListener() != null) {
                    shadowOf(view).getDownloadListener().onDownloadStart(url, view.getSettings().getUserAgentString(),
                            fetched.disposition, fetched.type, fetched.body.length);
                } else {
                    String name = Uri.parse(url).getLastPathSegment();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setTitle(name).setMimeType(fetched.type)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    ((DownloadManager) view.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                }
                device.settle();
                return true;
            }
        }
        return false;
    }

    /** Carries out the downloads waiting in DownloadManager. */
    static void download() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        int count = manager.getRequestCount();
        for (long id = 0, seen = 0; seen < count && id <= count + 1000; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) continue;
            seen++;
            ShadowDownloadManager.ShadowRequest state = shadowOf(request);
            if (state.getStatus() == DownloadManager.STATUS_SUCCESSFUL || state.getStatus() == DownloadManager.STATUS_FAILED) continue;
            Fetched fetched = fetch(state.getUri().toString());
            Uri destination = state.getDestination();
            File file = destination != null && "file".equals(destination.getScheme()) ? new File(destination.getPath())
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), state.getUri().getLastPathSegment());
            file.getParentFile().mkdirs();
            boolean saved = fetched.status / 100 == 2;
            if (saved) {
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(fetched.body);
                } catch (IOException e) {
                    saved = false;
                }
            }
            state.setStatus(saved ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            state.setTotalSize(fetched.body.length);
            state.setBytesSoFar(saved ? fetched.body.length : 0);
            System.out.println(saved ? "device: downloaded " + file.getName() + " (" + fetched.body.length + " bytes) to " + file
                    : "device: download failed (HTTP " + fetched.status + "): " + state.getUri());
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
                    .setPackage(app.getPackageName()));
        }
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (!view.isShown()) return found;
        if (view instanceof WebView) found.add((WebView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The page the WebView shows, read once per URL (or HTML) it loaded; null if it loaded nothing. */
    private static Page page(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
        if (url == null && data == null) return null;
        String key = url != null ? url : data.baseUrl + "\n" + data.data;
        Page page = pages.get(view);
        if (page != null && page.key.equals(key)) return page;
        if (url != null) {
            page = read(url, fetch(url));
        } else {
            page = new Page(key);
            page.lines.add("web page: " + (data.baseUrl == null ? "(HTML from the app)" : data.baseUrl));
            lines(data.data, page);
        }
        pages.put(view, page);
        return page;
    }

    private static Page read(String url, Fetched fetched) {
        Page page = new Page(url);
        page.lines.add("web page: " + url);
        if (fetched.status / 100 != 2) {
            page.lines.add(fetched.status == 0 ? "(the page cannot be reached)" : "(HTTP " + fetched.status + ")");
        } else if (fetched.type.startsWith("text/")) {
            lines(new String(fetched.body, StandardCharsets.UTF_8), page);
        } else {
            page.lines.add("(a file: " + fetched.type + ", " + fetched.body.length + " bytes)");
        }
        return page;
    }

    /** The text of an HTML page, a line per block; links become [text]. */
    private static void lines(String html, Page page) {
        String body = html.replaceAll("(?is)<!--.*?-->|<(head|script|style)[^>]*>.*?</\\1>", " ");
        Matcher link = LINK.matcher(body);
        StringBuffer marked = new StringBuffer();
        while (link.find()) {
            String text = plain(link.group(2));
            page.links.put(text, link.group(1));
            link.appendReplacement(marked, Matcher.quoteReplacement("[" + text + "]"));
        }
        link.appendTail(marked);
        String text = marked.toString().replaceAll("(?i)<br\\s*/?>|</?(p|div|h\\d|li|tr|table|ul|ol|section)\\b[^>]*>", "\n");
        for (String line : text.split("\n")) {
            String plain = plain(line);
            if (!plain.isEmpty()) page.lines.add(plain);
        }
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    private static Fetched fetch(String url) {
        Fetched fetched = new Fetched();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            fetched.status = connection.getResponseCode();
            fetched.type = connection.getContentType() == null ? "" : connection.getContentType();
            fetched.disposition = connection.getHeaderField("Content-Disposition");
            try (InputStream in = fetched.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                fetched.body = body.toByteArray();
            }
        } catch (IOException | ClassCastException e) {
            fetched.status = 0;
        }
        return fetched;
    }
}
