/*
 * Carries one required city id, which has no default value.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class CityData(
    val cityId: Int
)
