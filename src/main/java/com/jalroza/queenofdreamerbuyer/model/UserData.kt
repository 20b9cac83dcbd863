package com.jalroza.queenofdreamerbuyer.model

/**
 * Login body: phone number and password.
 */
data class UserData(
    var phoneNo: String = "",
    var password: String = ""
)
