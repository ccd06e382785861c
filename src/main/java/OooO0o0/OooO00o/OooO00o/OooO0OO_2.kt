package OooO0o0.OooO00o.OooO00o

import android.content.Context
import android.widget.Toast

object OooO0OO_2 {
    /** A short toast of [text], for the caller to show. */
    fun OooO0Oo(context: Context, text: CharSequence): Toast =
        Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
