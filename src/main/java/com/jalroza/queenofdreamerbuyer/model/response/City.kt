/*
 * Mutable city record whose fields all default to zero or to empty strings.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class City(
    var createdBy: Int = 0,
    var createdDate: String = "",
    var id: Int = 0,
    var name: String = "",
    var remark: String = ""
)
