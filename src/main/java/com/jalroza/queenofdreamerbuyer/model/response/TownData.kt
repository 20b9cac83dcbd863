package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The townships of one city.
 */
data class TownData(
    var townshipList: List<Township> = listOf()
) {
    data class Township(
        var id: Int = 0,
        var name: String = ""
    )
}
