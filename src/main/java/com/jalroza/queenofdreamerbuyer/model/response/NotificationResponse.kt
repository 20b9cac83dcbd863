/*
 * One notification: id, title, message and creation date as text.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class NotificationResponse(
    var id: Int = 0,
    var title: String = "",
    var message: String = "",
    var createdDate: String = ""
)
