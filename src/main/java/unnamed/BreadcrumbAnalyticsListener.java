/*
 * Turns analytics events into JSON breadcrumb strings and passes them to a registered receiver.
 * Until setEventReceiver supplies a non-null receiver, onEvent drops events silently. Each
 * breadcrumb is the event JSON with a fixed prefix. Serialization failures are logged as warnings
 * instead of being thrown.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BreadcrumbAnalyticsListener implements AnalyticsEventListener, BreadcrumbProvider {
    public BreadcrumbReceiver eventReceiver;

    /**
     * Builds {"name": name, "parameters": {...}} with one entry per bundle key, holding each value
     * as Bundle.get returns it.
     */
    public static String bundleToJson(String name, Bundle bundle) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, (Object) bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public void onEvent(String name, Bundle bundle) {
        // Reads the field once into a local, so a concurrent setEventReceiver cannot swap it
        // between the null check and the call.
        BreadcrumbReceiver receiver = this.eventReceiver;
        if (receiver != null) {
            try {
                receiver.onBreadcrumb("$A$:" + bundleToJson(name, bundle));
            } catch (JSONException e) {
                DiagnosticLog.getInstance().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }

    @Override
    public void setEventReceiver(BreadcrumbReceiver receiver) {
        this.eventReceiver = receiver;
        DiagnosticLog.getInstance().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }
}
