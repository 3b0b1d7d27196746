// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class Address {
    private String displayName;
    private String username;
    private String domain;
    private int port;
    private TransportType transport;

    /**
     * Keeps only the display name, user, host, port and transport. Any other URI parameter or
     * header is dropped, and sips: is read as sip: and written back as sip:, where a Linphone
     * Address keeps all of them.
     */
    static Address parse(String text) {
        if (text == null) return null;
        String s = text.trim();
        Address a = new Address();
        int lt = s.indexOf("<");
        if (lt >= 0) {
            String name = s.substring(0, lt).trim();
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 1) name = name.substring(1, name.length() - 1);
            if (!name.isEmpty()) a.displayName = name;
            int gt = s.indexOf(">", lt);
            s = s.substring(lt + 1, gt < 0 ? s.length() : gt);
        }
        if (s.startsWith("sip:")) s = s.substring(4);
        else if (s.startsWith("sips:")) s = s.substring(5);
        String[] parts = s.split(";");
        String hostPart = parts[0];
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].toLowerCase().startsWith("transport=")) {
                String t = parts[i].substring(10).toLowerCase();
                a.transport = "tls".equals(t) ? TransportType.Tls : "tcp".equals(t) ? TransportType.Tcp : TransportType.Udp;
            }
        }
        int at = hostPart.indexOf("@");
        if (at >= 0) {
            a.username = hostPart.substring(0, at);
            hostPart = hostPart.substring(at + 1);
        }
        int colon = hostPart.indexOf(":");
        if (colon >= 0) {
            try {
                a.port = Integer.parseInt(hostPart.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            hostPart = hostPart.substring(0, colon);
        }
        if (hostPart.isEmpty()) return null;
        a.domain = hostPart;
        return a;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public TransportType getTransport() {
        return transport == null ? TransportType.Udp : transport;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder("sip:");
        if (username != null) sb.append(username).append("@");
        sb.append(domain);
        if (port > 0) sb.append(":").append(port);
        if (transport != null && transport != TransportType.Udp) sb.append(";transport=").append(transport.name().toLowerCase());
        return sb.toString();
    }

    public String asString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    public Address clone() {
        return parse(asString());
    }

    public boolean weakEqual(Address other) {
        return other != null && String.valueOf(username).equals(String.valueOf(other.username))
                && String.valueOf(domain).equals(String.valueOf(other.domain)) && port == other.port;
    }

    @Override
    public String toString() {
        return asString();
    }
}
