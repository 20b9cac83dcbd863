/*
 * Body updating delivery contact, address, city and township ids and a remark.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class UpdateDeliveryInfoReq(
    var name: String = "",
    var phoNo: String = "",
    var address: String = "",
    var cityId: Int = 0,
    var townshipId: Int = 0,
    var remark: String = ""
)
