/*
 * Builds each row as a bare TextView in code, with no layout file, and sets its text to the
 * category's productCategoryName.
 */
package com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.model.response.ProductCategory

/**
 * A product's categories by name. ProductDetailFragment declares one (categoryAdapter) but never
 * builds it.
 */
class RVProductCategoryListAdapter(val categoryList: List<ProductCategory>) :
    RecyclerView.Adapter<RVProductCategoryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(TextView(parent.context))

    override fun getItemCount(): Int = categoryList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = categoryList[position].productCategoryName
    }

    /**
     * The TextView is both the row's root view and its only field, so binding sets its text
     * directly.
     */
    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
