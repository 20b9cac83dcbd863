package com.jalroza.queenofdreamerbuyer.util

import android.content.Context
import android.net.Uri
import android.util.Base64

object Base64Encoder {
    /** Reads the content at [uri] and returns it Base64-encoded (NO_WRAP); "" if it cannot be read. */
    fun encode(context: Context, uri: Uri): String {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return ""
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
