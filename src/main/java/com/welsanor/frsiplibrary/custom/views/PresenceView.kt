/*
 * Custom RelativeLayout that shows a presence state as a start icon, an end icon and a status
 * label, inflated from presence_view and styled from PresenceView attributes. Callers pass a
 * numeric code and an optional free-text status to setStatus. statusFromCode turns the code into a
 * PresenceState, while localizeStatus and resolveStatusIcon map the text to a label and an end
 * icon. The shortView flag is read once in init and affects every later setStatus call. The swap
 * animation fades the start icon out and the end icon in, leaving only the end icon visible.
 */
package com.welsanor.frsiplibrary.custom.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welsanor.frsiplibrary.R

import unnamed.PresenceState

class PresenceView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Holds the raw code from the most recent setStatus call, even when that code matched no
     * PresenceState and fell back to a default.
     */
    var savedState: Int = 0
        private set

    private val statusIconStart: ImageView
    private val statusIconEnd: ImageView
    private val statusText: TextView

    private var textColor: Int = 0
    private var textSize: Float = 0f
    private var shortView: Boolean = false

    init {
        // Inflates the layout with this view as parent, so the findViewById lookups below search
        // the inflated children.
        View.inflate(context, R.layout.presence_view, this)

        // get references to the views contained in the layout.
        statusIconStart = findViewById(R.id.status_icon_start)
        statusIconEnd = findViewById(R.id.status_icon_end)
        statusText = findViewById(R.id.tv_status)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PresenceView)
        statusIconStart.setImageDrawable(typedArray.getDrawable(R.styleable.PresenceView_icon_start))
        statusIconEnd.setImageDrawable(typedArray.getDrawable(R.styleable.PresenceView_icon_end))
        statusText.text = typedArray.getString(R.styleable.PresenceView_status)
        textColor = typedArray.getColor(R.styleable.PresenceView_android_textColor, Color.BLACK)
        // The default of 12 is already in pixels because getDimensionPixelSize returns its default
        // unconverted, and the result is applied below as COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(R.styleable.PresenceView_android_textSize, 12).toFloat()
        // When short_view is true, later setStatus calls use short icons and always hide the
        // label.
        shortView = typedArray.getBoolean(R.styleable.PresenceView_short_view, false)

        statusText.setTextColor(textColor)
        if (textSize > 0) statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle()
    }

    fun animateStatusIconSwap() {
        // Load the animations
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.status_fadeout)
        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.status_fadein)
        // Fade out animation
        statusIconStart.startAnimation(fadeOut)
        // Fade in animation
        statusIconEnd.visibility = View.VISIBLE
        statusIconEnd.startAnimation(fadeIn)
        // When the fade-out ends, the start icon is set to GONE, so after the swap only the end
        // icon takes up space in the layout.
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                statusIconStart.visibility = View.GONE
            }
        })
    }

    /**
     * Delegates with hideText false, so the label stays visible unless isEnd or shortView hides
     * it.
     */
    fun setStatus(code: Int, status: String = "", animate: Boolean = false, isEnd: Boolean = false) {
        setStatus(code, status, animate, false, isEnd)
    }

    fun setStatus(code: Int, status: String, animate: Boolean = false, hideText: Boolean = false, end: Boolean = false) {

        val presenceCode = statusFromCode(code)
        // Check if the short view is activated
        var presenceIconResource: Int

        // Stores the caller's code rather than presenceCode.code(); for an unknown code the two
        // differ.
        savedState = code
        presenceIconResource = presenceCode.iconRes()

        if (shortView) {
            presenceIconResource = presenceCode.shortIconRes()
        }
        statusIconStart.setImageResource(presenceIconResource)
        // Start & End icon Resolution
        if (!status.isEmpty() && status != "null") {
            if (presenceCode.code() == PresenceState.BREAK.code() || presenceCode.code() == PresenceState.OFF_WORK.code()) {
                statusIconEnd.setImageResource(resolveStatusIcon(code, status))
            } else if (presenceCode.code() == PresenceState.AVAILABLE.code()) {
                statusIconEnd.setImageResource(presenceCode.statusIconRes())
            } else if (presenceCode.code() == PresenceState.OFFLINE.code()) {
                statusIconEnd.setImageResource(presenceCode.statusIconRes())
            } else if (presenceCode.code() == PresenceState.LONG_BREAK.code()) {
                statusIconEnd.setImageResource(resolveStatusIcon(code, status))
            }
        } else {
            statusIconEnd.setImageResource(presenceCode.statusIconRes())
        }

        // Add localization
        if (status == "" || status == "null" || code == PresenceState.OFFLINE.code()) {
            statusText.text = resources.getString(presenceCode.labelRes())
        } else {
            statusText.text = localizeStatus(status)
        }

        if (end || shortView) {
            statusText.visibility = View.GONE
        } else {
            statusText.visibility = View.VISIBLE
        }
        // hideText takes precedence over animate: the end icon is shown at once and no animation
        // runs. With neither flag set, icon visibility stays as an earlier call left it.
        if (hideText) {
            // Set the status icon only
            statusIconEnd.visibility = View.VISIBLE
            statusIconStart.visibility = View.GONE
        } else if (animate) {
            animateStatusIconSwap()
        }
    }

    fun setStatusIconOnly(code: Int, status: String = "", end: Boolean = false) {
        setStatus(code, status, false, true, end)
    }

    /**
     * Reverse lookup that compares the text with each state's status key string and returns that
     * state's label on the first match; unmatched text, such as a free-form status, is returned
     * unchanged.
     */
    fun localizeStatus(status: String): String {
        for (i in PresenceState.values()) {
            if (resources.getString(i.statusKeyRes()) == status) {
                return resources.getString(i.labelRes())
            }
        }
        return status
    }

    /**
     * Compares the localized text case-insensitively with the OFF_WORK, BREAK, MEETING and
     * VACATION labels. For example, text that localizes to the MEETING label gets MEETING's icon
     * even when the code was BREAK.
     */
    fun resolveStatusIcon(code: Int, status: String): Int {
        val convertedStatus = localizeStatus(status)
        if (convertedStatus.equals(resources.getString(PresenceState.OFF_WORK.labelRes()), ignoreCase = true)) {
            return PresenceState.OFF_WORK.statusIconRes()
        } else if (convertedStatus.equals(resources.getString(PresenceState.BREAK.labelRes()), ignoreCase = true)) {
            return PresenceState.BREAK.statusIconRes()
        } else if (convertedStatus.equals(resources.getString(PresenceState.MEETING.labelRes()), ignoreCase = true)) {
            return PresenceState.MEETING.statusIconRes()
        } else if (convertedStatus.equals(resources.getString(PresenceState.VACATION.labelRes()), ignoreCase = true)) {
            return PresenceState.VACATION.statusIconRes()
        } else if (convertedStatus.equals(resources.getString(PresenceState.BREAK.labelRes()), ignoreCase = true)) {
            return PresenceState.BREAK.statusIconRes()
        } else {
            // If no custom status found, then use the default status icons
            return statusFromCode(code).statusIconRes()
        }
    }

    /**
     * Returns the first PresenceState whose code() equals code. The fallback applies only when no
     * entry matches: 3 maps to OFF_WORK, and any other unknown value, say 99, maps to AVAILABLE.
     */
    fun statusFromCode(code: Int): PresenceState {

        for (entry in PresenceState.values()) {
            if (entry.code() == code) {
                return entry
            }
        }

        if (code == 3) {
            return PresenceState.OFF_WORK
        }

        return PresenceState.AVAILABLE
    }
}
