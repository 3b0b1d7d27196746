/*
 * Builds a vertical form cell in code: a Material text input layout wrapping an edit text,
 * followed by an inflated divider view. The constructor assembles the views, applies the optional
 * contentType XML attribute, then enables hint and error display. After that, callers drive the
 * cell through properties that forward to the edit text, the input layout or the divider. Layout
 * parameter objects are cached in the companion object and shared by every instance.
 */
package com.welsanor.virtualmeeting.ui.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.welsanor.virtualmeeting.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import unnamed.ContentType
import unnamed.DisplayUtils
import unnamed.ImageLoader
import unnamed.VirtualMeeting
import unnamed.setTextSizeDimen

/**
 * Cell with a text input field and a divider below it.
 */
class EditCellTextInputLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * State here is shared by all cells in the process; each cached params object is created lazily
   * by the first cell that needs it and reused afterwards.
   */
  companion object {
    private var descriptionParams: LinearLayout.LayoutParams? = null
    private var frameParams: FrameLayout.LayoutParams? = null
    private var rootParams: LinearLayout.LayoutParams? = null
    private val dateFormat = SimpleDateFormat("EEE, MMM, d\nk:mm aa")

    /**
     * Layout params are created once and re-used by all cells.
     */
    private fun createRootParams(context: Context): LinearLayout.LayoutParams {
      // Returns the cached root params when present, otherwise builds full-width, wrap-height
      // params and stores them so later cells receive the same object.
      return rootParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        DisplayUtils.dpToPx(20f, context)
        DisplayUtils.dpToPx(0f, context)
        rootParams = this
      }
    }

    /**
     * Same caching pattern as createRootParams, for the wrap-content params given to each text
     * input layout.
     */
    private fun createFrameParams(context: Context): FrameLayout.LayoutParams {
      val params = frameParams
      if (params == null) {
        val newParamas = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams = newParamas
        return newParamas

      } else {
        return params
      }
    }

    private fun createEditText(context: Context): TextInputEditText {
      return TextInputEditText(context).apply {
        ImageLoader.setTextColor(this, Color.BLACK)
        setTextSizeDimen(R.dimen.virtual_meeting_detail_cell_description_text_size)
        // Every edit text shares one LayoutParams instance, so changing it on one cell changes it
        // on all of them.
        layoutParams = descriptionParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
          descriptionParams = this
        }
        // Removes the edit text's own background drawable, leaving the input layout and the
        // divider to frame the field.
        background = null
      }
    }
  }

  private val inputLayout: TextInputLayout
  private val editText: TextInputEditText
  private val divider: View
  private var valuePopulator: ((VirtualMeeting) -> CharSequence)? = null
  var contentType: ContentType? = null
    set(value) {
      // The hint is reloaded only on a real change; null clears the hint, and any other value
      // loads the string resource named by its hintRes.
      if (field != value) {
        field = value
        editText.hint = value?.let { context.getText(it.hintRes) }
      }
    }
  var showDivider: Boolean
    get() = divider.visibility == View.VISIBLE
    set(value) {
      // INVISIBLE rather than GONE keeps the divider's space, so the cell's height is the same
      // either way; the getter reports true only for VISIBLE.
      divider.visibility = if (value) View.VISIBLE else View.INVISIBLE
    }
  /**
   * description and text both read and write the same edit text; the getter copies the current
   * contents into a String.
   */
  var description: CharSequence
    get() = editText.text.toString()
    set(value) = editText.setText(value)
  var text: CharSequence
    get() = editText.text.toString()
    set(value) = editText.setText(value)
  /**
   * Forwards to the input layout, which can display the message because init enables error
   * display.
   */
  var error: CharSequence?
    get() = inputLayout.error
    set(value) {
      inputLayout.error = value
    }
  /**
   * Applies to both this layout and the inner edit text so that neither can take focus when false;
   * the backing field is stored last.
   */
  var editable: Boolean = true
    set(value) {
      isFocusable = value
      isFocusableInTouchMode = value
      editText.isFocusable = value
      editText.isFocusableInTouchMode = value
      field = value
    }
  /**
   * Public accessor for the private valuePopulator function, which turns a VirtualMeeting into a
   * CharSequence for this cell.
   */
  var valuePolulator: ((VirtualMeeting) -> CharSequence)?
    get() = valuePopulator
    set(value) {
      valuePopulator = value
    }

  init {
    inputLayout = TextInputLayout(context).apply {
      layoutParams = createFrameParams(context)
    }
    editText = createEditText(context)
    // The edit text sits inside the input layout so the floating hint and the error text attach to
    // it.
    inputLayout.addView(editText)
    // Inflating with this as parent but without attaching gives the divider LinearLayout params
    // from its XML; it is then added explicitly after the input layout.
    divider = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.include_divider, this, false)
    orientation = LinearLayout.VERTICAL
    layoutParams = createRootParams(context)
    addView(inputLayout)
    addView(divider)
    // contentType is read as an enum ordinal, with -1 meaning absent. For example, a value of 1
    // selects the second ContentType constant, and an index past the end yields null. recycle must
    // run after the last read.
    context.theme.obtainStyledAttributes(attrs, R.styleable.EditCellTextInputLinearLayout, defStyleAttr, defStyleRes).apply {
      val contentType = getInt(R.styleable.EditCellTextInputLinearLayout_contentType, -1)
      if (contentType != -1) {
        this@EditCellTextInputLinearLayout.contentType = ContentType.values().getOrNull(contentType)
      }
      recycle()
    }
    // Both are switched on by default; callers can turn them off later through the two functions
    // below.
    setErrorEnabled(true)
    setHintEnabled(true)
  }

  fun setErrorEnabled(enabled: Boolean) {
    inputLayout.isErrorEnabled = enabled
  }

  fun setHintEnabled(enabled: Boolean) {
    inputLayout.isHintEnabled = enabled
  }
}
