/*
 * Stores a newly created group chat in the local repository: the selected users, the room record,
 * one participant row per user plus the current user as admin, and a group conversation. It then
 * reads that conversation back by the room's uid. The shared AtomicReference must hold a non-null
 * list on entry, or the first !! throws, and that list is replaced by the users that insertUsers
 * returns. It is called from notifyGroupCreatedCoroutine on Dispatchers.Default after the
 * invitations have been sent.
 */
package com.welsanor.messaging.v2.create.conversation

import java.util.concurrent.atomic.AtomicReference
import unnamed.ConversationDetails
import unnamed.ConversationGroup
import unnamed.ContactInfo
import unnamed.Logger
import unnamed.MessagingUtils
import unnamed.Participant
import unnamed.User

@Suppress("UNCHECKED_CAST")
suspend fun addGroupParticipantsCoroutine(
    viewModel: ContactSearchViewModel,
    conversationData: AtomicReference<ArrayList<User>?>,
    roomJid: String,
    roomName: String,
    roomDescription: String
): ConversationDetails? {
    val repo = viewModel.messageRepository
    // save the respective users
    conversationData.set(ArrayList(repo.insertUsers(conversationData.get()!!)))

    // save the room
    val roomInfo = ContactInfo(roomJid, roomName, roomDescription)
    repo.insertGroup(roomInfo)
    // now save the participants
    val participants =
        ArrayList<Participant>()
    // This becomes true if any stored user is flagged as admin, and it alone decides whether
    // setRoomOwner runs at the end.
    var isAdmin = false
    for (user in conversationData.get()!!) {
        // check for admins
        if (user.isAdmin) {
            isAdmin = true
        }
        participants.add(
            Participant(
                userUid =
                user.uid, groupUid =
                roomInfo.uid
            )
        )
    }
    // add ourselves as participants
    participants.add(
        Participant(
            userUid = repo.insertUserSuspend(MessagingUtils.getCurrentUser(viewModel.context))!!.uid,
            groupUid = roomInfo.uid, isAdmin = true
        )
    )
    Logger.log("Participant")

    // add the participants to the repo
    participants.forEach { repo.insertParticipant(it) }

    repo.insertConversationSuspend(ConversationGroup(targetGroupUid = roomInfo.uid, isGroup = true))
    if (isAdmin) {
        repo.setRoomOwner(roomInfo.uid)
    }
    // The result comes from a lookup by the group's uid, and the declared type allows null.
    return repo.getConversationByGroup(roomInfo.uid)
}
