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
    viewModel: CreateConversationViewModel,
    conversationData: AtomicReference<ArrayList<User>?>,
    roomJid: String,
    roomName: String,
    roomDescription: String
): ConversationDetails? {
    val repo = viewModel.messageRepository
    // save the respective users
    conversationData.set(repo.resolveUsers(conversationData.get()!!) as ArrayList<User>)

    // save the room
    val roomInfo = ContactInfo(roomJid, roomName, roomDescription)
    repo.saveContactInfo(roomInfo)
    // now save the participants
    val participants =
        ArrayList<Participant>()
    var isAdmin = false
    for (user in conversationData.get()!!) {
        // check for admins
        if (user.isAdmin) {
            isAdmin = true
        }
        participants.add(
            Participant(
                userId =
                user.id, conversationId =
                roomInfo.id
            )
        )
    }
    // add ourselves as participants
    participants.add(
        Participant(
            userId = MessagingUtils.getCurrentUser(viewModel.context).id,
            conversationId = roomInfo.id, isMe = true
        )
    )
    Logger.log("Participant")

    // add the participants to the repo
    repo.addParticipants(participants)

    repo.createConversation(ConversationGroup(roomInfo.id, true))
    if (isAdmin) {
        repo.setRoomOwner(roomInfo.id)
    }
    return repo.getGroupDetails(roomInfo.id)
}
