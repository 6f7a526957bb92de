package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.tasks2.NamedCounter;

/**
 * One Parcelable.Creator for several parcelable classes; kind picks which one it builds.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // 27: NamedCounter
        return new NamedCounter(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new NamedCounter[size];
    }
}
