package com.valnevex.guard.setting

import android.os.Bundle
import android.widget.TextView
import java.io.IOException

import core.common.ui.activity.BaseActivity

import com.valnevex.guard.R

/** The hidden log screen: the app's log as `logcat -d` prints it, or why it could not be read. */
class LogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        findViewById<TextView>(R.id.tv_log).text = try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-d")).inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.message
        }
    }
}
