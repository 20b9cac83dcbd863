/*
 * Binds the reward-cart screen's layout. inflate builds the tree from the resource and gives it to
 * bind, which casts the root to LinearLayout and fetches seventeen child views by id. Callers get
 * the declared types, not ones implied by the id prefixes: etDeliveryFee is a TextView, rdCod a
 * CheckBox and dividerChoosePService a plain View.
 */
package com.jalroza.queenofdreamerbuyer.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R

/** View binding of fragment_reward_cart, written as the view-binding generator would. */
class FragmentRewardCartBinding private constructor(
    val root: LinearLayout,
    val btnRedeemPoint: Button,
    val dividerChoosePService: View,
    val etDeliveryDuration: TextView,
    val etDeliveryFee: TextView,
    val etNetAmount: TextView,
    val etRemarkSC: EditText,
    val icEditAddressSC: ImageView,
    val icEditDeliveryDate: ImageView,
    val iconBack: ImageView,
    val rdCod: CheckBox,
    val rvGetRewardItemList: RecyclerView,
    val rvPaymentType: RecyclerView,
    val tvChoosePaymentService: TextView,
    val tvDeliveryAddressSC: TextView,
    val tvDeliveryDate: TextView,
    val tvOrRewcart: TextView,
    val tvPhoneNumSC: TextView
) {
    companion object {
        /**
         * Inflates with no parent, so the layout attributes of the XML root are dropped.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRewardCartBinding = inflate(inflater, null, false)

        /**
         * Always inflates detached and attaches by hand. With a null parent the safe call adds
         * nothing, and the root is still bound.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRewardCartBinding {
            val root = inflater.inflate(R.layout.fragment_reward_cart, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The arguments are positional, and each findViewById infers its view type from the
         * matching constructor slot. A new view's lookup must go in at the same position as its
         * parameter.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentRewardCartBinding = FragmentRewardCartBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.btnRedeemPoint),
            rootView.findViewById(R.id.dividerChoosePService),
            rootView.findViewById(R.id.etDeliveryDuration),
            rootView.findViewById(R.id.etDeliveryFee),
            rootView.findViewById(R.id.etNetAmount),
            rootView.findViewById(R.id.etRemarkSC),
            rootView.findViewById(R.id.icEditAddressSC),
            rootView.findViewById(R.id.icEditDeliveryDate),
            rootView.findViewById(R.id.iconBack),
            rootView.findViewById(R.id.rdCod),
            rootView.findViewById(R.id.rvGetRewardItemList),
            rootView.findViewById(R.id.rvPaymentType),
            rootView.findViewById(R.id.tvChoosePaymentService),
            rootView.findViewById(R.id.tvDeliveryAddressSC),
            rootView.findViewById(R.id.tvDeliveryDate),
            rootView.findViewById(R.id.tvOrRewcart),
            rootView.findViewById(R.id.tvPhoneNumSC)
        )
    }
}
