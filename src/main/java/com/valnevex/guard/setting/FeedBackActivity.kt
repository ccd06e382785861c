/*
 * Runs a two-step feedback screen: a category list first, then a form with a text field, up to
 * three picked pictures and a submit button, all in one layout whose parts are shown or hidden.
 * Tapping a category calls showCategory to switch to the form, and back returns to the list before
 * it leaves the activity. Images come from the system content picker into selectedPics, and
 * updatePicturePreviews redraws the slots from that list, so every add or removal must be followed
 * by that call. Submit checks only the trimmed text length and shows a toast; it does not read the
 * pictures.
 */
package com.valnevex.guard.setting

import core.common.ui.activity.BaseActivity
import core.common.util.res.ColorCompat

import core.common.util.ToastUtil

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.valnevex.guard.R
import com.valnevex.guard.app.HighApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedBackActivity : BaseActivity(), View.OnClickListener {
    /**
     * Picked picture URIs in order: index i shows in slot i+1, and the tags 0 to 2 set in
     * setupListeners index this list for preview and delete taps.
     */
    private val selectedPics = ArrayList<Uri>()
    private val pickImageRequestCode = 100 // 用于请求选择图片的请求码
    /**
     * Set to false for one second after a picker launch, so a quick double tap starts one picker.
     * A coroutine on the main dispatcher sets it back.
     */
    private var canOpenPicker = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.universe.comet.R.layout.activity_feed_back)
        setupListeners()
    }

    /**
     * Maps list size to slot visibility: size n shows slots 1 to n with their images and hides the
     * rest. At size 3 the add button is hidden, so no further pick can be started from it. A size
     * above 3 matches no branch and leaves the views unchanged.
     */
    private fun updatePicturePreviews() {
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE // 显示选择按钮
            }

            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE // 显示选择按钮
                // URIs are set again on each refresh, so after a delete the remaining pictures
                // move down one slot.
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
            }

            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE // 显示选择按钮
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
            }

            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE // 隐藏选择按钮
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }

    /**
     * isChooseType true means a category was chosen: the list is hidden and the form is shown
     * under the new title. False brings the list back. In both cases the enlarged-image overlay is
     * closed.
     */
    private fun showCategory(newTitle: String, isChooseType: Boolean) {
        findViewById<TextView>(R.id.tv_title).text = newTitle
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
        if (isChooseType){
            findViewById<LinearLayout>(R.id.layout_type_list).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scroll_feedback_form).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.layout_type_list).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scroll_feedback_form).visibility = View.GONE
        }
    }

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)

        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // Tags are the zero-based list positions read back in onClick. A slot's image and its
        // delete button share the same tag.
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0

        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1

        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2

        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)

        // The live counter and the submit-button colour use the trimmed text, the same rule
        // submitFeedback applies. At 10 to 200 characters the button turns white, otherwise grey,
        // and above 200 the counter also turns red. For example, "  hello  " counts 5, shows 5/200
        // and stays grey.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(ss: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = s.toString().trim()
                val length = content.length
                val txtCharCount = findViewById<TextView>(R.id.tv_char_count)
                txtCharCount.text = "$length/200"
                if (length > 200){
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.color_999999))
                    txtCharCount.setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.color_cf4a2f))
                }else if (length < 10){
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.color_999999))
                    txtCharCount.setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.color_999999))
                }else{
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.white))
                    txtCharCount.setTextColor(
                        ColorCompat.getColor(this@FeedBackActivity,com.universe.comet.R.color.color_999999))
                }
            }
        })
    }

    private fun openImagePicker() {
        // Ignores repeat launches within one second of the last one.
        if (!canOpenPicker) return
        canOpenPicker = false
        // The flag is reset after the delay whether or not the picker has returned.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            canOpenPicker = true
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        // The result comes back in onActivityResult with this request code.
        startActivityForResult(intent, pickImageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, and a result with no data URI adds
        // nothing.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                // 添加新的图片到selectedPics，而不是替换现有列表
                selectedPics.add(uri)
                updatePicturePreviews()
            }
        }
    }

    /**
     * The overlay covers the form; tapping it (view_big_img in onClick) hides it again.
     */
    private fun showBigImage(imageUri: Uri){
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(imageUri)
    }

    private fun submitFeedback(){
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // If the trimmed text exactly matches a fixed phrase, LogActivity opens and all validation
        // and toasts are skipped.
        if ("tiantian" == content){
            startActivity(Intent(this,LogActivity::class.java))
            return
        }
        val length = content.length
        // Checks run in this order: empty, then over 200, then under 10, so an empty field gets
        // the empty hint, not the too-short one. All toasts use the application context from
        // HighApp.
        if (content.isEmpty()){
            ToastUtil.makeShort(HighApp.instance.getContext(),getString(com.universe.comet.R.string.empty_feedback_hint)).show()
            return
        }
        if (length > 200){
            ToastUtil.makeShort(HighApp.instance.getContext(),getString(com.universe.comet.R.string.input_content_too_long)).show()
            return
        }else if (length < 10){
            ToastUtil.makeShort(HighApp.instance.getContext(),getString(com.universe.comet.R.string.input_content_too_short)).show()
            return
        }
        // Success is shown only as a toast; nothing else is done with the content here.
        ToastUtil.makeShort(HighApp.instance.getContext(),getString(com.universe.comet.R.string.feedback_success_hint)).show()
    }


    /**
     * A hidden list means the form is showing, so back returns to the category list under the
     * feedback title. From the list, back leaves the activity. Both system back and btn_back come
     * through here.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.layout_type_list).visibility == View.GONE) {
            showCategory(getString(com.universe.comet.R.string.opinion_feedback), false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.universe.comet.R.id.item_function -> {
                showCategory(getString(com.universe.comet.R.string.function_feedback), true)
            }
            com.universe.comet.R.id.item_advice -> {
                showCategory(getString(com.universe.comet.R.string.advice_feedback), true)
            }
            com.universe.comet.R.id.item_other -> {
                showCategory(getString(com.universe.comet.R.string.other), true)
            }

            com.universe.comet.R.id.btn_back -> {
                onBackPressed()
            }
            com.universe.comet.R.id.btn_submit -> {
                submitFeedback()
            }

            com.universe.comet.R.id.btn_select_pic -> {
                openImagePicker()
            }
            com.universe.comet.R.id.img_content_1, com.universe.comet.R.id.img_content_2, com.universe.comet.R.id.img_content_3 -> {
                // The tag was stored as an Int and is read back as a list index. A slot can only
                // be tapped while it is visible, which updatePicturePreviews allows only when that
                // index exists in selectedPics.
                val tag = v!!.tag.toString().toInt()
                showBigImage(selectedPics[tag])
            }
            com.universe.comet.R.id.btn_delete_pic_1, com.universe.comet.R.id.btn_delete_pic_2, com.universe.comet.R.id.btn_delete_pic_3 -> {
                val posi = v!!.tag.toString().toInt()
                // Later entries move down one index. For example, [a,b,c] with slot 2 deleted (tag
                // 1) becomes [a,c]; after the refresh, slot 2 shows c and slot 3 is hidden.
                selectedPics.removeAt(posi)
                updatePicturePreviews()
            }
            com.universe.comet.R.id.view_big_img -> {
                // Closes the enlarged-image overlay opened by showBigImage.
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            }
        }
    }
}
