/*
 * A delivery service's id and name, zero and empty by default.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class DeliveryService(
    var id: Int = 0,
    var name: String = ""
)
