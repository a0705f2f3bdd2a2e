/*
 * Marks classes or functions for the trigger aspect to intercept; binary retention keeps it in
 * class files for weaving.
 */
package com.android.jcycgj.util.trigger.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS,AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class ActionEnter
