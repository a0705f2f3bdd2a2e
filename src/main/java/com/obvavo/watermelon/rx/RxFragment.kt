package com.obvavo.watermelon.rx

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without a view, added once per activity, that starts activities for a result and
 * requests permissions, and hands each result to the listener registered for its request code.
 */
class RxFragment : Fragment() {
    private val mResultListeners = HashMap<Int, (code: Int, data: Intent?) -> Unit>()
    private val mPermissionListeners = HashMap<Int, (permissions: Array<String>, grantResults: IntArray) -> Unit>()
    private var mNextPermissionCode = 1

    init {
        retainInstance = true
    }

    @Suppress("DEPRECATION")
    fun requestIntent(code: Int, intent: Intent, listener: (code: Int, data: Intent?) -> Unit) {
        mResultListeners[code] = listener
        startActivityForResult(intent, code)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The listener gets the screen's data as it came: null when the screen set none.
        mResultListeners.remove(requestCode)?.invoke(resultCode, data)
    }

    @Suppress("DEPRECATION")
    fun requestPermissions(
        permissions: Array<String>,
        listener: (permissions: Array<String>, grantResults: IntArray) -> Unit
    ) {
        val code = mNextPermissionCode++
        mPermissionListeners[code] = listener
        requestPermissions(permissions, code)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionListeners.remove(requestCode)?.invoke(permissions, grantResults)
    }

    companion object {
        private const val TAG = "com.obvavo.watermelon.rx.RxFragment"

        fun getFragment(mContext: FragmentActivity): RxFragment {
            val manager = mContext.supportFragmentManager
            (manager.findFragmentByTag(TAG) as? RxFragment)?.let { return it }
            val fragment = RxFragment()
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
