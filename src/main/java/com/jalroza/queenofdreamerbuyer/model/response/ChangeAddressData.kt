package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Request body, although it lives in the response package.
 */
data class ChangeAddressData(
    var userId: Int = 0,
    var address: String = ""
)
