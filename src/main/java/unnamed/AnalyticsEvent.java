/*
 * Holds an analytics event as a parcelable value with final fields: name, parameter bundle, origin
 * and timestamp. writeToParcel writes the four fields under ids 2 to 5 between a header begin and
 * finish. CREATOR is the Parcelable factory Android uses to rebuild instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnalyticsEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new AnalyticsEventCreator();

    public final String name;

    public final EventParams params;

    public final String origin;

    public final long timestamp;

    /**
     * Copies name, params and origin from the given event and replaces only the timestamp. params
     * is shared by reference, not copied.
     */
    public AnalyticsEvent(AnalyticsEvent analyticsEvent, long timestamp) {
        ActivityProvider.checkNotNull(analyticsEvent);
        this.name = analyticsEvent.name;
        this.params = analyticsEvent.params;
        this.origin = analyticsEvent.origin;
        this.timestamp = timestamp;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // a holds the header position that finishObjectHeader needs to close the object.
        int a = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.params, i, false);
        SafeParcelWriter.writeString(parcel, 4, this.origin, false);
        SafeParcelWriter.writeLong(parcel, 5, this.timestamp);
        SafeParcelWriter.finishObjectHeader(parcel, a);
    }

    public AnalyticsEvent(String name, EventParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        // The timestamp is left out. String.valueOf prints a null params as "null".
        return "origin=" + this.origin + ",name=" + this.name + ",params=" + String.valueOf(this.params);
    }
}
