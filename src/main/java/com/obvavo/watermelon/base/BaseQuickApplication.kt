/*
 * Base Application that registers a context with XUtils and keeps an activity task list through
 * addTask and removeTask. It forwards every activity lifecycle callback to open no-op hooks that
 * subclasses can override. The context is set before the callbacks are registered and before the
 * abstract init() runs, so subclass setup can rely on both.
 */
package com.obvavo.watermelon.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.obvavo.watermelon.util.addTask
import com.obvavo.watermelon.util.removeTask
import com.obvavo.watermelon.util.XUtils

abstract class BaseQuickApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        XUtils.setContext(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Adding the activity before the hook runs means subclass code already sees it in
                // the task list.
                addTask(activity)
                this@BaseQuickApplication.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityStarted(activity: Activity) {
                this@BaseQuickApplication.onActivityStarted(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                this@BaseQuickApplication.onActivityResumed(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                this@BaseQuickApplication.onActivityPaused(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                this@BaseQuickApplication.onActivityStopped(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // Only the activity is forwarded; the outState bundle is not passed to the hook.
                this@BaseQuickApplication.onActivitySaveInstanceState(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // The activity is removed before the subclass hook runs.
                removeTask(activity)
                this@BaseQuickApplication.onActivityDestroyed(activity)
            }
        })
        // Runs last in onCreate, after the context and lifecycle callbacks are in place.
        init()
    }

    abstract fun init()

    open fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?){}
    open fun onActivityStarted(activity: Activity?){}
    open fun onActivityResumed(activity: Activity?){}
    open fun onActivityPaused(activity: Activity?){}
    open fun onActivityStopped(activity: Activity?){}
    open fun onActivitySaveInstanceState(activity: Activity?){}
    open fun onActivityDestroyed(activity: Activity?){}

}
