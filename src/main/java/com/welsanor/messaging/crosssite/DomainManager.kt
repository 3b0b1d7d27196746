package com.welsanor.messaging.crosssite

import android.content.Context
import unnamed.AccountPrefs
import unnamed.MessagingUtils

/**
 * Resolves the XMPP domains of the local IM server (from the IM init response) and of
 * the servers of other sites.
 */
class DomainManager {
    companion object {
        /** IM server name of this account: "serverName" of the init response, else the login host. */
        @JvmStatic
        fun getServerName(context: Context): String {
            val name = MessagingUtils.getLoginResponse(context).optString("serverName")
            return if (name.isNotEmpty()) name else AccountPrefs.getHost(context)
        }

        @JvmStatic
        fun getDomain(context: Context): String = getServerName(context)

        @JvmStatic
        fun getDomain(context: Context, serverName: String?): String =
            if (serverName.isNullOrEmpty()) getDomain(context) else serverName

        @JvmStatic
        fun getLocalDomain(context: Context): String = getDomain(context)

        @JvmStatic
        fun isCrossSiteEnabled(context: Context): Boolean =
            MessagingUtils.getLoginResponse(context).optBoolean("crossSite", false)

        /** Whether the servers of other sites are trusted by their domain's fingerprint (init response "domainFingerprint"). */
        @JvmStatic
        fun isDomainFingerprintEnabled(context: Context): Boolean =
            MessagingUtils.getLoginResponse(context).optBoolean("domainFingerprint", false)

        /** The server name a domain's users are stored under. */
        @JvmStatic
        fun getDomainFingerprint(context: Context, domain: String?): String = getDomain(context, domain)

        @JvmStatic
        fun isLocalServer(context: Context, serverName: String?): Boolean =
            serverName.isNullOrEmpty() || serverName == getServerName(context)

        @JvmStatic
        fun getSite(context: Context, serverName: String?): String = getDomain(context, serverName)

        @JvmStatic
        fun getPrivateDomain(context: Context, serverName: String?): String = getDomain(context, serverName)

        /** MUC service of a server: "groupDomain" of the init response for the local one. */
        @JvmStatic
        fun getGroupDomain(context: Context, serverName: String?): String {
            val groupDomain = MessagingUtils.getLoginResponse(context).optString("groupDomain")
            return if (isLocalServer(context, serverName) && groupDomain.isNotEmpty()) groupDomain
            else "conference." + getDomain(context, serverName)
        }

        @JvmStatic
        fun getPrivateJid(context: Context, user: String, serverName: String?): String =
            user + "@" + getPrivateDomain(context, serverName)

        @JvmStatic
        fun getGroupJid(context: Context, roomId: String, serverName: String?): String =
            roomId + "@" + getGroupDomain(context, serverName)

        @JvmStatic
        fun formatRoomId(context: Context, roomId: String, serverName: String?): String =
            getGroupJid(context, roomId, serverName)
    }
}
