/*
 * Keeps a local cache of blocked contacts for the XMPP blocking protocol and a per-contact history
 * of block periods used to decide whether a message fell inside one. Construction registers
 * parsers for block, unblock and blocklist IQs, plus request handlers on the current connection
 * and on each later one. refreshBlockCache fills the cache from the server, and the handlers then
 * apply incoming block and unblock sets, update BlockHistory and notify listeners. blockUser and
 * unblockUser only send requests.
 */
package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.extensions.BlockUserIQ
import com.welsanor.messaging.extensions.QueryBlockList
import com.welsanor.messaging.extensions.UnBlockUserIQ
import com.welsanor.messaging.providers.blocklist.BlockIQProvider
import com.welsanor.messaging.providers.blocklist.BlocklistIQProvider
import com.welsanor.messaging.providers.blocklist.UnBlockIQProvider
import java.util.concurrent.CopyOnWriteArraySet
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPConnectionRegistry
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler
import org.jivesoftware.smack.iqrequest.IQRequestHandler
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.ProviderManager

class BlockListManager private constructor(
    private val context: Context
) {

    /**
     * Replaced wholesale by refreshBlockCache and changed in place by the IQ handlers.
     */
    var blockedJids: MutableList<BlockedContact> = mutableListOf()
    /**
     * A copy-on-write set lets listeners be added or removed while a handler iterates over them.
     */
    private val listeners: MutableSet<BlockStateListener> = CopyOnWriteArraySet()

    init {
        // These are registered with the global ProviderManager, so every connection parses these
        // elements in the blocking namespace; the handlers and refreshBlockCache cast the results
        // to BlockUserIQ, UnBlockUserIQ and QueryBlockList.
        ProviderManager.addIQProvider("block", "urn:xmpp:blocking", BlockIQProvider())
        ProviderManager.addIQProvider("unblock", "urn:xmpp:blocking", UnBlockIQProvider())
        ProviderManager.addIQProvider("blocklist", "urn:xmpp:blocking", BlocklistIQProvider())
        // The creation listener covers connections made later, while the direct call covers one
        // that already exists.
        XMPPConnectionRegistry.addConnectionCreationListener { connection -> registerIqHandlers(connection) }
        val connection = getConnection();
        registerIqHandlers(connection)
    }


    fun addListener(listener: BlockStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BlockStateListener) {
        listeners.remove(listener)
    }

    /**
     * The cache is replaced only when the async result arrives; with no connection nothing is
     * sent.
     */
    fun refreshBlockCache() {
        val query = QueryBlockList()
        query.type = IQ.Type.get
        query.stanzaId = MessagingUtils.getInstance().generateId(context)
        val con = getConnection()
        if (con != null) {
            con.sendIqRequestAsync(query).onSuccess {
                blockedJids = (it as QueryBlockList).blockList
                Logger.d("blockListCached : %s", blockedJids)
                // A contact with no history yet gets an open period "now-", so isMessageBlocked
                // treats it as blocked from this moment.
                for (contact in blockedJids) {
                    val list = BlockHistory.load(context, contact.getJid())
                    if (list == null || list.isEmpty()) {
                        list!!.add(0, System.currentTimeMillis().toString() + "-")
                        BlockHistory.save(context, contact.getJid(), list)
                    }
                }
            }
        }
    }

    fun unblockUserInDomain(jid: String?, serverName: String) {
        unblockUser(jid + "@" + DomainManager.getDomain(context, serverName))
    }

    fun blockUserInDomain(jid: String?, serverName: String) {
        blockUser(jid + "@" + DomainManager.getDomain(context, serverName))
    }

    private fun getConnection(): XMPPConnection? {
        val manager = XmppManager.getInstance(context)
        return manager.getConnection()
    }

    private fun registerIqHandlers(con: XMPPConnection?) {
        if (con != null) {
            con!!.registerIQRequestHandler(
                object : AbstractIqRequestHandler("block", "urn:xmpp:blocking", IQ.Type.set, IQRequestHandler.Mode.sync) {
                    // Adds every listed contact to the cache but records history only for the
                    // first one, pushing "now-" as the newest entry at index 0. It then tells
                    // listeners the state is blocked and acknowledges with a result IQ.
                    override fun handleIQRequest(iq: IQ?): IQ {
                        val blockIq = iq as BlockUserIQ
                        Logger.d("handleIQRequest - block")
                        blockedJids.addAll(blockIq.getJids())
                        if((blockIq.getJids().get(0) as BlockedContact).getJid() != null) {
                            val list =
                                BlockHistory.load(context, (blockIq.getJids().get(0) as BlockedContact).getJid())
                            list.add(0, System.currentTimeMillis().toString() + "-")
                            BlockHistory.save(
                                context,
                                (blockIq.getJids()
                                    .get(0) as BlockedContact).getJid(),
                                list
                            )
                        }
                        listeners.forEach { listener ->
                            listener.onBlockStateChanged(true)
                        }
                        return IQ.createResultIQ(iq)
                    }

                })
            con.registerIQRequestHandler(
                object : AbstractIqRequestHandler("unblock", "urn:xmpp:blocking", IQ.Type.set, IQRequestHandler.Mode.sync) {
                    override fun handleIQRequest(iq: IQ?): IQ {
                        Logger.d("handleIQRequest - unblock")
                        val unblockIq = iq as UnBlockUserIQ

                        // An unblock with no items clears the whole cache, the protocol's
                        // unblock-all form; otherwise only the listed contacts are removed,
                        // matched by BlockedContact equality.
                        if (unblockIq.jids == null || unblockIq.jids.isEmpty()) {
                            blockedJids.clear()
                        } else {
                            blockedJids.removeAll(unblockIq.jids)
                        }


                        if(!unblockIq.jids.isNullOrEmpty() && (unblockIq.getJids().get(0) as BlockedContact).getJid() != null) {
                            val list =
                                BlockHistory.load(
                                    context,
                                    (unblockIq.getJids()
                                        .get(0) as BlockedContact).getJid()
                                )
                            if (!list.isNullOrEmpty()) {
                                // Closes the newest period by appending the current time: for
                                // example "1000-" becomes "1000-2000" when the unblock arrives at
                                // 2000.
                                val joinedUnmessage = list!!.removeAt(0)
                                list!!.add(0, joinedUnmessage + System.currentTimeMillis())
                                BlockHistory.save(
                                    context,
                                    (unblockIq.getJids()
                                        .get(0) as BlockedContact).getJid(), list
                                )
                            }
                        }

                        listeners.forEach { listener ->
                            listener.onBlockStateChanged(false)
                        }
                        return IQ.createResultIQ(iq)
                    }
                }
            )
        }


    }

    /**
     * History entries are "start-end" millisecond strings, newest at index 0, with an empty end
     * while a block is open. Times are compared as strings, so msgTime must use the same format
     * and digit count. The method returns false with no history, after a closed newest end, or
     * before the oldest start.
     */
    fun isMessageBlocked(msgTime: String, jid : String) : Boolean {
        Logger.d("msgTime: $msgTime")
        val list = BlockHistory.load(context, jid)
        if(list.size == 0) {
            return false;
        }
        val firstJoinedTimes = list[0].split("-")
        val lastJoinedTimes = list[list.size - 1].split("-")
        if((firstJoinedTimes[1].length > 0 && msgTime.compareTo(firstJoinedTimes[1]) > 0) || msgTime.compareTo(lastJoinedTimes[0]) < 0) {
            return false;
        } else {
            // Example: with the list ["3000-", "1000-2000"] and msgTime "3500", index 0 is open
            // and 3500 is after 3000, so the result is true. A msgTime of "2500" fits neither
            // period and gives false.
            list.forEachIndexed { index, msg ->
                val joinedTimes = msg.split("-")
                if(index == 0 && joinedTimes[1].length == 0 && (msgTime.compareTo(joinedTimes[0])) > 0) {
                    return true;
                } else if((msgTime.compareTo(joinedTimes[0])) >= 0 && (msgTime.compareTo(joinedTimes[1]) <= 0)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sends without waiting for a reply; NotConnectedException is logged and swallowed, so callers
     * get no failure signal.
     */
    private fun sendIq(iq: IQ) {
        try {
            getConnection()?.sendStanza(iq)
        } catch (e: SmackException.NotConnectedException) {
            Logger.d("NotConnectedException: $e")
            e.printStackTrace()
        }

    }

    /**
     * Sends a block set for one contact with a fresh stanza id; blockedJids is left unchanged
     * here.
     */
    fun blockUser(jid: String?) {
        val blocked: List<BlockedContact> = listOf(BlockedContact(jid));
        val iq = BlockUserIQ(blocked)
        iq.type = IQ.Type.set
        iq.stanzaId = MessagingUtils.getInstance().generateId(context)
        sendIq(iq);
    }

    fun unblockUser(jid: String) {
        val blocked: List<BlockedContact> = listOf(BlockedContact(jid));
        val iq = UnBlockUserIQ(blocked)
        iq.type = IQ.Type.set
        iq.stanzaId = MessagingUtils.getInstance().generateId(context)
        sendIq(iq)
    }

    /**
     * Reflects only the cached list, that is, the last refresh plus any handled block and unblock
     * IQs.
     */
    fun isBlocked(jid: String?): Boolean {

        if (blockedJids.isNotEmpty()) {
            return blockedJids.contains(BlockedContact(jid));
        }
        return false;

    }

    fun isBlockedInDomain(targetId: String, serverName: String): Boolean {
        return isBlocked(targetId + "@" + DomainManager.getDomain(context, serverName))
    }

    companion object :
        SingletonHolder<BlockListManager, Context>(::BlockListManager)

}
