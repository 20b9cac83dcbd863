/*
 * Stateless button handler that dismisses its dialog, shared as one object instance.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.DialogInterface

object DialogDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
