/*
 * Stateless dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.DialogInterface

object ClearAllDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
