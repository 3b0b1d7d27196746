package com.welsanor.messaging.shortcuts

import androidx.appcompat.app.AppCompatActivity

/** Editor of the default replies; each app names its own subclass. */
abstract class FrsipEditReplyMessageActivity : AppCompatActivity()
