package com.android.jcycgj.util.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Pauses the playing course video when its screen goes to the background.
 */
object CustomVideoManager : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        GSYVideoManager.onPause()
    }
}
