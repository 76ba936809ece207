/*
 * Inflates the icon_with_background layout into this RelativeLayout and fills its icon and caption
 * from the constructor arguments.
 */
package ru.nortatec.worksolutions.utils.custom_views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ru.nortatec.worksolutions.R

/**
 * imageContentID goes to setImageResource, so it must be a resource id; both values are set once
 * in init, and nothing here changes them later.
 */
class IconWithBackground(context: Context, imageContentID: Int, textContent: String) : RelativeLayout(context) {

  private val view: View
  private val iconBackground: View
  private val iconContent: ImageView
  private val iconText: TextView

  init {
    view = View.inflate(context, R.layout.icon_with_background, this)
    iconBackground = view.findViewById(R.id.icon_background)
    iconContent = view.findViewById(R.id.icon_content)
    iconContent.setImageResource(imageContentID)
    iconText = view.findViewById(R.id.icon_text)
    iconText.text = textContent
  }
}
