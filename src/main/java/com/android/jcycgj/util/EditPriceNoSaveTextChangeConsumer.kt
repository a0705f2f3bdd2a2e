package com.android.jcycgj.util

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Button listeners share textChanges and read its element at click time. A null event throws.
 */
internal class EditPriceNoSaveTextChangeConsumer(private val textChanges: Ref.ObjectRef<String>,
                                  private val textContent: String) : Consumer<TextViewAfterTextChangeEvent> {
    override fun accept(t: TextViewAfterTextChangeEvent?) {
        // "N" while the text still equals the original content, "Y" once it differs
        textChanges.element =
            if (textContent == t!!.editable.toString()) "N" else "Y"
    }
}
