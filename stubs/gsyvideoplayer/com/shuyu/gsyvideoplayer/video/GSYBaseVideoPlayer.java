// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): base type of the players, returned by startWindowFullscreen.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts playing once the source is ready. */
    public abstract void startAfterPrepared();
}
