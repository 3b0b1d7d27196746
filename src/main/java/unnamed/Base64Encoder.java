/*
 * Encodes bytes as standard Base64 with '=' padding: the input is zero-filled to a multiple of
 * three bytes, each 3-byte group becomes four characters, and the padded positions are then
 * replaced by '='.
 */
package unnamed;

public final class Base64Encoder {
    /**
     * Return the Base 64 encoded string for given input
     */
    public static String encode(byte[] input) {
        String codes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

        // For 4 input bytes: remainder 1, shortLen 2, six bytes give eight characters, and the
        // last two become "==". Empty input returns "".
        int last2byte = input.length % 3;
        int shortLen = 0;

        if (last2byte > 0) {
            shortLen = 3 - last2byte;
        }

        byte[] arr = new byte[input.length + shortLen];
        System.arraycopy(input, 0, arr, 0, input.length);

        StringBuilder s = new StringBuilder();

        for (int i = 0; i < arr.length; i = i + 3) {
            int x = ((arr[i] & 0xFF) << 16) + ((arr[i + 1] & 0xFF) << 8) + (arr[i + 2] & 0xFF);
            s.append(codes.charAt((x >> 18) & 63));
            s.append(codes.charAt((x >> 12) & 63));
            s.append(codes.charAt((x >> 6) & 63));
            s.append(codes.charAt(x & 63));
        }
        s.setLength(s.length() - shortLen);

        final String end = "==".substring(0, shortLen);
        return s + end;
    }

}
