/*
 * Mutable delivery details, covering recipient name and phone, address, city and township ids and
 * names, date, remark and a nested DeliveryService.
 */
package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Each instance gets its own new DeliveryService as the default, so instances never share one.
 */
data class DeliveryInfo(
    var address: String = "",
    var cityId: Int = 0,
    var cityName: String = "",
    var deliveryDate: String = "",
    var deliveryService: DeliveryService = DeliveryService(),
    var name: String = "",
    var phNo: String = "",
    var remark: String = "",
    var townshipId: Int = 0,
    var townshipName: String = ""
)
