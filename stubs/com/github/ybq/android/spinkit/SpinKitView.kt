// Stand-in for SpinKit's loading indicator, which no registry here serves: an indeterminate
// ProgressBar whose colour can be set.
package com.github.ybq.android.spinkit

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    fun setColor(color: Int) {
        indeterminateTintList = ColorStateList.valueOf(color)
    }
}
