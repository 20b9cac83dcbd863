/*
 * Binds the payment screen's layout, including the Material phone field and its TextInputLayout.
 * inflate builds the view tree and hands it to bind. bind casts the root to LinearLayout and
 * resolves every id in the order of the private constructor.
 */
package com.jalroza.queenofdreamerbuyer.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalroza.queenofdreamerbuyer.R

/**
 * The view binding of R.layout.fragment_payment, as the build's view binding would generate it:
 * one property per view id.
 */
class FragmentPaymentBinding private constructor(
    val root: LinearLayout,
    val btnBack: ImageView,
    val btnPay: Button,
    val etPaymentPhone: TextInputEditText,
    val etPaymentRemark: EditText,
    val ivPaymentBrand: ImageView,
    val ivPaymentReceipt: ImageView,
    val paymentPhoneTIL: TextInputLayout,
    val tvAccountNumber: TextView,
    val tvPaymentAccountType: TextView,
    val tvPaymentHeader: TextView,
    val tvPhoneNumberLabel: TextView,
    val tvTotal: TextView
) {
    companion object {
        /**
         * Inflates without attaching, so the root takes the parent's layout params, then attaches
         * it itself. A null parent with attachToParent true fails at parent!! with
         * NullPointerException.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPaymentBinding {
            val root = inflater.inflate(R.layout.fragment_payment, parent, false)
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        /**
         * The arguments are positional, and required infers each view type from its slot. The id
         * order must therefore match the constructor's parameter order.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentPaymentBinding = FragmentPaymentBinding(
            rootView as LinearLayout,
            rootView.required(R.id.btnBack),
            rootView.required(R.id.btnPay),
            rootView.required(R.id.etPaymentPhone),
            rootView.required(R.id.etPaymentRemark),
            rootView.required(R.id.ivPaymentBrand),
            rootView.required(R.id.ivPaymentReceipt),
            rootView.required(R.id.paymentPhoneTIL),
            rootView.required(R.id.tvAccountNumber),
            rootView.required(R.id.tvPaymentAccountType),
            rootView.required(R.id.tvPaymentHeader),
            rootView.required(R.id.tvPhoneNumberLabel),
            rootView.required(R.id.tvTotal)
        )

        /**
         * Returns the view, or throws NullPointerException whose message carries the missing id's
         * resource name. A view of the wrong class at that id fails in bind with
         * ClassCastException.
         */
        private fun <T : View> View.required(id: Int): T =
            findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
