/*
 * Holds one point record with its amount, type id, creation date string and remark.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class PointHistory(
    val configMemberPointTypeId: Int,
    val createdDate: String,
    val id: Int,
    val point: Int,
    val remark: String
)
