package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The days a delivery can be booked on, and the time slots offered on each.
 */
data class DeliverySlotResponseData(
    var deliveryDates: List<String> = listOf(),
    var deliveryTimes: List<DeliverySerivceTime> = listOf()
)
