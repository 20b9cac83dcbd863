/*
 * A user's member level name and point total.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class MemberInfo(
    var userId: Int = 0,
    var memberLevel: String = "",
    var totalPoint: Int = 0
)
