/*
 * Pairs a numeric id with a name; data-class equality compares both.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class PaymentStatus(
    val id: Int,
    val name: String
)
