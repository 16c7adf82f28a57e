/*
 * Wraps one payload of any type; readers must cast what payload returns.
 */
package com.garrilix.common.event

/** A general event on the EventBus; a finished reward ad posts its ad id. */
class CommonEvent(private val payload: Any?) {
    fun payload(): Any? = payload
}
