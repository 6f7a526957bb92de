// Stand-in for Firebase Storage (firebase-storage, not served here): an upload's failure with its error code.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_RETRY_LIMIT_EXCEEDED = -13030;
    public static final int ERROR_CANCELED = -13040;

    private final int errorCode;

    StorageException(int errorCode, Throwable cause) {
        super(cause != null ? cause.getMessage() : "An unknown error occurred", cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
