/*
 * Failure listener for a Firebase Storage upload that shares two refs with the code that created
 * it. The exception is cast to StorageException, so any other failure type throws
 * ClassCastException. Error code -13030 sets the retry flag. The failure is then logged at
 * critical level with the retry state, and the success ref is always set to false.
 */
package event.sync;

import kotlin.jvm.internal.Ref;

import logging.LogLevel;
import logging.Logger2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;
import com.sylarel.nora.event.workers.FileUploadWorker;

public final class UploadFailureHandler implements OnFailureListener {
    public final Ref.BooleanRef retryFlag;

    public final Ref.ObjectRef successResult;

    public final FileUploadWorker uploadWorker;

    public UploadFailureHandler(Ref.BooleanRef retry, FileUploadWorker uploadWorker, Ref.ObjectRef success) {
        this.retryFlag = retry;
        this.uploadWorker = uploadWorker;
        this.successResult = success;
    }

    @Override
    public final void onFailure(Exception exception) {
        StorageException storageException = (StorageException) exception;
        // Other codes leave the retry flag as it was; it is never reset to false here.
        if (storageException.getErrorCode() == -13030) {
            this.retryFlag.element = true;
        }

        String tag = this.uploadWorker.tag;
        String message = "uploadTask Failed with retry " + this.retryFlag.element + " - " + storageException.getMessage();
        LogLevel level = LogLevel.CRITICAL;
        Logger2.log(tag, message, level);

        // Set after logging and even when a retry is flagged, so readers see the upload as not
        // successful.
        this.successResult.element = Boolean.valueOf(false);
    }
}
