package com.jalroza.queenofdreamerbuyer.model.response

/**
 * An entry of the main-category list.
 */
data class CategoryItem(
    var id: Int = 0,
    var name: String = "",
    var url: String = ""
)
