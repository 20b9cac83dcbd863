/*
 * A category's id, name and url, defaulting to zero and empty.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class Category(
    var id: Int = 0,
    var name: String = "",
    var url: String = ""
)
