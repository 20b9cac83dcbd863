/*
 * Body setting the delivery day and its time window as text.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class UpdateDeliveryDateTimeReq(
    var deliveryDate: String = "",
    var fromTime: String = "",
    var toTime: String = ""
)
