/*
 * Presenter contract whose six callbacks follow the lifecycle of a LifecycleOwner view.
 */
package com.obvavo.watermelon.base.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obvavo.watermelon.base.ui.IView

/**
 * A presenter observing the lifecycle of its view.
 */
interface IPresenter<V : IView> : LifecycleObserver {

    /**
     * Once the presenter is added as an observer of the view's Lifecycle, these annotations make
     * each method run on the matching event, onCreate through onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
