package com.valnevex.guard.app

/** What the installed package says of itself. */
class AppInfo(private val versionName: String?) {
    fun getVersionName(): String? = versionName
}
