/*
 * Ad visibility switch read through the companion; shouldHideAd always returns false.
 */
package com.garrilix.common.app

class AppStatus {
    companion object {
        /** This app shows its ads. */
        fun shouldHideAd(): Boolean = false
    }
}
