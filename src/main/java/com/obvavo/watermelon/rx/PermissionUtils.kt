/*
 * Asks for runtime permissions through a retained RxFragment and reports per-permission or
 * combined results to a lambda.
 */
package com.obvavo.watermelon.rx

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permission requests through RxFragment: PermissionUtils.create(activity).request(...).
 */
class PermissionUtils private constructor(private val mActivity: FragmentActivity) {

    /**
     * Calls back once with one PermissionModule per permission, in the order asked. Permissions
     * already granted are not asked again.
     */
    fun requestEach(vararg permissions: String, callback: (List<PermissionModule>) -> Unit) {
        // Only permissions not yet granted are asked for. With nothing missing, the callback runs
        // at once, with every entry granted and no rationale.
        val missing = permissions.filter { !isGranted(mActivity, it) }
        if (missing.isEmpty()) {
            callback(permissions.map { PermissionModule(it, true, false) })
            return
        }
        RxFragment.getFragment(mActivity).requestPermissions(missing.toTypedArray()) { asked, results ->
            callback(permissions.map { permission ->
                val index = asked.indexOf(permission)
                // Answers are matched by name, since only the missing subset was asked. For
                // example, asking for CAMERA and LOCATION with CAMERA already granted sends just
                // LOCATION, so CAMERA gets index -1 and is re-checked. An empty result array, as
                // after an interrupted request, falls back the same way.
                val granted = if (index >= 0 && index < results.size) {
                    results[index] == PackageManager.PERMISSION_GRANTED
                } else {
                    isGranted(mActivity, permission)
                }
                // The rationale flag is only queried for a denied permission.
                PermissionModule(permission, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission))
            })
        }
    }

    /**
     * Calls back once with true only if every permission is granted.
     */
    fun request(vararg permissions: String, callback: (granted: Boolean) -> Unit) {
        requestEach(*permissions) { modules -> callback(modules.all { it.granted }) }
    }

    companion object {
        fun create(activity: FragmentActivity): PermissionUtils = PermissionUtils(activity)

        fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * An empty array gives true.
         */
        fun isGrantedPermissions(context: Context, permissions: Array<String>): Boolean =
            permissions.all { isGranted(context, it) }
    }
}
