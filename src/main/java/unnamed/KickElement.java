/*
 * Smack extension element named kick in a fixed namespace, carrying a user id and an optional
 * server name. buildXml writes it as XML and adds a serverName attribute only when the server name
 * is non-empty. toJid and resolveUserName first run ids containing an at sign through
 * JidUtils.stripDomain.
 */
package unnamed;

import android.content.Context;

import com.welsanor.messaging.crosssite.DomainManager;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class KickElement implements ExtensionElement {
    public String userId;
    public String serverName;

    public KickElement(String userId) {
        this.userId = userId;
        // An empty server name makes buildXml leave out the attribute and makes resolveUserName
        // return the raw id.
        this.serverName = "";
    }

    public KickElement(String userId, String serverName) {
        this.userId = userId;
        this.serverName = serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Resolves the user name through DomainManager when a server name is set
     * and the user id carries a domain.
     */
    public String resolveUserName(Context context) {
        // For example, userId "u1@host" with serverName "s1" goes to DomainManager. An empty
        // serverName, or an id without an at sign, returns the id unchanged.
        if (!serverName.isEmpty() && userId.contains("@")) {
            return DomainManager.Companion.getDisplayName(context, JidUtils.stripDomain(userId), serverName);
        } else {
            return getUserId();
        }
    }


    @Override
    public String getElementName() {
        return "kick";
    }

    @Override
    public String getNamespace() {
        return "http://www.welsanor.com/im";
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return buildXml();
    }


    public User toJid() {
        String id = userId;
        // A null id reaches User as null instead of being stripped.
        if (id != null && id.contains("@")) {
            id = JidUtils.stripDomain(userId);
        }
        return new User(id, serverName);
    }

    public String buildXml() {
        StringBuilder sb = new StringBuilder();
        // Only the server name and user id pass through escapeForXml; the namespace is a fixed
        // constant.
        sb.append("<").append("kick").append(" ")
                .append("xmlns = '").append(getNamespace()).append("'")
                .append(serverName.isEmpty() ? "" : " serverName = '" + StringUtils.escapeForXml(serverName) + "'")
                .append(">")
                .append(StringUtils.escapeForXml(userId))
                .append("</").append("kick").append(">");

        return sb.toString();
    }
}
