package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A landing category block. The list defaults to an ArrayList because the home screen casts it
 * to one.
 */
data class MainCategory(
    var id: Int = 0,
    var name: String = "",
    var url: String? = "",
    var productListBuyers: List<ProductListItem> = arrayListOf()
)
