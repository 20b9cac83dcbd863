package com.jalroza.queenofdreamerbuyer.util

import android.content.Context
import android.graphics.Bitmap

// Extension forms of the helpers in Utils.kt (kept apart to avoid JVM signature clashes).

fun Long.decimalSeparator(): String = decimalSeparator(this)

fun String.getImage(context: Context): Int = getImage(this, context)

fun String.isNumber(): Boolean = isNumber(this)

fun Context.showToast(message: String) = showToast(this, message)

fun Bitmap.bitmapToBase64EncodedStr(): String = bitmapToBase64EncodedStr(this)
