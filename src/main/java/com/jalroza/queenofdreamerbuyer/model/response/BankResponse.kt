/*
 * Immutable record of five non-null strings and an Int id, each required.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class BankResponse(
    val accountNo: String,
    val holderName: String,
    val id: Int,
    val name: String,
    val selectUrl: String,
    val url: String
)
