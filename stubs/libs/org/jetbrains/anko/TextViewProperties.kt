// Stand-in for Anko's TextView properties: textColor (a colour) and textColorResource (a colour
// resource id, write-only).
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource can only be set")
    set(value) = setTextColor(ContextCompat.getColor(context, value))
