// Stand-in for Anko commons' Dimensions: dip(value) turns density-independent pixels into pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
