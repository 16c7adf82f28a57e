/*
 * Builds full page addresses by joining the web_base_url string resource with a page file chosen
 * by its display name.
 */
package unnamed

import com.garrilix.common.app.CommonApp
import com.garrilix.common_ui.R

/** Addresses of the app's web pages, under the web_base_url setting. */
object WebUrls {
    private val PAGES = mapOf("用户协议" to "user_agreement.html", "第三方SDK列表" to "third_party_sdk_list.html")

    /**
     * getValue throws for a name not in PAGES, so only the two listed names are accepted.
     */
    fun url(name: String): String = CommonApp.appContext.getString(R.string.web_base_url) + PAGES.getValue(name)
}
