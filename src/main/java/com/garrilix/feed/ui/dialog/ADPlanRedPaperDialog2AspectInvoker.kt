package com.garrilix.feed.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around closure: forwards the stored arguments to the woven click method.
class ADPlanRedPaperDialog2AspectInvoker(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        // Uses stored state rather than args; its slots are fixed as dialog, clicked View, then
        // JoinPoint.
        ADPlanRedPaperDialog2.aroundClick(
            state[0] as ADPlanRedPaperDialog2,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}
