/*
 * Results are built through the companion: success never carries a message, while error may carry
 * data as well as the message.
 */
package com.garrilix.common.network

/**
 * A backend answer as the screens see it: its status, its data and, on error, the server's message.
 */
data class ApiResource<T>(val status: Status, val data: T?, val message: String? = null) {
    companion object {
        fun <T> success(data: T?): ApiResource<T> = ApiResource(Status.SUCCESS, data)
        fun <T> error(message: String?, data: T? = null): ApiResource<T> = ApiResource(Status.ERROR, data, message)
    }
}
