/*
 * Category grid. Each row loads the category image into ivCategory with Glide, with a loading
 * animation until it arrives, and sets the name. ViewHolder keeps no view references, so both
 * views are looked up again on every bind.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.Category

/** The all-category grid; a tap reports the category's id and name. */
class MainCategoryListAdapter(private val categories: ArrayList<Category>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<MainCategoryListAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onCategoryItemClick(position: Int, categoryID: Int, name: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_main_category_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        Glide.with(holder.itemView).load(category.url).placeholder(R.drawable.loading_animation)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivCategory))
        holder.itemView.findViewById<TextView>(R.id.tvCategoryName).text = category.name
        /**
         * The listener is replaced on each bind and captures this category, so a recycled row
         * reports the id and name it shows now; the position is read at tap time.
         */
        holder.itemView.setOnClickListener {
            listener.onCategoryItemClick(holder.adapterPosition, category.id, category.name)
        }
    }

    override fun getItemCount() = categories.size
}
