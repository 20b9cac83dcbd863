/*
 * Body setting a user's language; fields default to zero and empty.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class ChangeLanguageReq(
    var userId: Int = 0,
    var language: String = ""
)
