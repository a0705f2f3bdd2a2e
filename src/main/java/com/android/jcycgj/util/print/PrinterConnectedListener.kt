/*
 * Wraps a printer-connection callback so that a false result also offers the user a dialog to
 * connect a printer. The wrapped listener is told the current state right away, whether or not the
 * dialog appears. If the user chooses to connect and the Bluetooth screen returns RESULT_OK, the
 * listener is called a second time with true after a 500 ms delay.
 */
package com.android.jcycgj.util.print

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.obvavo.watermelon.rx.RequestUtils

class PrinterConnectedListener(
    private val context: Context,
    private val listener: (Boolean) -> Unit
): (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        if (!isConnected) {
            DialogUtils.createTwoBtnDialog(
                context, context.getString(R.string.tips),
                context.getString(R.string.print_unconnected),
                context.getString(R.string.connect), context.getString(R.string.cancel),
                listener = object : OnDialogListener {
                    override fun onSure() {
                        // The cast needs the given context to be an AppCompatActivity; the
                        // Bluetooth screen is started for a result with isAutoFinished set to
                        // true.
                        RequestUtils.create(context as AppCompatActivity)
                            .setClass(BluetoothActivity::class.java)
                            .putExtra("isAutoFinished", true)
                            .startForResult { resultCode, _ ->
                                if (resultCode == Activity.RESULT_OK) {
                                    // Only a RESULT_OK return reaches here, and the listener hears
                                    // true half a second later.
                                    RxUtils.delay(null, 500L) {
                                        listener.invoke(true)
                                    }
                                }
                            }
                    }

                    override fun onCancel() {
                    }
                }
            )
        }
        // Runs for both states, so with no printer the listener gets false now while the dialog is
        // still open, and may get true later.
        listener.invoke(isConnected)
    }
}
