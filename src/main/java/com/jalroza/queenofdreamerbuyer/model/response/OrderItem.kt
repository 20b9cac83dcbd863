/*
 * Holds one ordered product line; originalPrice is an Int, while promotePrice and rewardPercent
 * are Doubles.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class OrderItem(
    val id: Int,
    val name: String,
    val originalPrice: Int,
    val promotePercent: Int,
    val promotePrice: Double,
    val qty: Int,
    val skuId: Int,
    val skuValue: String,
    val url: String,
    val rewardPercent: Double
)
