/*
 * Top-level helpers that turn resources, sizes, minutes and density units into display values, and
 * build toolbar, keyboard and dialog behavior for activities. Resource lookups go through the
 * context returned by App.get(), so they need no Activity. File attachments flow through
 * getFileElement, which reads a content URI's name and size, formats the size with
 * getFormattedSize and classifies the extension with getFileType; getIconForFile and
 * statusToDrawable then map enum values to drawables. The dialog builders create AlertDialog
 * instances without showing them, so callers must call show().
 */
package ru.nortatec.worksolutions.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.OpenableColumns
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.FileType

fun getColor(colorID: Int) = ContextCompat.getColor(App.get(), colorID)

fun getImage(imageID: Int) = ContextCompat.getDrawable(App.get(), imageID)

fun getString(stringID: Int) = App.get().getString(stringID)

/**
 * Sets the white title color and the title text, and links the activity's drawer to the toolbar's
 * navigation icon when the layout contains a view with id drawer_layout.
 */
fun initializeToolbar(toolbar: Toolbar, activity: Activity, title: String) {
    toolbar.setTitleTextColor(getColor(android.R.color.white))
    val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
    val toggle = object : ActionBarDrawerToggle(activity, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
        }
    }
    // findViewById returns null on screens without that drawer, and then the toggle is never
    // registered. When the drawer exists, syncState makes the icon match whether the drawer is
    // currently open or closed.
    if (drawer != null) {
        drawer.addDrawerListener(toggle)
        toggle.syncState()
    }
    toolbar.title = title
}

/**
 * The window token comes from the focused view, so nothing happens when no view has focus.
 */
fun hideKeyboard(activity: Activity) {
    val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    if (activity.currentFocus != null)
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun getFormattedSize(byteCount: Int) = getFormattedSize(byteCount.toLong())

/**
 * Integer division truncates rather than rounds. For example, 1023 gives 1023Б and 1536 gives 1КБ.
 * 5,500,000 gives 5МБ, because 5,500,000 / 1024 = 5371 and 5371 / 1024 = 5.
 */
fun getFormattedSize(byteCount: Long) = when {
    byteCount < 1024L -> "${byteCount}Б"
    byteCount / 1024 < 1024L -> "${byteCount / 1024}КБ"
    else -> "${byteCount / 1024 / 1024}МБ"
}

fun pixelToDP(px: Int): Int {
    val resources = App.get().resources
    val metrics = resources.displayMetrics
    // The density factor keeps its fraction, and the result is cut to a whole number. For example,
    // 480 dpi gives a factor of 3, so 30 px becomes 10; 120 dpi gives 0.75, so 30 px becomes 40.
    return (px / (metrics.densityDpi / 160f)).toInt()
}

fun dpToPixel(dp: Int): Int {
    val resources = App.get().resources
    val metrics = resources.displayMetrics
    // The same factor applies here. For example, at 480 dpi, 10 dp becomes 30 px; at 120 dpi, 7 px.
    return (dp * (metrics.densityDpi / 160f)).toInt()
}

/**
 * OK runs the optional callback after the dialog closes. The optional cancel button has no
 * listener and only dismisses the dialog.
 */
fun buildDialog(context: Context,
                title: String,
                content: String,
                callback: (() -> Unit)? = null,
                withNegativeButton: Boolean = false): AlertDialog {
    val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton("OK") { _, _ -> callback?.invoke() }
    if (withNegativeButton) builder.setNegativeButton("Отмена", null)
    return builder.create()
}

/**
 * Loads a string-array resource and hands it to the array overload. The listener's second argument
 * is the index of the tapped item.
 */
fun buildListDialog(context: Context, title: String, contentID: Int, callback: DialogInterface.OnClickListener): AlertDialog {
    val stringArray = context.resources.getStringArray(contentID)
    return buildListDialog(context, title, stringArray.toList().toTypedArray(), callback)
}

fun buildListDialog(context: Context, title: String, content: Array<String>, callback: DialogInterface.OnClickListener): AlertDialog {
    return AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(content, callback)
            .create()
}

/**
 * Blank input, including whitespace only, fails before the platform email pattern is tried.
 * matches() requires the whole string to fit the pattern, not just a part of it.
 */
fun isEmailValid(str: String): Boolean {
    if (str.isBlank()) {
        return false
    } else {
        return (Patterns.EMAIL_ADDRESS.matcher(str).matches())
    }
}

/**
 * Builds a dialog with a bold custom title and a single-line text field. The field is 40 dp tall
 * and sits in a FrameLayout with 10 dp margins. The positive callback receives the text as typed.
 * The validation callback only decides whether the positive button is enabled, and by default it
 * requires non-blank text.
 */
fun buildInputDialog(context: Context,
                     title: String,
                     hint: String,
                     positiveButtonTitle: String,
                     negativeButtonTitle: String,
                     positiveCallback: (String) -> Unit,
                     validationCallback: (String) -> Boolean = { !it.isBlank() },
                     negativeCallback: (() -> Unit)? = null): AlertDialog {
    val builder = AlertDialog.Builder(context)
    val input = EditText(context)
    input.id = 100
    input.hint = hint
    input.setBackgroundResource(R.drawable.rectangle_input_field)
    input.setSingleLine(true)
    val frameLayout = FrameLayout(context)
    val editParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixel(40))
    editParams.setMargins(dpToPixel(10), dpToPixel(10), dpToPixel(10), dpToPixel(10))
    input.setPadding(dpToPixel(10), 0, 0, 0)
    val textView = TextView(context)
    val textParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    textView.setTextColor(getColor(android.R.color.black))
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    textView.typeface = Typeface.DEFAULT_BOLD
    textView.setPadding(dpToPixel(10), dpToPixel(10), dpToPixel(10), dpToPixel(10))
    textView.layoutParams = textParams
    textView.text = title
    frameLayout.addView(input)
    // Setting the params after addView replaces the defaults FrameLayout assigned on add, so the
    // 40 dp height and margins still take effect.
    input.layoutParams = editParams
    builder.setTitle(title)
    // The custom title view is shown in place of the plain title set above.
    builder.setCustomTitle(textView)
    builder.setView(frameLayout)
    builder.setPositiveButton(positiveButtonTitle) { _, _ -> positiveCallback(input.text.toString()) }
    builder.setNegativeButton(negativeButtonTitle) { _, _ -> negativeCallback?.invoke() }
    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    val alert = builder.create()
    // Requests that the soft keyboard appear together with the dialog, so typing can start at
    // once.
    alert.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    // The positive button stays disabled until the input passes validation
    alert.setOnShowListener {
        // Dialog buttons exist only once the dialog is shown, hence this listener. The button
        // starts disabled because the field is empty at that point. The block below receives the
        // field's text and sets the button's enabled state and color from the validation result.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(android.R.color.darker_gray))
        input.afterTextChanged {
            val buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            if (!validationCallback(it)) {
                buttonPositive.isEnabled = false
                buttonPositive.setTextColor(getColor(android.R.color.darker_gray))
            } else {
                buttonPositive.isEnabled = true
                buttonPositive.setTextColor(getColor(R.color.color_points))
            }
        }
    }
    return alert
}

/**
 * Queries the content provider and reads the display name and byte size from the first row. The
 * cursor is closed in finally even if a read throws. A non-null path argument skips the PathUtils
 * lookup.
 */
fun getFileElement(context: Context, contentUri: Uri, path: String? = null): FileElement {
    val returnCursor = context.contentResolver.query(contentUri, null, null, null, null)
    val title: String
    val size: Long
    try {
        returnCursor.moveToFirst()
        title = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE))
    } finally {
        returnCursor.close()
    }
    val pathForFile = path ?: PathUtils.getPath(context, contentUri)
    val sizeForFile = getFormattedSize(size)
    val fileType = getFileType(title)
    return FileElement(title, sizeForFile, fileType, pathForFile, contentUri)
}

/**
 * Returns the text after the last dot. With no dot, indexOfLast gives -1, so the whole title comes
 * back; for example, "a.tar.gz" gives "gz". A trailing dot gives an empty string.
 */
fun getFileFormat(title: String) = title.substring(title.indexOfLast { it == '.' } + 1)

/**
 * Matching is case-sensitive, so "photo.JPG" maps to Unknown. An empty extension, as from a
 * trailing dot, returns Unknown early.
 */
fun getFileType(title: String): FileType {
    val format = getFileFormat(title)
    if (format.isEmpty()) return FileType.Unknown
    return when (format) {
        "docx",
        "pdf",
        "doc" -> FileType.Document
        "jpg",
        "jpeg",
        "bmp" -> FileType.Image
        "rar",
        "zip" -> FileType.Archive
        else -> FileType.Unknown
    }
}

/**
 * All three overloads end in the FileType version: documents get blue, images green, archives
 * yellow, and anything else grey.
 */
fun getIconForFile(title: String) = getIconForFile(getFileType(title))

fun getIconForFile(file: FileElement) = getIconForFile(file.type)

fun getIconForFile(type: FileType): Drawable = when (type) {
    FileType.Document -> getImage(R.drawable.doc_blue)
    FileType.Image -> getImage(R.drawable.doc_green)
    FileType.Archive -> getImage(R.drawable.doc_yellow)
    else -> getImage(R.drawable.doc_grey)
}

/**
 * Any state not listed here yields null, so callers must handle a missing icon.
 */
fun statusToDrawable(taskState: TaskState) = when (taskState) {
    TaskState.WaitToWork -> getImage(R.drawable.ic_waiting)
    TaskState.InWork -> getImage(R.drawable.ic_in_work)
    TaskState.Complete -> getImage(R.drawable.ic_done)
    TaskState.Estimate -> getImage(R.drawable.ic_estimate1)
    TaskState.Negotiation -> getImage(R.drawable.ic_estimate2)
    else -> null
}

/**
 * Under an hour, only minutes are shown, so 45 gives 45м. Otherwise whole hours and the remainder
 * are shown, so 125 gives 2ч 5 м. Negative input takes the first branch.
 */
fun getFormattedTime(minutes: Int): String {
    return if (minutes < 60) {
        "${minutes}м"
    } else {
        "${minutes / 60}ч ${minutes % 60} м"
    }
}
