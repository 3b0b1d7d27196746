package com.welsanor.messaging.fragments

import unnamed.RoomState

/**
 * Formats a user entry as "user: <id> <label>".
 */
object UserSummaryFormatter : (RoomState.Members.User) -> CharSequence {

    /**
     * For example, id 42 with label admin gives "user: 42 admin".
     */
    override fun invoke(p1: RoomState.Members.User): CharSequence {
        return "user: ${p1.id()} ${p1.label()}"
    }
}
