package com.valnevex.guard.app

import android.app.Application
import android.content.Context

class HighApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getContext(): Context = applicationContext

    /** Read from the package manager, so it follows the manifest's versionName. */
    fun getAppInfo(): AppInfo = AppInfo(packageManager.getPackageInfo(packageName, 0).versionName)

    companion object {
        lateinit var instance: HighApp
    }
}
