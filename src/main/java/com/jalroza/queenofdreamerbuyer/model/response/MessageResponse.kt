/*
 * A reply carrying only a message text, empty by default.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class MessageResponse(
    var message: String = ""
)
