package com.jalroza.queenofdreamerbuyer.network

/**
 * The state of one server call: status, the body on success, and the error text otherwise.
 * errorMsg gives the same text as message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    val errorMsg: String? get() = message

    enum class Status { SUCCESS, ERROR, LOADING, EXCEPTION }
}
