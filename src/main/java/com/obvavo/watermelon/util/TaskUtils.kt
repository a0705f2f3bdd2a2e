package com.obvavo.watermelon.util

import android.app.Activity

/**
 * The activities created and not yet destroyed, in creation order.
 */
private val mTasks = mutableListOf<Activity>()

fun addTask(activity: Activity) {
    mTasks.add(activity)
}

fun removeTask(activity: Activity) {
    mTasks.remove(activity)
}
