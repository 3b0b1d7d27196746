/*
 * An exception for failed network calls that carries an optional map of per-key error messages
 * along with its text. fromResponse decodes the response body as UTF-8 JSON and copies each entry
 * of the body's errors object into the map. The message comes from those entries, or otherwise
 * from a caller-supplied provider.
 */
package com.welsanor.virtualmeeting.network.exceptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.NetworkResponse;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

import unnamed.Logger;

public final class VMNetworkException
        extends Exception {

    /**
     * Null when the body had no errors object. It is empty when that object had no keys.
     */
    public final Map<String, String> errors;
    public static final VMNetworkException.Companion Companion = new VMNetworkException.Companion((DefaultConstructorMarker) null);

    public final Map<String, String> getErrors() {

        return this.errors;

    }

    public VMNetworkException(String message, Map<String, String> errors) {

        super(message);
        this.errors = errors;

    }

    public static final class Companion {

        public final VMNetworkException fromResponse(NetworkResponse response, Function0<String> messageProvider) {

            // A null response becomes the text Unknown error. That text is not JSON, so parsing
            // fails and the method falls through to the no-errors path.
            String data = response != null ? new String(response.data, Charsets.UTF_8) : "Unknown error";

            JSONObject errorJson;
            try {
                errorJson = new JSONObject(data);
            } catch (Exception ignored) {
                errorJson = null;
            }

            JSONObject errorsJson = errorJson != null ? errorJson.optJSONObject("errors") : null;
            Iterator<String> keys = errorsJson != null ? errorsJson.keys() : null;

            if (keys == null) {

                // With no errors object, the message comes only from messageProvider, and it is
                // null when no provider was given.
                return new VMNetworkException(messageProvider != null ? messageProvider.invoke() : null, (Map<String, String>) null);

            }

            Map<String, String> errors = new HashMap<>();
            String msg = null;

            while (keys.hasNext()) {

                String key = keys.next();
                String value = errorsJson.optString(key);
                // An empty value is still stored in the map but never becomes the message. For
                // example, with the values taken and empty, the message is taken.
                errors.put(key, value);

                // the last non-empty error message wins
                if (value != null && value.length() != 0) {

                    msg = value;

                }

                Logger.error("VMNetworkException key:" + key + ", msg:" + value);

            }

            return new VMNetworkException(msg != null ? msg : (messageProvider != null ? messageProvider.invoke() : null), errors);

        }

        /**
         * When bit 2 of mask is set, messageProvider counts as omitted and is set to null before
         * delegating.
         */
        public static VMNetworkException fromResponse$default(VMNetworkException.Companion companion, NetworkResponse response, Function0 messageProvider, int mask, Object marker) {

            if ((mask & 2) != 0) {

                messageProvider = (Function0) null;

            }

            return companion.fromResponse(response, messageProvider);

        }

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
