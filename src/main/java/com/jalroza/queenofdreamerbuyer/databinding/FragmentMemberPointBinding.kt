/*
 * Binds the member-point screen's layout. inflate builds the view tree from the resource and
 * passes it to bind, which casts the root to FrameLayout and fetches each child by id in
 * constructor order.
 */
package com.jalroza.queenofdreamerbuyer.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R

/** View binding of fragment_member_point, written as the view-binding generator would. */
class FragmentMemberPointBinding private constructor(
    val root: FrameLayout,
    val layoutReward: LinearLayout,
    val loadingLayout: FrameLayout,
    val rvRewardItemList: RecyclerView,
    val tvMPExpireDate: TextView,
    val tvMemberDescription: TextView,
    val tvMemberLevel: TextView,
    val tvTotalMemberPoint: TextView
) {
    companion object {
        /**
         * Inflates with no parent, so the layout attributes of the XML root are dropped.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMemberPointBinding = inflate(inflater, null, false)

        /**
         * With attachToParent true but parent null, the safe call skips adding, and the detached
         * root is still bound.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMemberPointBinding {
            val root = inflater.inflate(R.layout.fragment_member_point, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup is a plain findViewById. A root that is not a FrameLayout throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentMemberPointBinding = FragmentMemberPointBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.layoutReward),
            rootView.findViewById(R.id.loadingLayout),
            rootView.findViewById(R.id.rvRewardItemList),
            rootView.findViewById(R.id.tvMPExpireDate),
            rootView.findViewById(R.id.tvMemberDescription),
            rootView.findViewById(R.id.tvMemberLevel),
            rootView.findViewById(R.id.tvTotalMemberPoint)
        )
    }
}
