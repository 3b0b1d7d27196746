// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class Transports {
    private int udpPort = 5060;
    private int tcpPort = 5060;
    private int tlsPort;

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int port) {
        udpPort = port;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int port) {
        tcpPort = port;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public void setTlsPort(int port) {
        tlsPort = port;
    }

    @Override
    public String toString() {
        return "udp=" + udpPort + " tcp=" + tcpPort + " tls=" + tlsPort;
    }
}
