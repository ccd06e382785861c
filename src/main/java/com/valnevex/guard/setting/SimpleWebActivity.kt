/*
 * Shows a web page picked by whoever starts it, reading the heading and the address from the
 * launch intent once, when the screen is created.
 */
package com.valnevex.guard.setting

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import core.common.ui.activity.BaseActivity

import com.valnevex.guard.R

/** Shows the "title" extra and loads the "url" extra. */
class SimpleWebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        // Without a url no page is loaded at all.
        intent.getStringExtra("url")?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }
}
