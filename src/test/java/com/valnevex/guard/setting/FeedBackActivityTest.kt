/*
 * Robolectric tests for the feedback screen: the category list and form, the live character
 * counter, submit checks, a hidden word that opens the log screen, and up to three attached
 * pictures. Helpers wrap the common steps. picture() registers a fake PNG under a content uri,
 * pick() runs the picker round trip, and submit() types text, presses submit and returns the
 * toast. Pictures are told apart by width, since each fake image is 10 pixels tall and 10 × n
 * wide.
 */
package com.valnevex.guard.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.universe.comet.R
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    /**
     * A new activity for each test method, so picked pictures and typed text never carry over
     * between tests.
     */
    private val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

    private fun view(id: Int) = feedback.findViewById<View>(id)
    private fun text(id: Int) = feedback.findViewById<TextView>(id)
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE

    /** A picture whose width, 10, 20 or 30 pixels, tells which one an ImageView holds. */
    private fun picture(n: Int): Uri {
        val uri = Uri.parse("content://com.example.fake/img/$n")
        // For n = 2 the image is 20×10, which shownPicture turns back into 20 / 10 = 2.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(10 * n, 10, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A supplier rather than one stream, so each read of the uri starts a fresh stream from
        // the beginning.
        shadowOf(feedback.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png.toByteArray()) }
        return uri
    }

    private fun shownPicture(id: Int) = feedback.findViewById<ImageView>(id).drawable.intrinsicWidth / 10

    private fun openPicker(): ShadowActivity.IntentForResult? {
        view(R.id.btn_select_pic).performClick()
        // Null when the click started nothing, which is how the tests see a picker that did not
        // open.
        return shadowOf(feedback).nextStartedActivityForResult
    }

    private fun pick(vararg uris: Uri?, result: Int = Activity.RESULT_OK) {
        for (uri in uris) {
            // Moves the main looper's clock just past one second before each click;
            // picturesAreAddedUpToThree shows that an immediate second click opens no picker.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
            // Sends the picker's own intent back, so the result matches its request; a null uri
            // arrives as an intent with no data.
            shadowOf(feedback).receiveResult(openPicker()!!.intent, result, Intent().setData(uri))
        }
    }

    private fun submit(content: String): String? {
        // Cleared first, so a submit that shows no toast returns null and not an older toast's
        // text.
        ShadowToast.reset()
        feedback.findViewById<EditText>(R.id.et_content).setText(content)
        view(R.id.btn_submit).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun categoriesSwapListAndForm() {
        assertTrue(shown(R.id.layout_type_list))
        assertFalse(shown(R.id.scroll_feedback_form))
        assertEquals(feedback.getString(R.string.opinion_feedback), text(R.id.tv_title).text)
        for ((item, title) in mapOf(R.id.item_function to R.string.function_feedback,
            R.id.item_advice to R.string.advice_feedback, R.id.item_other to R.string.other)) {
            view(item).performClick()
            assertFalse(shown(R.id.layout_type_list))
            assertTrue(shown(R.id.scroll_feedback_form))
            assertEquals(feedback.getString(title), text(R.id.tv_title).text)
            view(R.id.btn_back).performClick()
            assertTrue(shown(R.id.layout_type_list))
            assertFalse(shown(R.id.scroll_feedback_form))
            assertEquals(feedback.getString(R.string.opinion_feedback), text(R.id.tv_title).text)
        }
        assertFalse(feedback.isFinishing)
        view(R.id.btn_back).performClick()
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun counterColorsFollowTrimmedLength() {
        // The cases cover the bounds: "  hello  " trims to 5 and leaves submit grey, lengths 10
        // and 200 turn it white, and 201 greys submit again and switches the counter to
        // color_cf4a2f.
        val grey = feedback.getColor(R.color.color_999999)
        for ((content, submitColor, countColor) in listOf(
            Triple("  hello  ", grey, grey),
            Triple("x".repeat(10), Color.WHITE, grey),
            Triple("x".repeat(200), Color.WHITE, grey),
            Triple("x".repeat(201), grey, feedback.getColor(R.color.color_cf4a2f)))) {
            feedback.findViewById<EditText>(R.id.et_content).setText(content)
            assertEquals("${content.trim().length}/200", text(R.id.tv_char_count).text.toString())
            assertEquals(submitColor, text(R.id.btn_submit).currentTextColor)
            assertEquals(countColor, text(R.id.tv_char_count).currentTextColor)
        }
    }

    @Test
    fun submitChecksLength() {
        assertEquals(feedback.getString(R.string.empty_feedback_hint), submit("   "))
        // " 123456789 " trims to 9, one short of the 10 characters the success case below accepts.
        assertEquals(feedback.getString(R.string.input_content_too_short), submit(" 123456789 "))
        assertEquals(feedback.getString(R.string.input_content_too_long), submit("x".repeat(201)))
        assertEquals(feedback.getString(R.string.feedback_success_hint), submit("1234567890"))
        assertEquals(feedback.getString(R.string.feedback_success_hint), submit("x".repeat(200)))
        assertNull(shadowOf(feedback).nextStartedActivity)
    }

    @Test
    fun secretWordOpensLog() {
        // Spaces around the word are trimmed before it is matched, and this path shows no toast.
        assertNull(submit("  tiantian  "))
        val started = shadowOf(feedback).nextStartedActivity
        assertEquals(LogActivity::class.java.name, started.component?.className)
        val log = Robolectric.buildActivity(LogActivity::class.java, started).setup().get()
        // The log's content depends on the environment, so the test checks only that it is not
        // empty.
        assertTrue(log.findViewById<TextView>(R.id.tv_log).text.isNotEmpty())
    }

    @Test
    fun picturesAreAddedUpToThree() {
        val picker = openPicker()!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        assertEquals(100, picker.requestCode)
        assertNull(openPicker())
        // A cancelled result and an OK result with no uri must both leave every picture slot
        // empty.
        pick(picture(1), result = Activity.RESULT_CANCELED)
        pick(null)
        assertFalse(shown(R.id.layout_pic_1))
        pick(picture(1))
        assertTrue(shown(R.id.layout_pic_1))
        assertFalse(shown(R.id.layout_pic_2))
        pick(picture(2), picture(3))
        assertTrue(shown(R.id.layout_pic_1) && shown(R.id.layout_pic_2) && shown(R.id.layout_pic_3))
        // With three pictures the add button is hidden, which caps attachments at three.
        assertFalse(shown(R.id.btn_select_pic))
    }

    @Test
    fun deleteShiftsLaterPictures() {
        pick(picture(1), picture(2), picture(3))
        // Deleting the first slot moves pictures 2 and 3 down into slots 1 and 2 and frees slot 3.
        view(R.id.btn_delete_pic_1).performClick()
        assertEquals(2, shownPicture(R.id.img_content_1))
        assertEquals(3, shownPicture(R.id.img_content_2))
        assertFalse(shown(R.id.layout_pic_3))
        assertTrue(shown(R.id.btn_select_pic))
    }

    @Test
    fun pictureOpensFullSize() {
        pick(picture(1), picture(2))
        // Clicking slot 2 opens the overlay with that same picture, which is 20 wide, so
        // shownPicture gives 2.
        view(R.id.img_content_2).performClick()
        assertTrue(shown(R.id.view_big_img))
        assertEquals(2, shownPicture(R.id.img_big))
        view(R.id.view_big_img).performClick()
        assertFalse(shown(R.id.view_big_img))
    }
}
