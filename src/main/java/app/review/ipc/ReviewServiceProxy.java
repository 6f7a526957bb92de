/*
 * Client-side binder proxy that packs a launchReview call into a parcel and sends it to the remote
 * review service.
 */
package app.review.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import inappreview.ReviewCallback;

public final class ReviewServiceProxy implements ReviewService, IInterface {
  public final IBinder remote;
  
  public ReviewServiceProxy(IBinder remote) {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  @Override
  public final void launchReview(String packageName, Bundle bundle, ReviewCallback callback) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    // The token and the write order after it must match the remote descriptor and the order the
    // remote side reads.
    parcel.writeInterfaceToken("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    parcel.writeString(packageName);
    int i = ParcelHelper.flags;
    // Marks the bundle as present before writing it
    parcel.writeInt(1);
    // bundle must not be null, since writeToParcel is called on it directly.
    bundle.writeToParcel(parcel, 0);
    parcel.writeStrongBinder(callback);
    try {
      // Sends transaction code 2 with flag 1, which is FLAG_ONEWAY, so no reply parcel is passed
      // and the call does not wait; results come back only through the callback, and finally
      // recycles the parcel even if transact throws.
      this.remote.transact(2, parcel, null, 1);
      return;
    } finally {
      parcel.recycle();
    } 
  }
}
