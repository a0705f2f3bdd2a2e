/*
 * Kotlin extensions that start an Activity from its reified type, return the Intent from putExtra,
 * and inflate a layout into a view with no parent.
 */
package com.obvavo.watermelon.expand

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * 启动一个 Activity
 *
 * 使用:
 * startActivity<Activity>
 */
inline fun <reified T : Any> Context.startActivity(block: (Intent) -> Unit = {}) {
  // The reified T becomes the target class at the call site. block runs before startActivity, so
  // extras the caller adds are included.
  val intent = Intent(this, T::class.java)
  block(intent)
  this.startActivity(intent)
}

/**
 * 启动一个 Activity
 *
 * 使用:
 * startActivity<Activity>
 *
 * 使用:
 * mContext.startActivity<Activity>
 */
inline fun <reified T : Any> Activity.startActivity(block: (Intent) -> Unit = {}) {
  // For Activity receivers, Kotlin picks this overload over the Context one because it is more
  // specific.
  val intent = Intent(this, T::class.java)
  block(intent)
  this.startActivity(intent)
}

/**
 * 启动一个 Activity
 *
 * 使用:
 * startActivity<Activity>
 *
 * 使用:
 * mContext.startActivity<Activity>
 */
inline fun <reified T : Any> Fragment.startActivity(block: (Intent) -> Unit = {}) {
  // The Fragment's context is used to build the Intent, and the start goes through the Fragment's
  // own startActivity.
  val intent = Intent(this.context, T::class.java)
  block(intent)
  this.startActivity(intent)
}

/**
 * 为 Intent 添加数据
 */
fun Intent.putExtra(key: String, value: String): Intent {
  // Members take precedence over extensions, so this calls Intent's own putExtra and does not
  // recurse.
  this.putExtra(key, value)
  return this
}

fun Intent.putExtra(key: String, value: Int): Intent {
  this.putExtra(key, value)
  return this
}

/**
 *  通过布局 id 获取一个 view
 */
fun Activity.getViewById(@LayoutRes layoutId: Int): View = this.layoutInflater.inflate(layoutId, null, false)

/**
 * With a null root and attachToRoot set to false, the view comes back unattached.
 */
fun Fragment.getViewById(@LayoutRes layoutId: Int): View = this.layoutInflater.inflate(layoutId, null, false)

fun Context.getViewById(@LayoutRes layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null, false)
