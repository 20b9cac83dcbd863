/*
 * Shows the banks to pay into as a RecyclerView list, each row an item_bank layout with a
 * Glide-loaded logo and the bank name. The selected bank is decided only by comparing each bank's
 * id with selectedBankId, which is fixed when the adapter is built. A tap does not change the
 * adapter. It only reports the bank and its position through ItemClickListener, and each holder
 * registers itself as its row's click listener.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse

/**
 * The banks to pay into. The bank whose id is selectedBankId shows its selected logo (selectUrl),
 * the others their plain logo (url). The screens rebuild the adapter to move the selection.
 */
class BankListAdapter(
    private val bankList: List<BankResponse>,
    private val selectedBankId: Int,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<BankListAdapter.ViewHolder>() {

    /**
     * Implemented by the screen. It receives the tapped BankResponse and its adapter position in
     * bankList.
     */
    interface ItemClickListener {
        fun onBankClick(bank: BankResponse, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bank, parent, false))

    override fun getItemCount(): Int = bankList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(bankList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        fun bind(bank: BankResponse) {
            // For example, with selectedBankId 3 only the bank with id 3 marks its row selected,
            // so state-list drawables on the row follow it, and loads selectUrl; every other bank
            // loads url.
            val isSelected = bank.id == selectedBankId
            itemView.isSelected = isSelected
            Glide.with(itemView.context)
                .load(if (isSelected) bank.selectUrl else bank.url)
                .into(itemView.findViewById<ImageView>(R.id.ivBank))
            itemView.findViewById<TextView>(R.id.tvBankName).text = bank.name
        }

        /**
         * adapterPosition is read when the tap happens, so a recycled holder reports the bank it
         * shows now rather than the one it was first bound to.
         */
        override fun onClick(v: View?) {
            itemClickListener.onBankClick(bankList[adapterPosition], adapterPosition)
        }
    }
}
