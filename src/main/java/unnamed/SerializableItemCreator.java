/*
 * Parcelable creator that reads a serialized M back from the parcel and allocates M arrays; the
 * cast throws if another type was written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.M;

public final class SerializableItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return (M)parcel.readSerializable();
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new M[size];
    }
}
