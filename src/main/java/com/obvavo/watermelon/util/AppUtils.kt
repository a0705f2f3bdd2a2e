/*
 * Reads facts about the running app from the package manager, and the OS release from Build. Each
 * app-level function takes its Context from XUtils.context unless the caller passes one. The
 * package name always comes from getAppPackageName, so the lookups always describe the app that
 * owns the context.
 */
package com.obvavo.watermelon.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** 获取App的包名 */
fun getAppPackageName(context: Context = XUtils.context) = context.packageName

/** 检测服务是否在后台运行 serviceName 包名+类名 */
fun isServiceRuning(context: Context = XUtils.context, serviceName: String): Boolean {
    // Only the class name of each running service is compared, so serviceName must be the full
    // class name.
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val serviceList = activityManager.getRunningServices(Integer.MAX_VALUE)
    // Gives false when the list is null, empty or has no match.
    return serviceList?.firstOrNull { it.service.className == serviceName } != null
}

/** 获取App的名称 */
@Throws(PackageManager.NameNotFoundException::class)
fun getAppName(context: Context = XUtils.context): String {
    val packageManager = context.packageManager
    val applicationInfo = packageManager?.getApplicationInfo(getAppPackageName(context), 0)
    // If applicationInfo is null, toString on the null label gives the text "null" instead of
    // throwing.
    return applicationInfo?.loadLabel(packageManager).toString()
}

/** 获取App的版本号 */
@Throws(PackageManager.NameNotFoundException::class)
fun getAppVersionCode(context: Context = XUtils.context): Long {
    val packageInfo = context.packageManager?.getPackageInfo(getAppPackageName(context), 0)
    // On API 28 and above, longVersionCode holds the full 64-bit code. Older releases only have
    // the int versionCode, which is widened here. Both branches give 0 when there is no package
    // info.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo?.longVersionCode ?: 0
    } else {
        @Suppress("DEPRECATION")
        packageInfo?.versionCode?.toLong() ?: 0
    }
}

/** 获取App的版本名 */
fun getAppVersionName(context: Context = XUtils.context) = context.packageManager?.getPackageInfo(getAppPackageName(context), 0)?.versionName ?: ""

/** 获取系统版本名 */
fun getSystemVersion() = "Android ${Build.VERSION.RELEASE}"

/** 获取系统版本号 */
fun getSystemVersionCode() = Build.VERSION.RELEASE
