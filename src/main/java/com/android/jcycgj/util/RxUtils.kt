/*
 * Wraps two RxJava patterns for UI code: throttled click handling on a View and a delayed callback
 * on the main thread. Each subscription is added to the optional CompositeDisposable so the caller
 * can dispose it; with null, the subscription is not tracked anywhere.
 */
package com.android.jcycgj.util

import android.view.View

import com.jakewharton.rxbinding3.view.clicks
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

/**
 * <pre>
 *     desc   :rx工具类
 * <pre/>
 */
object RxUtils {

    /**
     * 使用rxbinding的节流方法，默认时间间隔延迟1秒
     */
    fun viewThrottleClicks(
        view: View, compositeDisposable: CompositeDisposable? = null,
        interval: Long = 1000L, subscribe: () -> Unit
    ) {
        // throttleFirst passes the first click and drops any further clicks within the interval:
        // with 1000 ms, taps at 0, 400 and 1200 ms fire at 0 and 1200.
        view.clicks()
            .throttleFirst(interval, TimeUnit.MILLISECONDS)
            .subscribe({ subscribe() })?.run {
                compositeDisposable?.add(this)
            }
    }

    /**
     * 延迟一段时间操作
     */
    fun delay(
        compositeDisposable: CompositeDisposable? = null,
        milliDuration: Long = 1000L, subscribe: () -> Unit
    ) {
        // The empty string is only a trigger; delay emits it on the computation scheduler, so
        // observeOn moves the callback to the main thread, and any error goes to CrashReport
        // instead of crashing.
        Single.just("").delay(milliDuration, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscribe() },{
                CrashReport.postCatchedException(it)
            })?.run {
                compositeDisposable?.add(this)
            }
    }
}
