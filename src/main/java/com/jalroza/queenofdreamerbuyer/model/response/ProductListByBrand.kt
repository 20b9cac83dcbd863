package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One page of a brand's products.
 */
data class ProductListByBrand(
    var productList: List<ProductListItem> = listOf()
)
