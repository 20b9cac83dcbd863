/*
 * Pairs a status id with a name; both fields have defaults, so a no-argument constructor gives id
 * 0.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class OrderStatus(
    val id: Int = 0,
    val name: String = ""
)
