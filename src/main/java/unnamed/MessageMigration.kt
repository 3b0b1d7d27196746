/*
 * Copies one or more profiles' chat history from the old SQLite tables (messages, muc_info,
 * muc_participants and tbSystemMessage) into a separate Room database for each profile, going
 * through MessageRepository. execute runs on an IO coroutine scope and, for each profile, migrates
 * users, groups, participants, conversations and then messages in that order, because later steps
 * look up rows that earlier steps inserted through getUser, getGroup and getConversation. Each
 * step walks a cursor and writes rows to the repository in batches of about 500. If any step
 * fails, that profile's Room data is rolled back, and the old tables are emptied only when no
 * profile failed.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.v2.data.source.local.MessageDatabase
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object MessageMigration {

    /**
     * Every execute call launches on this IO scope and shares its parent Job, so an exception that
     * escapes one launch cancels the Job and the scope with it.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    /**
     * Observers see true while a non-empty migration runs; values are sent with postValue because
     * execute writes them from an IO thread.
     */
    @JvmStatic
    var migrationInProgress = MutableLiveData<Boolean>(false)

    /**
     * Returns the launched Job, so a caller can join or cancel it; the profiles are migrated one
     * after another inside this single coroutine.
     */
    @JvmStatic
    public fun execute(application: FrsipApplication, uniqueProfiles: List<String>) = scope.launch {
        Logger.log("start")
        Logger.log("uniqueProfiles = ${uniqueProfiles.size}")
        // With an empty list this posts false, the loop does nothing, migrationFailed stays false,
        // and the old tables below are still emptied.
        migrationInProgress.postValue(uniqueProfiles.isNotEmpty())
        // The old message database stays open for every profile and is closed only after the loop,
        // at the end of execute.
        val messageDatabase = MessagingDatabaseHelper.getInstance(application).writableDatabase
        // The helper is kept so that closeDatabase can be called on it after the loop; only the
        // handle returned by openDatabase is passed to migrateMessages.
        val systemMessageDatabase = SystemMessageDatabaseHelper(application)
        val systemMessageDatabaseWritable = systemMessageDatabase.openDatabase()

        // Set once any profile throws and never reset, so one failed profile keeps every profile's
        // old rows in place.
        var migrationFailed = false
        // per profile migration
        for (profile in uniqueProfiles) {
            Logger.log("========migrating for $profile========")
            // create a new message database file for this profile
            val roomDatabase: MessageDatabase = Room.databaseBuilder(application, MessageDatabase::class.java, "${profile}_message_database")
                .allowMainThreadQueries()
                .build()
            // This repository is bound to this profile's Room database; every migrate step writes
            // through it, and rollbackChanges clears through it.
            val repository = MessageRepository.createRepository(application, roomDatabase)

            // The order matters: migrateParticipants needs the groups returned by migrateGroups,
            // and conversations and messages resolve users and groups that the earlier steps
            // inserted.
            try {
                // migrate users
                migrateUsers(application, profile, messageDatabase, repository)

                // migrate groups
                val groupList = migrateGroups(profile, messageDatabase, repository)

                // migrate participants
                migrateParticipants(application, groupList, profile, repository, messageDatabase)

                // migrate conversations
                migrateConversations(profile, messageDatabase, repository)

                // migrate messages
                migrateMessages(application, profile, messageDatabase, systemMessageDatabaseWritable, repository)
            } catch (e: Exception) {
                // Only the failing profile is rolled back; profiles that finished earlier keep
                // their Room data, and the loop goes on with the next profile.
                migrationFailed = true
                Logger.error("Database migration failed for $profile")
                e.printStackTrace()
                // The exception is handled here and not rethrown, so the parent Job is not
                // cancelled by a per-profile failure.
                rollbackChanges(repository, application.applicationContext)
            }
        }

        // all migration is finished, empty existing tables if every profile succeeded
        if (!migrationFailed) {
            // A null where clause deletes every row, not just this profile's rows. For example,
            // with three profiles where the second fails, nothing is deleted.
            systemMessageDatabaseWritable.delete("tbSystemMessage", null, null)
            messageDatabase.delete("messages", null, null)
            messageDatabase.delete("muc_info", null, null)
            messageDatabase.delete("muc_participants", null, null)
            Logger.log("Deleted message, system message, group and participants table")
        }

        // Both old databases are closed even if a profile failed; this is skipped only when
        // something throws outside the try block.
        messageDatabase.close()
        systemMessageDatabase.closeDatabase()
        Logger.log("finished")
        // Posted after cleanup, so observers see false only once the tables have been deleted and
        // closed.
        migrationInProgress.postValue(false)
    }

    /**
     * Adds one ConversationGroup for every message row, so the same user or group can be handed to
     * insertConversations many times.
     */
    private suspend fun migrateConversations(
            profile: String,
            messageDatabase: SQLiteDatabase,
            repository: MessageRepository
    ) {
        val messageCursor = messageDatabase.rawQuery("SELECT * FROM messages WHERE owner = ?", arrayOf(profile))
        val conversations = mutableListOf<ConversationGroup>()
        while (messageCursor.moveToNext()) {
            // A non-empty mucActualSender marks a group message; in that case fromWhom and
            // serverName identify the group rather than the sender.
            var mucActualSender = messageCursor.getString(messageCursor.getColumnIndex("mucActualSender")) ?: ""
            var mucSenderServerName = messageCursor.getString(messageCursor.getColumnIndex("mucSenderServerName")) ?: ""
            val isMuc = mucActualSender.isNotEmpty()

            val from = messageCursor.getString(messageCursor.getColumnIndex("fromWhom")) ?: ""
            val server = messageCursor.getString(messageCursor.getColumnIndex("serverName")) ?: ""

            // Rows without a sender are skipped entirely, including the batch check below; the
            // flush after the loop covers a skipped last row.
            if (from.isEmpty()) {
                Logger.log("***********Error from is empty. Message migration failed**********")
                continue
            }

            if (server.isNotEmpty()) {
                Logger.log("crosssite in user = $server %%%%%%%%%%%%")
            }

            if (isMuc) {
                // A group missing from muc_info is created here from its id and server alone, so
                // the message still has a group to point at.
                val group = repository.getGroup(from, server) ?: repository.insertGroup(ContactInfo(from, server))
                val user = repository.getUser(mucActualSender, mucSenderServerName) ?: User()
                conversations.add(ConversationGroup(targetGroupUid = group.uid, isGroup = true))
            } else {
                // An unknown sender falls back to a blank User(), whose uid is then used as the
                // target.
                val user = repository.getUser(from, server) ?: User()
                conversations.add(ConversationGroup(targetUserUid = user.uid))
            }

            // For example, 1,201 rows are flushed as 500, 500 and then 201 on the last row.
            if (conversations.size >= 500 || messageCursor.isLast) {
                repository.insertConversations(conversations)
                Logger.log("Batch insert of conversations finished. Size ${conversations.size}")
                conversations.clear()
            }
        }
        // Needed when the last cursor row hit the continue above and the isLast flush never ran.
        if (conversations.isNotEmpty()) {
            repository.insertConversations(conversations)
            Logger.log("Batch insert of conversations finished. Size ${conversations.size}")
            conversations.clear()
        }
        messageCursor.close()
    }

    /**
     * Returns every group it read, because batch is cleared after each insert while
     * migrateParticipants still needs the full list.
     */
    private suspend fun migrateGroups(
            profile: String,
            messageDatabase: SQLiteDatabase,
            repository: MessageRepository
    ): List<ContactInfo> {
        val cursor = messageDatabase.rawQuery("select * from muc_info where owner = ?;", arrayOf(profile))
        val batch = mutableListOf<ContactInfo>()
        val returnList = mutableListOf<ContactInfo>()
        while (cursor.moveToNext()) {
            // The first three columns are read by position, so this depends on muc_info's column
            // order being id, name, serverName.
            val id = cursor.getString(0)
            val name = cursor.getString(1)
            val serverName = cursor.getString(2)
            val groupType = cursor.getLong(cursor.getColumnIndex("groupType")).toInt()
            val group = ContactInfo(id, name, serverName, groupType)
            batch.add(group)

            returnList.add(group)

            // A batch always ends on the last row here, because nothing in the loop skips rows, so
            // no flush is needed after the loop.
            if (batch.size >= 500 || cursor.isLast) {
                repository.insertGroupsSuspend(batch)
                Logger.log("Batch insert of groups finished. Size ${batch.size}")
                batch.clear()
            }
        }
        cursor.close()
        return returnList
    }

    /**
     * Each message row yields a Message2 and, when present, an Attachment, a Location2 and
     * SystemMessage rows, all keyed by the old message id and inserted together in one batch.
     */
    private suspend fun migrateMessages(
            application: FrsipApplication,
            profile: String,
            messageDatabase: SQLiteDatabase,
            systemMessageDatabase: SQLiteDatabase,
            repository: MessageRepository
    ) {
        val messageCursor = messageDatabase.rawQuery("SELECT * FROM messages WHERE owner = ?", arrayOf(profile))
        val messages = mutableListOf<Message2>()
        val attachments = mutableListOf<Attachment>()
        val locations = mutableListOf<Location2>()
        val systemMessages = mutableListOf<SystemMessage>()

        while (messageCursor.moveToNext()) {
            var mucActualSender = messageCursor.getString(messageCursor.getColumnIndex("mucActualSender")) ?: ""
            var mucSenderServerName = messageCursor.getString(messageCursor.getColumnIndex("mucSenderServerName")) ?: ""
            val isMuc = mucActualSender.isNotEmpty()

            val from = messageCursor.getString(messageCursor.getColumnIndex("fromWhom")) ?: ""
            val server = messageCursor.getString(messageCursor.getColumnIndex("serverName")) ?: ""

            if (from.isEmpty()) {
                Logger.log("***********Error from is empty. Message migration failed**********")
                continue
            }

            if (server.isNotEmpty()) {
                Logger.log("crosssite in user = $server %%%%%%%%%%%%")
            }

            // Both are assigned in each branch before use; the conversation must already exist
            // from migrateConversations.
            lateinit var user: User
            lateinit var conversation: ConversationGroup
            if (isMuc) {
                val group = repository.getGroup(from, server) ?: repository.insertGroup(ContactInfo(from, server))
                user = repository.getUser(mucActualSender, mucSenderServerName) ?: User()
                conversation = repository.getConversation(group, null)
            } else {
                user = repository.getUser(from, server) ?: User()
                conversation = repository.getConversation(null, user)
            }

            // The id links the message to its attachment, location and system message, so an empty
            // id is shared by all of them.
            val id = messageCursor.getString(messageCursor.getColumnIndex("id")) ?: ""
            // Passed to Date as epoch milliseconds.
            val dateRec = messageCursor.getLong(messageCursor.getColumnIndex("dateRec"))
            val bodyText = messageCursor.getString(messageCursor.getColumnIndex("bodytext")) ?: ""
            val isIncoming = messageCursor.getInt(messageCursor.getColumnIndex("isIncoming")) == 1
            val isState = messageCursor.getInt(messageCursor.getColumnIndex("state"))
            val replyTo = messageCursor.getString(messageCursor.getColumnIndex("replyto")) ?: ""
            val readState = messageCursor.getInt(messageCursor.getColumnIndex("isread")) == 1

            val message = Message2(id, conversation.uid, Date(dateRec), bodyText, isState, replyTo, isIncoming, readState, user.uid)
            messages.add(message)

            Logger.log("Message migration $id finished")

            // attachment
            val fid = messageCursor.getString(messageCursor.getColumnIndex("fid"))
            // An attachment is created only when fid is non-null and non-empty.
            if (!fid.isNullOrEmpty()) {
                val fName = messageCursor.getString(messageCursor.getColumnIndex("fname")) ?: ""
                val fSize = messageCursor.getLong(messageCursor.getColumnIndex("fsize"))
                val fType = messageCursor.getString(messageCursor.getColumnIndex("ftype")) ?: ""
                val attachmentType = messageCursor.getInt(messageCursor.getColumnIndex("attachmentType"))
                val attachment = Attachment(id, fid, fSize, fName, fType, attachmentType)
                attachments.add(attachment)
                Logger.log("Migrated attachment")
            }

            // location
            val latitude = messageCursor.getString(messageCursor.getColumnIndex("latitude"))
            val longitude = messageCursor.getString(messageCursor.getColumnIndex("longitude"))
            // A location needs both coordinates; they, and is_live, are kept as strings.
            if (!latitude.isNullOrEmpty() && !longitude.isNullOrEmpty()) {
                val isLive = messageCursor.getString(messageCursor.getColumnIndex("is_live"))
                val location2 = Location2(id, isLive, latitude, longitude)
                locations.add(location2)
                Logger.log("Migrated location")
            }

            // The column holds either old serialized text, detected by a case-insensitive match on
            // two keywords, or an id into tbSystemMessage.
            val systemMessage = messageCursor.getString(messageCursor.getColumnIndex("systemMessage"))
            if (!systemMessage.isNullOrEmpty()) {
                if (systemMessage.contains("SystemMessage", true) || systemMessage.contains("HotlineStatus", true)) {
                    // old system message
                    var tempMessage: String
                    // The prefix checks are case-sensitive, so a value that only contains a
                    // keyword, such as "xSystemMessage", falls through to DefaultSystemMessage.
                    when {
                        systemMessage.startsWith("HotlineStatus") -> tempMessage = HotlineStatusSystemMessage(application, systemMessage).getText()
                        systemMessage.startsWith("BlockSystemMessage") -> tempMessage = BlockSystemMessage(systemMessage).getText()
                        systemMessage.startsWith("ScreenSharingSystemMessage") -> tempMessage = ScreenSharingSystemMessage(systemMessage).getText()
                        // The casts throw ClassCastException if the application is not a
                        // MessagingApplication; execute catches it and rolls back the profile.
                        systemMessage.startsWith("AvatarSystemMessage") -> tempMessage = AvatarSystemMessage(application as MessagingApplication, systemMessage, false).getText()
                        systemMessage.startsWith("MucSystemMessage") -> tempMessage = MucSystemMessage(application as MessagingApplication, systemMessage).getText()
                        systemMessage.startsWith("TitleSystemMessage") -> tempMessage = TitleSystemMessage(application as MessagingApplication, systemMessage).getText()
                        else -> tempMessage = DefaultSystemMessage(application, systemMessage).getText()
                    }
                    // Old messages are stored as rendered text only, with sender uid 0 and type 0.
                    systemMessages.add(SystemMessage(id, 0, 0, null, tempMessage, null))
                    Logger.log("Migrated old system message")
                } else {
                    // new system message
                    val systemCursor = systemMessageDatabase.query(true, "tbSystemMessage", null, "id = ?", arrayOf(systemMessage), null, null, null, null)
                    while (systemCursor.moveToNext()) {
                        val fromJid = systemCursor.getString(systemCursor.getColumnIndex("fromJid")) ?: ""
                        // For example, "alice@host" gives alice and host, while "alice" with no
                        // "@" takes the server from DomainManager.getDomain.
                        val splinter = fromJid.split("@")
                        val messageFrom = splinter[0]
                        var messageServer = if (splinter.size == 1) {
                            DomainManager.getDomain(application)
                        } else {
                            splinter[1]
                        }
                        val user = repository.getUser(messageFrom, messageServer) ?: User()
                        val type = systemCursor.getInt(systemCursor.getColumnIndex("type"))
                        val details = systemCursor.getString(systemCursor.getColumnIndex("details")) ?: ""
                        val participantString = systemCursor.getString(systemCursor.getColumnIndex("participants")) ?: ""
                        val participants = mutableListOf<User>()
                        if (participantString.isNotEmpty()) {
                            // Each comma-separated JID is split the same way; users not found in
                            // the repository are dropped rather than replaced.
                            for (p in participantString.split(",")) {
                                val participant = p.split("@")
                                val name = participant[0]
                                var server = if (participant.size == 1) DomainManager.getDomain(application) else participant[1]
                                val participantUser = repository.getUser(name, server)
                                participantUser?.let {
                                    participants.add(it)
                                }
                            }
                        }

                        if (participants.size > 0) {
                            // Participant uids are joined by commas, for example "3,7".
                            systemMessages.add(SystemMessage(id, user.uid, type, participants.joinToString(",") { it.uid.toString() }, details = details))
                        } else {
                            systemMessages.add(SystemMessage(id, user.uid, type, details = details))
                        }
                        Logger.log("Migrated system message")
                    }
                    systemCursor.close()
                }
            }

            // The batch size counts messages only; attachments, locations and system messages are
            // flushed with the same messages.
            if (messages.size >= 500 || messageCursor.isLast) {
                repository.insertBatchMessages(messages, attachments, locations, systemMessages)
                Logger.log("Batch insert of messages finished. Size ${messages.size}")
                messages.clear()
                attachments.clear()
                locations.clear()
                systemMessages.clear()
            }
        }
        // Catches rows left over when the last cursor row was skipped by the continue above.
        if (messages.isNotEmpty()) {
            repository.insertBatchMessages(messages, attachments, locations, systemMessages)
            Logger.log("Batch insert of messages finished. Size ${messages.size}")
            messages.clear()
            attachments.clear()
            locations.clear()
            systemMessages.clear()
        }
        messageCursor.close()
    }

    /**
     * Walks the groups from migrateGroups, resolves each one in Room, and writes its
     * muc_participants rows as Participant entries linked to user and group uids.
     */
    private suspend fun migrateParticipants(
            application: FrsipApplication,
            groupList: List<ContactInfo>,
            profile: String,
            repository: MessageRepository,
            messageDatabase: SQLiteDatabase
    ) {
        val batch = mutableListOf<Participant>()
        groupList.forEachIndexed { index, group ->
            val localGroup = repository.getGroup(group.roomId, group.serverName) ?: return@forEachIndexed
            // Joins the group only for the profile that is currently signed in, and only when
            // autostart is enabled.
            if (AppUtils.isAutostartEnabled(application) && profile == AccountPrefs.getUserUri(application)) {
                Logger.log("Logged in and same profile. Joining group")
                GroupJoiner.joinGroup(application, localGroup, null)
            }
            // The subquery finds the muc_info rowid for this group and owner; muc_participants
            // links to it through row_id.
            val participantsCursor = messageDatabase.rawQuery("select * from muc_participants where row_id = (select rowid from muc_info where id = ? and serverName = ? and owner = ?);", arrayOf(localGroup.roomId, localGroup.serverName, profile))
            for (p in 0 until participantsCursor.count) {
                participantsCursor.moveToPosition(p)
                val participant = participantsCursor.getString(participantsCursor.getColumnIndex("participant"))
                if (participant.trim().isNotEmpty()) {
                    var serverName = participantsCursor.getString(participantsCursor.getColumnIndex("serverName")) ?: ""
                    // An empty server is filled in only when cross-site is enabled; otherwise it
                    // stays empty.
                    if (serverName.isEmpty() && DomainManager.isCrossSiteEnabled(application)) {
                        serverName = DomainManager.getDomain(application)
                    }
                    // Participants are inserted as users here, which lets later steps resolve
                    // group senders through getUser.
                    val user = repository.insertUserSuspend(User(participant, serverName)) ?: User()
                    if (serverName.isNotEmpty()) {
                        Logger.log("crosssite in participant = $serverName %%%%%%%%%%%%")
                    }
                    // Only a stored 1 counts as owner.
                    val isOwner = participantsCursor.getLong(participantsCursor.getColumnIndex("isOwner")) == 1L
                    val participant2 = Participant(user.uid, localGroup.uid, isOwner)
                    batch.add(participant2)
                } else {
                    Logger.log("***********Error id is empty. Participant migration failed**********")
                }
            }

            // Checked once per group, so a batch can grow past 500 by the size of one group's
            // participants.
            if (batch.size >= 500 || index == groupList.size - 1) {
                repository.insertParticipants(batch)
                Logger.log("Batch insert of participants finished. Size ${batch.size}")
                batch.clear()
            }
            participantsCursor.close()
        }
        // Needed when the last group was skipped by return@forEachIndexed, because then the index
        // check never ran.
        if (batch.isNotEmpty()) {
            repository.insertParticipants(batch)
            Logger.log("Batch insert of participants finished. Size ${batch.size}")
            batch.clear()
        }
    }

    /**
     * Inserts one User for each distinct fromWhom and serverName pair among this profile's
     * one-to-one messages, leaving out hotline, group and system rows.
     */
    private suspend fun migrateUsers(
            application: FrsipApplication,
            profile: String,
            messageDatabase: SQLiteDatabase,
            repository: MessageRepository
    ) {
        val distinctUserCursor = messageDatabase.rawQuery("SELECT fromWhom, serverName FROM messages WHERE owner=? AND hotline_id IS NULL AND ((mucActualSender ='' or mucActualSender is null) AND (mucSenderServerName = '' or mucSenderServerName IS NULL)) AND systemMessage IS NULL group by fromWhom, serverName;", arrayOf(profile))
        val batch = mutableListOf<User>()
        while (distinctUserCursor.moveToNext()) {
            val fromWhom = distinctUserCursor.getString(distinctUserCursor.getColumnIndex("fromWhom")) ?: ""
            var serverName = distinctUserCursor.getString(distinctUserCursor.getColumnIndex("serverName")) ?: ""
            // As in migrateParticipants, an empty server gets the default domain only when
            // cross-site is enabled.
            if (serverName.isEmpty() && DomainManager.isCrossSiteEnabled(application)) {
                serverName = DomainManager.getDomain(application)
            }
            if (fromWhom.trim().isNotEmpty()) {
                batch.add(User(fromWhom, serverName))
                if (serverName.isNotEmpty()) {
                    Logger.log("crosssite in user = $serverName %%%%%%%%%%%%")
                }
            } else {
                Logger.log("***********Error id is empty. User migration failed**********")
            }

            // Uses > 500, so full batches hold 501 users; blank rows still reach this check, so
            // the last row always flushes, even if the batch is empty.
            if (batch.size > 500 || distinctUserCursor.isLast) {
                repository.insertUsersBatch(batch)
                Logger.log("Batch insert of user finished. Size = ${batch.size}")
                batch.clear()
            }
        }
        distinctUserCursor.close()
    }

    /**
     * Called from execute's catch for the failed profile only; it works on that profile's
     * repository and then records a running time through MessagingUtils.
     */
    private suspend fun rollbackChanges(repository: MessageRepository, context: Context) {
        repository.nuke2()
        MessagingUtils.saveRunningTime(context)
    }
}
