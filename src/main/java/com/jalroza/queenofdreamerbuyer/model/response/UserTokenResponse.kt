/*
 * A token paired with its user; both default to empty values.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class UserTokenResponse(
    var token: String = "",
    var user: UserResponse = UserResponse()
)
