/*
 * Handles the result of the print-settings screen. On an OK result with data, it applies the
 * returned copy count to every product and sets prices according to the dialog mode and the
 * returned flags, then starts printing. The print_number, show_price_edit and print_price extras
 * drive each step.
 */
package com.android.jcycgj.util.print

import android.app.Activity
import android.content.Intent

class PriceModifyResultHandler(
    private val utils: PrintUtils,
    private val showPriceEditDialog: String,
    private val price: String,
    private val textChanges: String,
    private val onPrintStart: (() -> Unit)?
) : Function2<Int, Intent?, Unit> {
    override fun invoke(resultCode: Int, data: Intent?) {
        // A cancelled result or missing data does nothing, and no print starts.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Missing print_number defaults to 1 copy. Every product gets the same count,
            // overriding any per-product value.
            utils.printCount = data.getIntExtra("print_number", 1)
            utils.productList.forEach {
                it.printCount = utils.printCount
            }
            // Missing flags default to "N" and an empty price.
            val showPriceEdit = data.getStringExtra("show_price_edit") ?: "N"
            val printPrice = data.getStringExtra("print_price") ?: ""
            if (showPriceEditDialog == "N") {
                // With "Y" every product gets the entered price, and the label shows it; otherwise
                // every product keeps its own price.
                if (showPriceEdit == "Y") {
                    utils.productList.forEach {
                        utils.setElementValue("print_price", printPrice, it)
                        it.usePrintFields = "Y"
                    }
                }
                utils.isModifyPrice = true
            } else {
                // In "Y" mode, an unchecked edit flag restores the price passed to this handler.
                // Otherwise the entered price is used, without setting usePrintFields.
                if (showPriceEditDialog == "Y") {
                    if (showPriceEdit == "N") {
                        utils.productList.forEach {
                            utils.setElementValue("print_price", price, it)
                        }
                    } else {
                        utils.productList.forEach {
                            utils.setElementValue("print_price", printPrice, it)
                        }
                    }
                }
                // Any showPriceEditDialog value other than "N" reaches here.
                if (textChanges == "Y") {
                    utils.modifiedPrice()
                }
            }
            // Printing starts only after the prices above are applied, and onPrintStart is
            // optional.
            utils.startPrint {
                if (onPrintStart != null) {
                    onPrintStart.invoke()
                }
            }
        }
    }
}
