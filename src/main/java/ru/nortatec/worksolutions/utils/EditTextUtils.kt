/*
 * Wraps TextWatcher in two EditText extensions so that a caller passes a single lambda for the one
 * callback it needs; the other two callbacks do nothing.
 */
package ru.nortatec.worksolutions.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls back with the whole text after every change.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    // Each call adds one more watcher and leaves earlier ones attached, so calling this twice runs
    // both lambdas.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Kotlin's toString on a null Editable gives the text "null" rather than throwing.
            afterTextChanged.invoke(s.toString())
        }
    })
}

/**
 * Calls back with TextWatcher.onTextChanged's arguments: the text, start, before and count.
 */
fun EditText.onTextChanged(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The text is passed on as it is and may be null. Within it, before characters at
            // start were just replaced by count new ones.
            onTextChanged.invoke(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}
