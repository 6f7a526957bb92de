/*
 * Rebuilds ButtonGroupSavedState objects from a parcel. Both createFromParcel forms build it the
 * same way, and the form without a class loader passes null; kind does not change the result.
 */
package app.ui.button;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator; kind 1 restores a ButtonGroupSavedState (its CREATOR).
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<ButtonGroupSavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ButtonGroupSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
        return new ButtonGroupSavedState(parcel, loader);
    }

    @Override
    public final ButtonGroupSavedState createFromParcel(Parcel parcel) {
        return new ButtonGroupSavedState(parcel, null);
    }

    @Override
    public final ButtonGroupSavedState[] newArray(int size) {
        // Returns a new array of the requested size with every slot null.
        return new ButtonGroupSavedState[size];
    }
}
