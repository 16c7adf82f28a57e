/*
 * Stores the application as a static context at startup. Reading appContext before onCreate runs
 * throws, because the field is lateinit.
 */
package com.garrilix.common.app

import android.app.Application
import android.content.Context

class CommonApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    companion object {
        lateinit var appContext: Context
    }
}
