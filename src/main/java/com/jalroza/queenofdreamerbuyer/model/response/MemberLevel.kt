package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A level and the points that fill it.
 */
data class MemberLevel(
    var name: String = "",
    var maxPoint: Int = 0
)
