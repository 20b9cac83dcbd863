/*
 * Callback that hands the id of a tapped product to its listener.
 */
package com.jalroza.queenofdreamerbuyer.interfaces

interface ProductClickListener {
    fun onItemClick(productID: Int)
}
