/*
 * Turns the pickup-neighbour response into a list of Contact2 sorted by number and hands it to the
 * listener. The "data" array is first copied into a list of JSONObjects. Each object is then
 * mapped to a Contact2 from its "name" and "ext" strings. The result is sorted with
 * ExtensionComparator. When "success" is false, nothing is delivered, so the listener gets no
 * callback at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class NeighbourListResponseListener extends BaseRequest.JsonResponseListener {
    /** Receives the sorted list of neighbour contacts. */
    public final PickupNeighbourLoader.NeighbourListener listener;

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A null response throws here, before the base handling runs.
            Intrinsics.checkNotNullParameter(response, "response");
            super.onResponse(response);
            // getBoolean throws if "success" is missing, and that exception reaches the caller
            // through sneakyThrow.
            if (response.getBoolean("success")) {
                JSONArray array = response.getJSONArray("data");
                // For an empty array the range is 0..-1, which has no elements, so an empty list
                // is sorted and delivered.
                IntRange range = new IntRange(0, array.length() - 1);
                // The capacity is only an initial size; the list grows as entries are added.
                ArrayList nameExtObjs = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                IntIterator iterator = range.iterator();
                while (iterator.hasNext()) {
                    nameExtObjs.add(array.getJSONObject(iterator.nextInt()));
                }
                Iterable contactIter = nameExtObjs;
                ArrayList contacts2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(contactIter, 10));
                Iterator iterator2 = contactIter.iterator();
                while (iterator2.hasNext()) {
                    Object obj = iterator2.next();
                    JSONObject it = (JSONObject) obj;
                    // getString throws if either key is missing. That aborts the whole list
                    // instead of skipping the one entry.
                    String name = it.getString("name");
                    String ext = it.getString("ext");
                    Intrinsics.checkNotNull(ext);
                    Intrinsics.checkNotNull(name);
                    contacts2.add(new Contact2(name, ext));
                }
                // sortedWith returns a new list. The sort is stable, so contacts with equal
                // numbers keep their order from the response.
                List<Contact2> sorted = CollectionsKt.sortedWith((List) contacts2, new ExtensionComparator());
                PickupNeighbourLoader.NeighbourListener neighbourListener = listener;
                if (neighbourListener != null) {
                    neighbourListener.onNeighboursLoaded(sorted);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, propagates unchanged instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public NeighbourListResponseListener(BaseRequest.RequestType requestType, PickupNeighbourLoader.NeighbourListener neighbourListener) {
        super(requestType);
        this.listener = neighbourListener;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
