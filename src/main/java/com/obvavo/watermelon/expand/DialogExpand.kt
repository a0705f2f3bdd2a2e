/*
 * Shows or dismisses a Dialog only while the Activity behind its context is not destroyed, and
 * finds that Activity by unwrapping ContextWrapper layers. The JvmName functions give Java callers
 * the same checks.
 */
package com.obvavo.watermelon.expand

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment

/**
 * 宿主可用时显示 Dialog
 */
fun Dialog.showAllowingStateLoss() {
  // Returns without showing when the Activity under the dialog's (themed) context is destroyed.
  if (this.context.hostActivity()?.isDestroyed == true) {
    return
  }
  if (this.context is Fragment) {
    if ((this.context as Fragment).isDetached) {
      return
    }
    if ((this.context as Fragment).isHidden) {
      return
    }
  }
  this.show()
}

/**
 * 宿主可用时隐藏 Dialog
 */
fun Dialog.dismissAllowingStateLoss() {
  // The same destroyed-host check runs before dismissing.
  if (this.context.hostActivity()?.isDestroyed == true) {
    return
  }
  if (this.context is Fragment) {
    if ((this.context as Fragment).isDetached) {
      return
    }
    if ((this.context as Fragment).isHidden) {
      return
    }
  }
  this.dismiss()
}

/**
 * Recurses through baseContext until it reaches an Activity. It returns null when it reaches a
 * context that is not a ContextWrapper.
 */
private fun Context.hostActivity(): Activity? =
  this as? Activity ?: (this as? ContextWrapper)?.baseContext?.hostActivity()

/**
 * The extension compiles to showAllowingStateLoss(Dialog), so a distinct JVM name is needed to
 * avoid a clash.
 */
@JvmName("showDialogAllowingStateLoss")
fun showAllowingStateLoss(dialog: Dialog) = dialog.showAllowingStateLoss()

@JvmName("dismissDialogAllowingStateLoss")
fun dismissAllowingStateLoss(dialog: Dialog) = dialog.dismissAllowingStateLoss()
