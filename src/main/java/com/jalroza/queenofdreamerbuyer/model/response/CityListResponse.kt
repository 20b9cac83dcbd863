/*
 * Wraps a list of City records, which is empty when none is given.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class CityListResponse(
    val cityList: List<City> = arrayListOf()
)
