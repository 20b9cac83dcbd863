/*
 * Holds one item's order count, prices and promotion percent; originalPrice is an Int,
 * promotePrice a Double.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class PopularItems(
    val orderCount: Int,
    val name: String,
    val originalPrice: Int,
    val id: Int,
    val promotePercent: Int,
    val promotePrice: Double,
    val url: String
)
