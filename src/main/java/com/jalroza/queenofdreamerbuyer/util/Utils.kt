package com.jalroza.queenofdreamerbuyer.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// Function forms. The extension forms with the same JVM signature live in Extensions.kt.

/** 1234567 -> "1,234,567". */
fun decimalSeparator(value: Long): String = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(value)

fun decimalSeparator(value: Int): String = decimalSeparator(value.toLong())

/** Drawable resource id for a drawable name (0 if there is none). */
fun getImage(name: String, context: Context): Int =
    context.resources.getIdentifier(name, "drawable", context.packageName)

fun isNumber(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun showSnackBar(view: View, message: String) {
    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
}

/** "2024-05-01T10:00:00" or "2024-05-01" -> "01 May 2024"; other input is returned as it is. */
fun convertDate(date: String): String {
    val output = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
        try {
            val parsed = SimpleDateFormat(pattern, Locale.ENGLISH).parse(date)
            if (parsed != null) return output.format(parsed)
        } catch (e: ParseException) {
        }
    }
    return date
}

/** JPEG (quality 90) bytes of the bitmap, Base64 NO_WRAP. */
fun bitmapToBase64EncodedStr(bitmap: Bitmap): String {
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
