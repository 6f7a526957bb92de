package event.sync;

import W8.m_2;
import W8.p_2;

import logging.LogLevel;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;
import com.sylarel.nora.event.workers.FileUploadWorker;

/**
 * Records a failed upload in the shared retry flag and result holders.
 */
public final class UploadFailureHandler implements OnFailureListener {
    public final m_2 retryFlag;

    public final p_2 successResult;

    public final FileUploadWorker uploadWorker;

    public UploadFailureHandler(m_2 retry, FileUploadWorker uploadWorker, p_2 success) {
        this.retryFlag = retry;
        this.uploadWorker = uploadWorker;
        this.successResult = success;
    }

    @Override
    public final void onFailure(Exception exception) {
        // This expects a StorageException, and any other exception type fails this cast.
        StorageException storageException = (StorageException) exception;
        // Only this error code sets retry, and no code ever clears a flag that was already set.
        if (storageException.a == -13030) {
            this.retryFlag.a = true;
        }

        String tag = this.uploadWorker.tag;
        String message = "uploadTask Failed with retry " + this.retryFlag.a + " - " + storageException.getMessage();
        LogLevel level = LogLevel.CRITICAL;
        s5.b_2.a(tag, message, level);

        // The result is marked false whatever the error code.
        this.successResult.a = Boolean.valueOf(false);
    }
}
