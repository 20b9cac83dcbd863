/*
 * Keeps a from and to time as strings, both defaulting to empty.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class DeliverySerivceTime(
    val fromTime: String = "",
    val toTime: String = ""
)
