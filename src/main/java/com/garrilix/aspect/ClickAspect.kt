/*
 * Holds the around-advice bodies for woven click handlers. aspectOf gives the weaving code one
 * shared instance, and tracking names each click by its short method signature.
 */
package com.garrilix.aspect

import org.aspectj.lang.ProceedingJoinPoint
import unnamed.ClickGuard
import unnamed.EventTracker

/**
 * The click aspect that woven dialog clicks call: the outer advice records the click, the inner
 * one lets it proceed only while ClickGuard allows.
 */
class ClickAspect {

    fun aroundTrackClick(joinPoint: ProceedingJoinPoint): Any? {
        EventTracker.track("click:" + joinPoint.signature.toShortString())
        return joinPoint.proceed()
    }

    /**
     * A blocked click never reaches its handler and returns null.
     */
    fun aroundGuardClick(joinPoint: ProceedingJoinPoint): Any? =
        if (ClickGuard.canClick()) joinPoint.proceed() else null

    companion object {
        private val instance = ClickAspect()

        @JvmStatic
        fun aspectOf(): ClickAspect = instance
    }
}
