/*
 * Replaces the five XML special characters with entity references and copies the rest unchanged;
 * for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input throws.
 */
package unnamed;

/**
 * Escapes text for the XML requests sent to the server.
 */
public final class StringEncoder {

    public static String encode(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
