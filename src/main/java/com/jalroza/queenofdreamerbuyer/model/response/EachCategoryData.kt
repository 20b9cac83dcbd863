package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One page of a category's products.
 */
data class EachCategoryData(
    var id: Int = 0,
    var name: String = "",
    var productListBuyers: List<ProductListItem> = listOf()
)
