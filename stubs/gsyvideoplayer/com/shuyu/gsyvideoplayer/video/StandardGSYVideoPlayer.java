// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a player view that takes a URL and shows, instead of video,
// a black screen with its state (ready / playing / paused) and the URL; a back button, a title, a play/pause button
// and a full-screen button. startWindowFullscreen puts a copy over the whole window; GSYVideoManager leaves it.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

/**
 * Playback state sits in url and playing, and render() rewrites the screen and play-button text
 * after each change. startWindowFullscreen replaces any older copy tagged FULLSCREEN_TAG on the
 * activity's decor view with a new copy that takes this player's fields. If this player was
 * playing, it clears its own flag and starts the copy instead.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    public static final String FULLSCREEN_TAG = "GSYVideoPlayerFullscreen";
    private final TextView screen;
    private final TextView titleTextView;
    private final TextView backButton;
    private final TextView playButton;
    private final TextView fullscreenButton;
    private String url;
    private boolean playing;
    private boolean autoFullWithSize;
    private boolean releaseWhenLossAudio = true;
    private boolean showFullAnimation = true;
    private boolean isTouchWiget = true;
    private View.OnClickListener backFromFullScreenListener;
    /** Set on a full-screen copy; hidStatusBar: it hid the status bar and restores it when removed. */
    private boolean isFullscreenCopy;
    private boolean hidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = text("");
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        backButton = text("<");
        titleTextView = text("");
        top.addView(backButton);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END);
        playButton = text("");
        fullscreenButton = text("[ ]");
        bottom.addView(playButton);
        bottom.addView(fullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(v -> {
            if (playing) {
                onVideoPause();
            } else {
                startAfterPrepared();
            }
        });
        fullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), false, false));
        backButton.setOnClickListener(v -> {
            if (isFullscreenCopy) {
                GSYVideoManager.backFromWindowFull(getContext());
            }
        });
        render();
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void render() {
        String state = url == null ? "No video" : (playing ? "Playing" : "Paused") + "\n" + url;
        screen.setText(state);
        playButton.setText(playing ? "Pause" : "Play");
    }

    /**
     * Only url and title are used here; cacheWithPlay, cachePath and mapHeadData are ignored,
     * while the library uses them for caching and request headers.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.playing = false;
        titleTextView.setText(title);
        render();
        return true;
    }

    @Override
    public void startAfterPrepared() {
        if (url == null) {
            return;
        }
        playing = true;
        GSYVideoManager.setCurrentPlayer(this);
        render();
    }

    public void onVideoPause() {
        playing = false;
        render();
    }

    /** Adds a copy of this player over the whole window of the given activity and returns it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(FULLSCREEN_TAG);
        if (old != null) {
            decor.removeView(old);
        }
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setTag(FULLSCREEN_TAG);
        full.isFullscreenCopy = true;
        full.url = url;
        full.playing = playing;
        full.titleTextView.setText(titleTextView.getText());
        full.backFromFullScreenListener = backFromFullScreenListener;
        full.autoFullWithSize = autoFullWithSize;
        full.releaseWhenLossAudio = releaseWhenLossAudio;
        full.showFullAnimation = showFullAnimation;
        full.isTouchWiget = isTouchWiget;
        full.fullscreenButton.setOnClickListener(v -> GSYVideoManager.backFromWindowFull(activity));
        if (backFromFullScreenListener != null) {
            full.backButton.setOnClickListener(backFromFullScreenListener);
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.hidStatusBar = true;
        }
        full.render();
        decor.addView(full, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (playing) {
            playing = false;
            full.startAfterPrepared();
        }
        return full;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hidStatusBar) {
            hidStatusBar = false;
            activityOf(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Full screen needs an Activity context");
        }
        return (Activity) context;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        backFromFullScreenListener = listener;
    }

    /**
     * These flags are only stored and copied to the full-screen copy and have no effect in this
     * stub, while the library acts on them.
     */
    public boolean isAutoFullWithSize() {
        return autoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public boolean isReleaseWhenLossAudio() {
        return releaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public boolean isShowFullAnimation() {
        return showFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public boolean isIsTouchWiget() {
        return isTouchWiget;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }
}
