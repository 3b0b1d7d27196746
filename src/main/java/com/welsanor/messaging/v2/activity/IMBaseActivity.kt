package com.welsanor.messaging.v2.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/** Base of the chat screens: status bar colour and toolbar with an up button. */
abstract class IMBaseActivity : AppCompatActivity() {

    /** Colour resource of the status bar; 0 keeps the theme's. */
    open fun getStatusBarColor(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val color = getStatusBarColor()
        if (color != 0) {
            window.statusBarColor = ContextCompat.getColor(this, color)
        }
    }

    fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
