/*
 * Robolectric tests for the about screen and the pages it links to. Each test gets a fully set-up
 * AboutActivity and checks what it shows or the intent a click fires. The last test starts
 * SimpleWebActivity directly with such an intent, to check that it shows the title and loads the
 * url.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.universe.comet.R
import com.valnevex.guard.app.HighApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * Created as a field, so JUnit's new instance per test method gives every test its own
     * activity.
     */
    private val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun appStartsAndShowsManifestVersion() {
        assertTrue(RuntimeEnvironment.getApplication() is HighApp)
        assertEquals("v1.0.0", about.findViewById<TextView>(R.id.tv_version_name).text.toString())
    }

    @Test
    fun linksOpenWebPages() {
        for ((id, url, title) in listOf(
            Triple(R.id.tv_privacy, "https://docs.example/privacy_policy.html", R.string.privacy_policy),
            Triple(R.id.tv_user_term, "https://docs.example/terms_of_use.html", R.string.user_term))) {
            about.findViewById<TextView>(id).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop sees only the intent its own click fired.
            val started = shadowOf(about).nextStartedActivity
            assertEquals(SimpleWebActivity::class.java.name, started.component?.className)
            assertEquals(url, started.getStringExtra("url"))
            assertEquals(about.getString(title), started.getStringExtra("title"))
        }
    }

    @Test
    fun backFinishes() {
        about.findViewById<TextView>(R.id.btn_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun webPageShowsTitleAndLoadsUrl() {
        val intent = Intent(about, SimpleWebActivity::class.java)
            .putExtra("url", "https://docs.example/privacy_policy.html").putExtra("title", "Privacy")
        val web = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).setup().get()
        assertEquals("Privacy", web.findViewById<TextView>(R.id.tv_title).text.toString())
        // Robolectric's WebView shadow records the loaded url and fetches nothing, so no network
        // is needed.
        assertEquals("https://docs.example/privacy_policy.html",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
