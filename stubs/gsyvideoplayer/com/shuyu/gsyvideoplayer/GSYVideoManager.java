// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): remembers the playing player, pauses it, and closes a
// full-screen player window.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoManager {
    private static StandardGSYVideoPlayer currentPlayer;

    private GSYVideoManager() {
    }

    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        currentPlayer = player;
    }

    public static void onPause() {
        if (currentPlayer != null) {
            currentPlayer.onVideoPause();
        }
    }

    /** Removes the activity's full-screen player, if any; true when there was one. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = StandardGSYVideoPlayer.activityOf(context);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View full = decor.findViewWithTag(StandardGSYVideoPlayer.FULLSCREEN_TAG);
        if (full == null) {
            return false;
        }
        decor.removeView(full);
        if (full == currentPlayer) {
            currentPlayer = null;
        }
        return true;
    }
}
