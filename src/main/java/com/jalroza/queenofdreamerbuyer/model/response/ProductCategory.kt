/*
 * A category linked to a product, flagged when it is main.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class ProductCategory(
    var isMainCategory: Boolean = false,
    var productCategoryId: Int = 0,
    var productCategoryName: String = "",
    var url: String = ""
)
