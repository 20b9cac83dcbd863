/*
 * Stateless observer of order-status post results; its when matches only SUCCESS, and other
 * statuses fall through with no branch.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer

import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.network.Resource

object PostOrderStatusObserver : Observer<Resource<MessageResponse>> {
    override fun onChanged(result: Resource<MessageResponse>) {
        when (result.status) {
            Resource.Status.SUCCESS -> {

            }
        }
    }
}
