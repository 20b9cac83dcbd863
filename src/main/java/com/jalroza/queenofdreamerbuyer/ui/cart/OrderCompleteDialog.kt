package com.jalroza.queenofdreamerbuyer.ui.cart

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.jalroza.queenofdreamerbuyer.R

/**
 * Shows dialog_for_order_complete over the fragment's screen. The order is placed, so OK and the
 * close icon leave the cart screens; the dialog cannot be cancelled back into the paid screen.
 */
internal fun showOrderCompleteDialog(fragment: Fragment) {
    val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_for_order_complete, null)
    val dialog = AlertDialog.Builder(fragment.requireContext()).setView(view).setCancelable(false).create()
    // 600 by 800 pixels, as the pay-again screens size the same dialog.
    val lp = WindowManager.LayoutParams()
    lp.copyFrom(dialog.window?.attributes)
    lp.width = 600
    lp.height = 800
    dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_margin)
    dialog.window?.attributes = lp
    dialog.show()
    view.findViewById<RelativeLayout>(R.id.tvOkDialogPaymentComplete).setOnClickListener {
        dialog.dismiss()
        fragment.requireActivity().finish()
    }
    view.findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
        dialog.dismiss()
        fragment.requireActivity().finish()
    }
}
