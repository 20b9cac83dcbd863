package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One main category, fetched by its id.
 */
data class CategoryData(
    var id: Int = 0,
    var name: String = "",
    var url: String = ""
)
