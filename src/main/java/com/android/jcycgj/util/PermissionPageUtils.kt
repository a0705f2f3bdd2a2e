/*
 * Builds a package URI from the context's package name to target this app's details settings.
 */
package com.android.jcycgj.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 跳转到本应用的权限设置页（应用详情页），打不开时跳到系统设置
 */
class PermissionPageUtils(private val context: Context) {

    fun jumpPermissionPage() {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the fallback start
        // sits outside the try.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
