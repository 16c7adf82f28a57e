package com.garrilix.feed.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around closure: forwards the stored arguments to the woven click method.
class WithdrawTaskDialog1AspectInvoker(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        // Uses stored state rather than args; its slots are fixed as dialog, clicked View, then
        // JoinPoint.
        WithdrawTaskDialog1.aroundClick(
            state[0] as WithdrawTaskDialog1,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}
