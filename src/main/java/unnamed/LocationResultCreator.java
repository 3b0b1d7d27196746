/*
 * Rebuilds a LocationResult from a Parcel by looping over entries until dataPosition reaches the
 * bound taken from SafeParcelReader.y at the start. Entries for which SafeParcelReader.i gives 1
 * are read through SafeParcelReader.g with Location.CREATOR as the location list; other entries go
 * to SafeParcelReader.x.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
    public LocationResultCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelableSize = SafeParcelReader.y(parcel);
        // This list is used when no entry supplies locations.
        List locations = LocationResult.n;
        while (parcel.dataPosition() < parcelableSize) {
            int param = SafeParcelReader.q(parcel);
            if (SafeParcelReader.i(param) != 1) {
                SafeParcelReader.x(parcel, param);
            } else {
                locations = SafeParcelReader.g(parcel, param, Location.CREATOR);
            }
        }
        SafeParcelReader.h(parcel, parcelableSize);
        return new LocationResult(locations);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array so the framework can hold unparcelled LocationResult objects.
        return new LocationResult[i];
    }
}
