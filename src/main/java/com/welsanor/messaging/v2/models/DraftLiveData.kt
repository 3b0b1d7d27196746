package com.welsanor.messaging.v2.models

import androidx.lifecycle.MutableLiveData

/** Id of the conversation whose draft last changed; the chat list observes it. */
class DraftLiveData private constructor() : MutableLiveData<String>() {
    companion object {
        private val INSTANCE = DraftLiveData()

        @JvmStatic
        fun getInstance(): DraftLiveData = INSTANCE
    }
}
