/*
 * Holds a name and an atomically updated long count, and writes both to a Parcel as a string then
 * a long; the Parcel constructor must read them in that order.
 */
package app.tasks2;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

import java.util.concurrent.atomic.AtomicLong;

public final class NamedCounter implements Parcelable {
    public static final Parcelable.Creator<NamedCounter> CREATOR = new ParcelableCreator(27);

    public final String name;

    public final AtomicLong count;

    public NamedCounter(String str) {
        this.name = str;
        this.count = new AtomicLong(0L);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeLong(this.count.get());
    }

    public NamedCounter(Parcel parcel) {
        this.name = parcel.readString();
        // A count written as 5 restores as a fresh AtomicLong holding 5.
        this.count = new AtomicLong(parcel.readLong());
    }
}
