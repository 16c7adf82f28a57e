/*
 * Callback for a screen that can repeat its request when the user asks for it.
 */
package com.garrilix.common.network

interface ApiStatusListener {
    fun onApiRetry()
}
