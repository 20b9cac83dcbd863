package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A member's level name, point total and the date the points expire.
 */
data class MPResponse(
    var memberLevel: String = "",
    var totalPoint: Int = 0,
    var expiredDate: String = ""
)
