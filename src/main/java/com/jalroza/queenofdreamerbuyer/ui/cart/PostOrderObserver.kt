/*
 * Observes order-posting results through one shared Observer instance, switching on the status of
 * each emitted Resource of MessageResponse.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.network.Resource.Status

internal object PostOrderObserver : Observer<Resource<MessageResponse>> {
    // Reads the order status but takes no action for any state.
    override fun onChanged(resource: Resource<MessageResponse>?) {
        // A null emission throws NullPointerException here before any status branch is reached.
        when (resource!!.status) {
            Status.SUCCESS -> {
            }
            Status.ERROR -> {
            }
            Status.LOADING -> {
            }
        }

    }
}
