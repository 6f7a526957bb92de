/*
 * Declares the remote call that asks the review service to launch a review, with results sent to a
 * callback.
 */
package app.review.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import inappreview.ReviewCallback;

public interface ReviewService extends IInterface {
   void launchReview(String packageName, Bundle bundle, ReviewCallback callback) throws RemoteException;
}
