/*
 * Holds the app version and a title as live data for a screen to observe.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The about-us screen's texts. */
class ToolAboutUsViewModel : ViewModel() {
    val appVersion = MutableLiveData<String>()
    val title = MutableLiveData<String>()
}
