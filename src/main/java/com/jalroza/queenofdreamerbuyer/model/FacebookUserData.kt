/*
 * Facebook account id, name and email, each defaulting to empty.
 */
package com.jalroza.queenofdreamerbuyer.model

data class FacebookUserData(
    var facebookId: String = "",
    var name: String = "",
    var email: String = ""
)
