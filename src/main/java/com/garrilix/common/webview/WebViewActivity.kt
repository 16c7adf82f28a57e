/*
 * Opens a page given by intent extras. start puts the url and title into the intent, and onCreate
 * builds a vertical column of a title bar above a WebView, then loads the url. A missing extra
 * becomes an empty string. The bar's left button finishes the activity.
 */
package com.garrilix.common.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/** Shows a web page under a title bar with the page's title. */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleBar = TitleBar(this)
        titleBar.setTitle(intent.getStringExtra("title").orEmpty())
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            // Returning finish() makes this listener's result Unit.
            override fun onLeftClick(titleBar: TitleBar) = finish()
        })
        val webView = WebView(this)
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar)
            addView(webView)
        })
    }

    companion object {
        // Every caller shows the title bar.
        fun start(activity: Activity, url: String, title: String, showTitleBar: Boolean) {
            // These extra keys must match the ones onCreate reads.
            activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }
}
