// Stand-in for a PayPal Android SDK internal class, com.paypal.android.sdk.payments.M (billing, not
// served by any registry). Nothing reads its contents: it is parcelled as a serialized value, which
// unnamed.SerializableItemCreator reads back.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.SerializableItemCreator;

public class M implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator CREATOR = new SerializableItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
