package com.welsanor.contacts.picker.corporate;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;

import unnamed.AddressUtils;
import unnamed.BaseRequest;

/**
 * CorporateContactSearch is responsible for searching the directory and parsing the result.
 */
public final class CorporateContactSearch {
    /**
     * Receives the outcome of a directory search.
     */
    public interface SearchCallback {
        /**
         * Called when a request succeeds in fetching the results.
         *
         * @param results     Contact results.
         * @param hasNextPage Whether or not more results exist.
         */
        void onResults(List<CorporateContact> results, boolean hasNextPage);

        /**
         * Called when a request fails in fetching the results.
         */
        void onError();
    }

    public static final Companion Companion = new Companion();

    /**
     * Companion object of the CorporateContactSearch class.
     */
    public static final class Companion {
        /**
         * Searches on the directory and sends result on the search callback.
         *
         * @param searchQuery    Query string to search the directory with.
         * @param startPosition  Starting position.
         * @param resultsPerPage Results per page.
         * @param context        Context object.
         * @param callback       Search callback.
         */
        public static void search(final String searchQuery, final int startPosition,
                           final int resultsPerPage, final Context context,
                           final SearchCallback callback) {
            final AddressUtils addressUtils = AddressUtils.getInstance(context);
            // start and limit are sent as decimal strings.
            final Map<String, String> parameters = MapsKt.mapOf(
                    TuplesKt.to("query", searchQuery),
                    TuplesKt.to("start", String.valueOf(startPosition)),
                    TuplesKt.to("limit", String.valueOf(resultsPerPage)));

            // The request runs asynchronously, and one of the two listeners is called later.
            // startPosition and resultsPerPage are passed on so the response handler can compute
            // hasNextPage.
            addressUtils.addRequest(new BaseRequest(
                    addressUtils,
                    BaseRequest.RequestType.SearchCorporateContact,
                    parameters,
                    null,
                    r -> handleResponse(callback, startPosition, resultsPerPage, r),
                    e -> handleError(callback, e)
            ));
        }

        /**
         * Handles error response and sends an error on the results callback.
         *
         * @param callback The results callback.
         * @param error    Error response.
         */
        public static void handleError(final SearchCallback callback, final VolleyError error) {
            // A null callback simply drops the result.
            if (callback != null) {
                callback.onError();
            }
        }

        /**
         * Handles success response.
         *
         * @param callback      The results callback.
         * @param startPosition Request starting position.
         * @param resultsPerPage Results per page.
         * @param r              The response.
         */
        public static void handleResponse(
                SearchCallback callback, int startPosition, int resultsPerPage,
                JSONObject r) {
            try {
                // A response without "count" or without "list" is reported as an error, not as an
                // empty page.
                if (!r.has("count") || !r.has("list")) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                final Object total = r.get("count");
                final JSONArray models = r.getJSONArray("list");
                // IntRange is inclusive. An empty list gives 0..-1, which has no elements, so the
                // loop does not run.
                Iterable<Integer> indices = new IntRange(0, models.length() - 1);
                // collectionSizeOrDefault presizes the list and uses 10 only when the size is
                // unknown.
                List<JSONObject> jsonObjects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
                for (int index : indices) {
                    jsonObjects.add(models.getJSONObject(index));
                }
                Collection<CorporateContact> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonObjects, 10));
                for (JSONObject next : jsonObjects) {
                    // A single malformed entry throws, and then the whole page fails.
                    final CorporateContact contact = CorporateContact.Companion.fromJson(next);
                    destination.add(contact);
                }
                List<CorporateContact> contacts = CollectionsKt.toList(destination);
                if (callback != null) {
                    // There is a next page while start + limit is below count. For example, start
                    // 20, limit 10 and count 35 give 30 < 35, which is true; with count 30 it is
                    // false. count may be a string or a number, and a non-numeric string throws
                    // NumberFormatException, which this method does not catch.
                    callback.onResults(contacts, startPosition + resultsPerPage < (total instanceof String
                            ? Integer.parseInt((String) total) : total instanceof Integer
                            ? ((Number) total).intValue() : Integer.parseInt(total.toString())));
                }
            } catch (JSONException e) {
                // The JSONException escapes unchecked to whatever invoked the response listener;
                // the callback is not told.
                throw sneakyThrow(e);
            }

        }

        /**
         * Rethrows a checked exception unchanged from a context that cannot declare it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Because of erasure, the cast to T is not checked, so the original exception is
            // thrown unchanged. The RuntimeException return type lets callers write "throw
            // sneakyThrow(e)" so the compiler sees the branch end.
            throw (T) thrown;
        }
    }
}
