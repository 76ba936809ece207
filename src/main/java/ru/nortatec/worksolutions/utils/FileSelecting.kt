package ru.nortatec.worksolutions.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import java.io.File
import ru.nortatec.worksolutions.OPEN_REQUEST_CODE
import ru.nortatec.worksolutions.REQUEST_IMAGE_CAPTURE

/**
 * The photo being taken: its content URI handed to the camera and the path of its file. Both are
 * set when the camera is started and read back in onActivityResult.
 */
var photoURI: Uri? = null
var mCurrentPhotoPath: String? = null

fun appHasReadExternalStoragePermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

/**
 * Offers a file from the device or a new photo. The fragment gets the result in onActivityResult
 * under OPEN_REQUEST_CODE or REQUEST_IMAGE_CAPTURE.
 */
fun showFileSelectingWindow(activity: Activity, fragment: Fragment, permissionRequestCode: Int) {
    buildListDialog(activity, "Прикрепить", arrayOf("Файл", "Фото"), DialogInterface.OnClickListener { _, which ->
        if (which == 0) selectFileOnDevice(activity, fragment, permissionRequestCode)
        else takePhoto(activity, fragment)
    }).show()
}

/**
 * Opens the system file picker. Without the read permission it asks for it instead, under
 * permissionRequestCode, and the fragment calls this again once it is granted.
 */
fun selectFileOnDevice(activity: Activity, fragment: Fragment, permissionRequestCode: Int) {
    if (!appHasReadExternalStoragePermission(activity)) {
        fragment.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), permissionRequestCode)
        return
    }
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "*/*"
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    fragment.startActivityForResult(intent, OPEN_REQUEST_CODE)
}

// The camera writes the photo into a new file in the cache dir, shared through the app's FileProvider
private fun takePhoto(activity: Activity, fragment: Fragment) {
    val photoFile = File.createTempFile("photo_", ".jpg", activity.cacheDir)
    mCurrentPhotoPath = photoFile.absolutePath
    photoURI = FileProvider.getUriForFile(activity, "ru.nortatec.worksolutions.fileprovider", photoFile)
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    fragment.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
}
