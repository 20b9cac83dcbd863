/*
 * Holds the permission sets for gallery and camera access and checks them from a Fragment. It asks
 * the system only for the ones not yet granted.
 */
package com.jalroza.queenofdreamerbuyer.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionHandler {

    /**
     * On API 33 and up, images are read through READ_MEDIA_IMAGES, given as a literal string.
     * Older versions use READ_EXTERNAL_STORAGE.
     */
    val galleryPermission: Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES")
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    val cameraPermission: Array<String> = arrayOf(Manifest.permission.CAMERA)

    /**
     * True when every permission is already granted; otherwise requests the missing ones through
     * [fragment], whose onRequestPermissionsResult receives the answer under [requestCode].
     */
    fun checkAndRequest(fragment: Fragment, permissions: Array<String>, requestCode: Int): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        // Fragment.requestPermissions is deprecated, so the warning is suppressed here.
        @Suppress("DEPRECATION")
        fragment.requestPermissions(missing.toTypedArray(), requestCode)
        // False only means a request was started. The caller must wait for the result callback
        // before using the permission.
        return false
    }
}
