/*
 * Joins XMPP multi-user chat rooms in the background on an IO coroutine scope. joinGroup skips a
 * room whose JID is in the pending list or has a true boolean preference. Otherwise it enters the
 * room with the connection's full JID as nickname and retries only after a response timeout.
 * joinAllGroups loads the stored groups from MessageRepository and starts a separate join for each
 * one, so the joins run concurrently.
 */
package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smackx.muc.MultiUserChatException
import org.jivesoftware.smackx.muc.MultiUserChatManager

/**
 * Responsible for joining groups
 */
object GroupJoiner {
    /**
     * SupervisorJob keeps one failed join from cancelling the other coroutines in the scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    interface JoinCallback {
        fun onJoined()
    }

    @JvmStatic
    fun joinGroup(context: Context, group: ContactInfo, callback: JoinCallback?): Job = scope.launch {
        Logger.d("Thread : ${Thread.currentThread().name}")
        Logger.d("execute($group)")

        // The room JID is built from the group's room id and server name, and that same JID is the
        // key for both skip checks.
        val contains1 = MessagingUtils.getInstance().pendingList.contains(DomainManager.getGroupJid(context, group.getRoomId(), group.getServerName()))
        val preference1 = MessagingUtils.getInstance()
                .getBooleanPreference(context, DomainManager.getGroupJid(context, group.getRoomId(), group.getServerName()))

        // If either check is true, this coroutine ends without touching the connection.
        if (contains1 || preference1) {
            val contains = MessagingUtils.getInstance().pendingList.contains(DomainManager.getGroupJid(context, group.getRoomId(), group.getServerName()))
            val pk = MessagingUtils.getInstance()
            Logger.d("Not processing join group. $contains, ${pk.getBooleanPreference(context, DomainManager.getGroupJid(context, group.getRoomId(), group.getServerName()))}")
            return@launch
        }

        val connection = MessagingUtils.getXmppConnection(context)
        var joined = false
        var retryJoin = false
        // The loop repeats only when retryJoin is set, which happens only on NoResponseException;
        // every other outcome, including success, ends it.
        do {
            retryJoin = false
            if (connection == null || !connection.isConnected ||
                            MessagingUtils.getInstance().getFullJid(context) == null) {
                Logger.w("WARNING***: ! (connection != null && connection.isConnected())")
                continue
            }
            val fullJid = MessagingUtils.getInstance().getFullJid(context)
            Logger.d("joining $group, $fullJid")

            val manager = MultiUserChatManager.getInstanceFor(connection)
            val muc = manager.getMultiUserChat(JidUtils.toEntityBareJid(DomainManager.getGroupJid(context, group.getRoomId(), group.getServerName())))

            // An empty full JID skips the join attempt and leaves retryJoin false, so the loop
            // ends.
            if (fullJid!!.isNotEmpty()) {
                try {
                    val enterConfigurationBuilder =
                            muc.getEnterConfigurationBuilder(JidUtils.toResourcepart(fullJid))
                    // Zero characters of history asks the room to send no past messages on entry,
                    // and the join waits up to 120 * 1000 ms, which is two minutes, for the room's
                    // reply.
                    enterConfigurationBuilder.requestMaxCharsHistory(0)
                    enterConfigurationBuilder.timeoutAfter(120 * 1000L)

                    val configuration = enterConfigurationBuilder.build()
                    muc.join(configuration)

                    Logger.d("Successfully joined MultiUserChat: $group")
                    joined = true
                    // onJoined runs on an IO dispatcher thread, not on the main thread.
                    callback?.onJoined()
                } catch (exception: SmackException.NoResponseException) {
                    exception.printStackTrace()
                    Logger.d("Got NoResponseException when joining the MultiUserChat. Will retry: $exception")
                    retryJoin = true
                } catch (exception: SmackException.NotConnectedException) {
                    exception.printStackTrace()
                    Logger.d("Got NotConnectedException when joining the MultiUserChat.")
                } catch (exception: XMPPException.XMPPErrorException) {
                    exception.printStackTrace()
                    Logger.d("Got XMPPErrorException when joining the MultiUserChat. %s",
                            exception.stanzaError.toString())
                } catch (exception: MultiUserChatException.NotAMucServiceException) {
                    Logger.d("Got NotAMucServiceException when joining the MultiUserChat: $exception")
                }
            }
        } while (!joined && retryJoin)
    }

    @JvmStatic
    fun joinAllGroups(context: Context, callback: JoinCallback?): Job = scope.launch {
        Logger.d("execute()")
        val allGroups = MessageRepository.getInstance(context).getAllGroups()
        for (group in allGroups) {
            joinGroup(context, group, callback)
        }
    }
}
