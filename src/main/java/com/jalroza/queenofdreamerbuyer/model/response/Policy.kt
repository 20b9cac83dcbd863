/*
 * Holds one titled, described entry with its config id, creator, creation date string and serial
 * number.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class Policy(
    val id: Int,
    val applicationConfigId: Int,
    val title: String,
    val description: String,
    val createdBy: Int,
    val createdDate: String,
    val serNo: Int
)
