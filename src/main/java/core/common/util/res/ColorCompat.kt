package core.common.util.res

import android.content.Context
import androidx.core.content.ContextCompat

object ColorCompat {
    /** The value of the color resource [colorRes]. */
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
