/*
 * Binds the bank-payment screen's layout. inflate builds the view tree from the layout resource
 * and hands it to bind. bind casts the root to LinearLayout and looks up each child by id, in the
 * order the private constructor takes them.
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
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R

/**
 * The view binding of R.layout.fragment_bank_payment, as the build's view binding would generate
 * it: one property per view id.
 */
class FragmentBankPaymentBinding private constructor(
    val root: LinearLayout,
    val btnBack: ImageView,
    val btnPay: Button,
    val etAccountNo: EditText,
    val ivPaymentReceipt: ImageView,
    val rvBankList: RecyclerView,
    val tvBankAccountName: TextView,
    val tvBankAccountNumberHolder: TextView,
    val tvBankTypeHolder: TextView,
    val tvPaymentHeader: TextView,
    val tvTotal: TextView
) {
    companion object {
        /**
         * Inflates against parent with attachToParent false, so the root gets the parent's layout
         * params, then adds it to the parent itself. attachToParent true with a null parent throws
         * NullPointerException at parent!!.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBankPaymentBinding {
            val root = inflater.inflate(R.layout.fragment_bank_payment, parent, false)
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentBankPaymentBinding = FragmentBankPaymentBinding(
            rootView as LinearLayout,
            rootView.required(R.id.btnBack),
            rootView.required(R.id.btnPay),
            rootView.required(R.id.etAccountNo),
            rootView.required(R.id.ivPaymentReceipt),
            rootView.required(R.id.rvBankList),
            rootView.required(R.id.tvBankAccountName),
            rootView.required(R.id.tvBankAccountNumberHolder),
            rootView.required(R.id.tvBankTypeHolder),
            rootView.required(R.id.tvPaymentHeader),
            rootView.required(R.id.tvTotal)
        )

        /**
         * Throws NullPointerException with the id's full resource name instead of returning null,
         * for example for a layout without btnPay.
         */
        private fun <T : View> View.required(id: Int): T =
            findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }
}
