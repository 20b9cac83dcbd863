/*
 * Shows a plain spinner dialog over an Activity. showDialog builds the dialog the first time it
 * runs and then reuses that same instance. hideDialog only dismisses it, so a later show brings
 * back the same dialog.
 */
package com.jalroza.queenofdreamerbuyer.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * One non-cancelable progress dialog per screen; showing twice does not stack.
 */
class LoadingDialog(private val activity: Activity) {

    private var dialog: Dialog? = null

    fun showDialog() {
        // Once the activity is finishing, nothing is built or shown.
        if (activity.isFinishing) return
        val d = dialog ?: Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.also { dialog = it }
        // This isShowing check is what keeps repeated calls from stacking dialogs.
        if (!d.isShowing) d.show()
    }

    fun hideDialog() {
        val d = dialog ?: return
        if (d.isShowing) d.dismiss()
    }
}
