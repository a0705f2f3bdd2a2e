package com.android.jcycgj.util.trigger.annotation

/**
 * Marks a screen's entry (FeedbackActivity.init) for usage analytics; no aspect reads it, so it has no effect.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AppEnter
