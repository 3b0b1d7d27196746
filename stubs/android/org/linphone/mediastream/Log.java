// Stand-in for the Linphone SDK (org.linphone.mediastream), which no registry serves: only what the app calls.
package org.linphone.mediastream;

public class Log {
    public static void d(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) sb.append(o);
        android.util.Log.d("Linphone", sb.toString());
    }
}
