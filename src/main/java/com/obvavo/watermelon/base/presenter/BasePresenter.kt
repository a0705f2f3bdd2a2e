/*
 * Presenter that observes its view's lifecycle starting in onCreate and drops its reference to the
 * view in onDestroy.
 */
package com.obvavo.watermelon.base.presenter

import com.obvavo.watermelon.base.ui.IView

abstract class BasePresenter<V : IView>(private var mView:V?) : IPresenter<V> {

    override fun onCreate() {
        // Does nothing if the view has already been cleared.
        mView?.lifecycle?.addObserver(this)
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        mView = null
    }
}
