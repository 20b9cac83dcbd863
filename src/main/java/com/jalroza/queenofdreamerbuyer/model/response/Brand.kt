/*
 * Immutable record of an Int id and three non-null strings, all required.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class Brand(
    val id: Int,
    val logoUrl: String,
    val name: String,
    val url: String
)
