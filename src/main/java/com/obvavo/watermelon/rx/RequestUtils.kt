/*
 * Builds an Android Intent through chained calls and then starts it for a result through a helper
 * fragment attached to the activity. The class is itself an Intent, so each setter override calls
 * the Intent version and returns this same object typed as RequestUtils. A chain therefore stays
 * typed all the way to startForResult, for example create(activity).setClass<Foo>().putExtra("id",
 * 5).startForResult { code, data -> }. The activity and request code are fixed at creation, and
 * the fragment is looked up only when the request is started.
 */
package com.obvavo.watermelon.rx

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity

/**
 * The constructor is private, so the companion create function is the only way to get an instance.
 * Because the class extends Intent, the object passed to the fragment is the same one the chained
 * setters filled in.
 */
class RequestUtils private constructor(val mContext: AppCompatActivity, private val mCode: Int) :
    Intent() {
    /**
     * The lookup is lazy, so RxFragment.getFragment runs only on the first startForResult call. A
     * builder that is filled in but never started never touches the activity's fragments.
     */
    private val mFragment: RxFragment by lazy { RxFragment.getFragment(mContext) }

    /**
     * Supplies the stored activity as the package context and routes through the overridden
     * two-argument setClass, so the chain keeps the RequestUtils type.
     */
    fun setClass(tCLass: Class<*>): RequestUtils = apply { setClass(mContext, tCLass) }


    /**
     * This is a public inline function, and Kotlin lets such a function reach only public members.
     * That is why mContext must stay public for the reified T::class.java call to compile.
     */
    inline fun <reified T> setClass(): RequestUtils = apply { setClass(mContext, T::class.java) }

    /**
     * Kotlin allows an override to narrow the return type from Intent to RequestUtils. The body
     * calls the Intent version for its side effect, and apply returns this.
     */
    override fun setClass(packageContext: Context, cls: Class<*>): RequestUtils =
        apply { super.setClass(packageContext, cls) }

    override fun setType(type: String?): RequestUtils = apply { super.setType(type) }

    override fun setData(data: Uri?): RequestUtils = apply { super.setData(data) }

    override fun setComponent(component: ComponentName?): RequestUtils =
        apply { super.setComponent(component) }

    override fun setClassName(packageContext: Context, className: String): RequestUtils =
        apply { super.setClassName(packageContext, className) }

    override fun setClassName(packageName: String, className: String): RequestUtils =
        apply { super.setClassName(packageName, className) }

    /**
     * Intent.setFlags replaces the whole flag set rather than adding to it, so a later call
     * discards flags set by an earlier one.
     */
    override fun setFlags(flags: Int): RequestUtils = apply { super.setFlags(flags) }

    override fun putStringArrayListExtra(
        name: String?,
        value: java.util.ArrayList<String>?
    ): RequestUtils =
        apply { super.putStringArrayListExtra(name, value) }

    override fun setDataAndNormalize(data: Uri): RequestUtils =
        apply { super.setDataAndNormalize(data) }

    override fun setDataAndType(data: Uri?, type: String?): RequestUtils =
        apply { super.setDataAndType(data, type) }

    override fun setPackage(packageName: String?): RequestUtils =
        apply { super.setPackage(packageName) }

    override fun putIntegerArrayListExtra(
        name: String?,
        value: java.util.ArrayList<Int>?
    ): RequestUtils =
        apply { super.putIntegerArrayListExtra(name, value) }

    /**
     * This copies the extras of src into this intent.
     */
    override fun putExtras(src: Intent): RequestUtils = apply { super.putExtras(src) }

    override fun putExtras(extras: Bundle): RequestUtils = apply { super.putExtras(extras) }

    override fun setAction(action: String?): RequestUtils = apply { super.setAction(action) }

    override fun addCategory(category: String?): RequestUtils =
        apply { super.addCategory(category) }

    override fun putCharSequenceArrayListExtra(
        name: String?,
        value: java.util.ArrayList<CharSequence>?
    ): RequestUtils =
        apply { super.putCharSequenceArrayListExtra(name, value) }

    override fun setTypeAndNormalize(type: String?): RequestUtils =
        apply { super.setTypeAndNormalize(type) }

    override fun setDataAndTypeAndNormalize(data: Uri, type: String?): RequestUtils =
        apply { super.setDataAndTypeAndNormalize(data, type) }

    override fun putParcelableArrayListExtra(
        name: String?,
        value: java.util.ArrayList<out Parcelable>?
    ): RequestUtils =
        apply { super.putParcelableArrayListExtra(name, value) }

    /**
     * Overload resolution follows the static type of the value. Passing 5 picks the Int overload,
     * and passing "a" picks the String? overload. Each overload stores the value under name with
     * the matching Intent overload and keeps the chain typed.
     */
    override fun putExtra(name: String?, value: Boolean): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Byte): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Char): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Short): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Int): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Long): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Float): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Double): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: String?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: CharSequence?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Parcelable?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Array<out Parcelable>?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: java.io.Serializable?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: BooleanArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: ByteArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: ShortArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: CharArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: IntArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: LongArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: FloatArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: DoubleArray?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Array<String>?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Array<CharSequence>?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun putExtra(name: String?, value: Bundle?): RequestUtils =
        apply { super.putExtra(name, value) }

    override fun cloneFilter(): RequestUtils = apply { super.cloneFilter() }

    override fun getSelector(): RequestUtils = apply { super.getSelector() }

    /**
     * Hands the stored request code, this intent and the listener to the fragment's requestIntent.
     * Any setters must therefore be called before this, since the intent object passed is the one
     * being built.
     */
    fun startForResult(listener: (code: Int, data: Intent?) -> Unit) {
        mFragment.requestIntent(mCode, this, listener)
    }

    companion object {
        /**
         * When no code is given, the request code defaults to 34.
         */
        fun create(context: AppCompatActivity, code: Int = 34): RequestUtils {
            return RequestUtils(context, code)
        }
    }
}
