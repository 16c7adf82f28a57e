package com.garrilix.feed.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around closure: forwards the stored arguments to the woven click method.
class NineLotteryResultDialog2ClickInvoker(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        // Reads the captured state, not the args parameter; slots must stay ordered dialog,
        // clicked View, JoinPoint.
        NineLotteryResultDialog2.clickHandler(
            state[0] as NineLotteryResultDialog2,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}
