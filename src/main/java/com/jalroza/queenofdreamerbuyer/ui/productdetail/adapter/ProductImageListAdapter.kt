/*
 * Inflates row_product_image_view for each page and loads the URL at that position with Glide,
 * showing the loading animation until the image arrives. The list is public and read directly by
 * index.
 */
package com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R

/**
 * The product's images, one full-width page each (the fragment snaps them with a PagerSnapHelper).
 */
class ProductImageListAdapter(val imageList: ArrayList<String>) :
    RecyclerView.Adapter<ProductImageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product_image_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * An empty list gives no pages.
     */
    override fun getItemCount(): Int = imageList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide is bound to the item view's context, so loads follow that context's lifecycle.
        Glide.with(holder.itemView.context)
            .load(imageList[position])
            .placeholder(R.drawable.loading_animation)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgProductPD))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
