/*
 * Shows the about screen. It fills the version label from the app-wide HighApp instance and sends
 * the back button and the two legal-text links through one click handler. Each link opens
 * SimpleWebActivity with a "url" extra and a "title" extra, so that screen must read those two
 * keys.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import core.common.ui.activity.BaseActivity

import com.valnevex.guard.app.HighApp
import com.universe.comet.R

class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)
        val tvVersionName = findViewById<TextView>(R.id.tv_version_name)
        // The version name gets a "v" prefix, so a name of 2.3.1 shows as v2.3.1.
        tvVersionName.text = String.format(
            "v%s",
            HighApp.instance.getAppInfo().getVersionName()
        )
    }

    override fun onClick(v: View?) {
        // If v is null, v?.id is null and no branch matches, so nothing happens.
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.tv_privacy -> {
                val i = Intent(this, SimpleWebActivity::class.java)
                i.putExtra("url", "https://docs.example/privacy_policy.html")
                i.putExtra("title", getString(R.string.privacy_policy))
                startActivity(i)
            }
            R.id.tv_user_term -> {
                val i = Intent(this, SimpleWebActivity::class.java)
                i.putExtra("url", "https://docs.example/terms_of_use.html")
                i.putExtra("title", getString(R.string.user_term))
                startActivity(i)
            }
        }
    }
}
