/*
 * The account's id, name, phone, address and url.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class MyAccountResponse(
    var id: Int = 0,
    var name: String = "",
    var phoneNo: String = "",
    var address: String = "",
    var url: String = ""
)
