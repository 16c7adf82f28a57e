package com.garrilix.common.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common_ui.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/** Shows a web page, under a title bar with the page's title when asked. */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(intent.getStringExtra(EXTRA_TITLE).orEmpty())
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) = finish()
        })
        if (!intent.getBooleanExtra(EXTRA_SHOW_TITLE, true)) titleBar.visibility = View.GONE
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    companion object {
        private const val EXTRA_URL = "web_url"
        private const val EXTRA_TITLE = "web_title"
        private const val EXTRA_SHOW_TITLE = "web_show_title"

        fun start(activity: Activity, url: String, title: String, showTitleBar: Boolean) {
            activity.startActivity(
                Intent(activity, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_SHOW_TITLE, showTitleBar)
            )
        }
    }
}
