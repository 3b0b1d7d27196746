/*
 * Runs one request per call on a new TCP connection. request builds XML with the credentials, the
 * action name and the data turned into elements by toXml, encrypts it with cipher and sends it
 * hex-encoded inside an encrypt element. It then reads one reply line, decrypts it the same way
 * and turns the response element into JSON with toJson and readElement. request blocks;
 * requestWithJson runs it on a shared pool and posts the outcome to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The legacy status server's client (TCP, port 13134 by default): one {@code <request>} per connection, its action's
 * data given and answered as JSON (an element per key, a repeated element per array item), AES/CBC/PKCS5 with the
 * key literal and a zero IV, hex-encoded, one line back.
 */
public class SecureXmlClient {
    /**
     * Shared by every instance; a cached pool starts a new thread when none is idle, so parallel
     * requests run side by side.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final Context context;
    public final String address;
    public final String port;
    public final String username;
    public final String password;

    public SecureXmlClient(Context context, String address, String port, String username, String password) {
        this.context = context;
        this.address = address;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public interface JsonCallback {
        void onJsonSuccess(JSONObject json);

        void onError(String message);
    }

    /** Sends the action in the background; the callback runs on the main thread. */
    public void requestWithJson(final String action, final JSONObject data, final JsonCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = request(action, data);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a result of "ok" counts as success. Otherwise the error is the
                            // message, or the result text when there is no message, e.g.
                            // {"result":"denied"} gives "denied"; it is an empty string when both
                            // are absent.
                            if ("ok".equals(answer.optString("result"))) {
                                callback.onJsonSuccess(answer);
                            } else {
                                callback.onError(answer.optString("message", answer.optString("result")));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** The server's {@code <response>} to the action, as JSON. */
    public JSONObject request(String action, JSONObject data) throws Exception {
        String plain = "<request><auth><user>" + escape(username) + "</user><password>" + escape(password)
                + "</password></auth><action><name>" + action + "</name><data>" + toXml(data) + "</data></action></request>";
        try (Socket socket = new Socket()) {
            // A non-numeric port throws here, and that error reaches the callback in
            // requestWithJson; the 15-second limit covers connecting and then each read.
            socket.connect(new InetSocketAddress(address.trim(), Integer.parseInt(port)), 15000);
            socket.setSoTimeout(15000);
            OutputStream out = socket.getOutputStream();
            out.write(("<request><encrypt>" + HexCodec.encode(cipher(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)))
                    + "</encrypt></request>").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            // 9 is the length of "<encrypt>", so the hex starts right after the opening tag and
            // ends before the closing one; the whole reply must arrive on one line.
            String hex = line.substring(line.indexOf("<encrypt>") + 9, line.indexOf("</encrypt>"));
            String reply = new String(cipher(Cipher.DECRYPT_MODE, HexCodec.decode(hex)), StandardCharsets.UTF_8);
            return toJson(reply.substring(reply.indexOf("<response>")));
        }
    }

    /**
     * A new Cipher is made on each call with the fixed key and IV, so encrypting and decrypting
     * use the same settings. PKCS5 padding fills the last 16-byte block, e.g. 20 bytes in give 32
     * out.
     */
    public static byte[] cipher(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(input);
    }

    /**
     * Writes each key as an element around its value. An array repeats the element once per item,
     * and a nested object becomes nested elements, e.g. {"a":[1,2],"b":{"c":"x"}} gives
     * <a>1</a><a>2</a><b><c>x</c></b>.
     */
    public static String toXml(JSONObject json) throws JSONException {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            JSONArray items = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
            for (int i = 0; i < items.length(); i++) {
                Object item = items.get(i);
                sb.append('<').append(key).append('>')
                        .append(item instanceof JSONObject ? toXml((JSONObject) item) : escape(String.valueOf(item)))
                        .append("</").append(key).append('>');
            }
        }
        return sb.toString();
    }

    /** The root element's children as JSON: a leaf is its text, a repeated element an array. */
    public static JSONObject toJson(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        return (JSONObject) readElement(parser);
    }

    /**
     * Reads until this element's own end tag, since each recursive call consumes its child's end
     * tag. An element with children becomes a JSONObject; one without becomes its text, so leaf
     * values are strings and an empty element gives "". accumulate turns a repeated name into an
     * array, e.g. <a>1</a><a>2</a> gives {"a":["1","2"]}.
     */
    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject children = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                children = children == null ? new JSONObject() : children;
                children.accumulate(name, readElement(parser));
            }
        }
        return children != null ? children : text.toString();
    }

    public static String escape(String text) {
        // & is replaced first so the & inside the entities added next is not escaped again; quotes
        // are left unchanged.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
