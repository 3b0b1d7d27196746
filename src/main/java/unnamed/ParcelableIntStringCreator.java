/*
 * Rebuilds an IntStringPair from a parcel in the SafeParcel field format, and makes typed arrays
 * for it. createFromParcel reads field headers in a loop until the data position reaches the end
 * value read at the start.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableIntStringCreator implements Parcelable.Creator {
    // Field 1 holds the int, field 2 the string; other fields are skipped.
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        // Defaults hold when a field is absent: 0 for the int, null for the string; if a field id
        // repeats, the last value read wins.
        int intValue = 0;
        String stringValue = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            int fieldId = SafeParcelReader.i(header);
            if (fieldId == 1) {
                intValue = SafeParcelReader.s(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.x(parcel, header);
            } else {
                stringValue = SafeParcelReader.d(parcel, header);
            }
        }
        SafeParcelReader.h(parcel, end);
        return new IntStringPair(intValue, stringValue);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new IntStringPair[size];
    }
}
