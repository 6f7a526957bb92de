/*
 * Keeps a button's checked flag across view state saving and restoring. It is written after the
 * superclass state as an int, 1 for checked and 0 otherwise.
 */
package app.ui.button;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ButtonGroupSavedState extends AbsSavedState {
  public static final android.os.Parcelable.Creator<ButtonGroupSavedState> CREATOR = new SavedStateCreator(1);
  public boolean checked;

  public ButtonGroupSavedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    if (loader == null) {
      ButtonGroupSavedState.class.getClassLoader();
    }
    // The read order must match writeToParcel: the superclass state first, then this int.
    checked = parcel.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(checked ? 1 : 0);
  }

  public ButtonGroupSavedState(Parcelable parcelable) {
    super(parcelable);
  }
}
