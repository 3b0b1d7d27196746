/*
 * Rebuilds ParcelPayload objects from the safe-parcel format. createFromParcel validates the
 * object header, then reads tagged fields until the object's end position. Field ids 1 to 5 map to
 * a type int, two flags and two more ints; any other id is skipped. Fields absent from the parcel
 * keep 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Despite its name, this is the position where the object's fields end, and it bounds the
        // loop below.
        int headerStart = SafeParcelReader.validateObjectHeader(in);
        int type = 0;
        boolean isAvailable = false;
        boolean isCharging = false;
        int voltage = 0;
        int temperature = 0;

        while (in.dataPosition() < headerStart) {
            int header = SafeParcelReader.readHeader(in);
            // Fields may arrive in any order. Each header carries its id and size, so unknown ids
            // can be skipped without breaking later reads.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    type = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    isAvailable = SafeParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    isCharging = SafeParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    voltage = SafeParcelReader.readInt(in, header);
                    break;
                case 5:
                    temperature = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Throws if reading stopped anywhere other than the computed end.
        SafeParcelReader.ensureAtEnd(in, headerStart);
        return new ParcelPayload(type, isAvailable, isCharging, voltage, temperature);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelPayload[size];
    }
}
