/*
 * Wraps a string callback as a function object that forwards each call.
 */
package com.android.jcycgj.util.print

class GenNextPageDataCallback(private val onPrintDataJson: (String) -> Unit) :
    (String) -> Unit {

    override fun invoke(it: String) {
        onPrintDataJson.invoke(it)
    }

}
