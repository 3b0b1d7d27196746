// Stand-in for Firebase Performance Monitoring's URLConnection wrapper (not served by any registry):
// it records nothing and hands the connection back unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
