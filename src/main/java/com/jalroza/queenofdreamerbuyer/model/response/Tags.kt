package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A tag's id and name, zero and empty by default.
 */
data class Tags(
    var id: Int = 0,
    var name: String = ""
)
