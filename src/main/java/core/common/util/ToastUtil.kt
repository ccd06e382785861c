package core.common.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /** A short toast of [text], for the caller to show. */
    fun makeShort(context: Context, text: CharSequence): Toast =
        Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
