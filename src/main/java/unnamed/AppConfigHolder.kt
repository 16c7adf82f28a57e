/*
 * A single shared config whose bottom-ad switch always returns true.
 */
package unnamed

/** The app's config switches. */
object AppConfigHolder {
    val config = AppConfig()

    class AppConfig {
        /** Dialogs show an ad at their bottom. */
        fun isDialog_bottom_ad_switch(): Boolean = true
    }
}
