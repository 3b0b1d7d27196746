/*
 * Turns each search text into two result lists through `switchMap`, so a new text drops the
 * previous searches' sources and starts fresh repository queries. The chat results are the user
 * matches followed by the group matches. They are filled only when searching all chats. The
 * message results come from either the all-chats search or the per-chat search, depending on the
 * conversation id held at the time the text arrives.
 */
package com.welsanor.messaging.v2.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import unnamed.ConversationDetails
import unnamed.MessageRepository

/**
 * The chat search: chats whose user or group name matches the query, and messages that match it, in all
 * chats or in the one chat given by [setConversationId].
 */
class MessageListViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var repository: MessageRepository
    private val query = MutableLiveData<String>()
    /**
     * `noConversationId()` (-1) means all chats; any other value limits message search to that
     * conversation and empties the chat results.
     */
    private var conversationId = noConversationId()
    private lateinit var conversations: LiveData<List<ConversationDetails>>
    private lateinit var messages: LiveData<List<ConversationDetails>>

    /**
     * Returns at once if called again. It must run before `conversationResults` or
     * `messageResults`, whose `lateinit` fields it sets.
     */
    fun initialize() {
        if (::repository.isInitialized) return
        repository = MessageRepository.getInstance(getApplication())
        conversations = query.switchMap { text ->
            val result = MediatorLiveData<List<ConversationDetails>>()
            if (text.isEmpty() || conversationId != noConversationId()) {
                result.value = emptyList()
            } else {
                val users = repository.searchUserByKeyword(text)
                val groups = repository.searchGroupByKeyword(text)
                // Runs whenever either source emits, and treats a source with no value yet as
                // empty. So for users [u1] and groups not yet loaded the result is [u1], and it
                // becomes [u1, g1] once the groups arrive.
                val combine = { _: List<ConversationDetails>? ->
                    result.value = users.value.orEmpty() + groups.value.orEmpty()
                }
                result.addSource(users, combine)
                result.addSource(groups, combine)
            }
            result
        }
        messages = query.switchMap { text ->
            when {
                text.isEmpty() -> MutableLiveData(emptyList())
                conversationId != noConversationId() -> repository.searchMessageByKeywordInConversation(text, conversationId)
                else -> repository.searchMessageByKeyword(text)
            }
        }
    }

    fun search(text: String) {
        query.value = text
    }

    fun searchQuery(): LiveData<String> = query

    fun conversationResults(): LiveData<List<ConversationDetails>> = conversations

    fun messageResults(): LiveData<List<ConversationDetails>> = messages

    /**
     * The id is read only when a new query value arrives, so it must be set before `search` for
     * that search to use it.
     */
    fun setConversationId(id: Long) {
        conversationId = id
    }

    fun currentConversationId(): Long = conversationId

    companion object {
        @JvmStatic
        fun noConversationId(): Long = -1L
    }
}
