/*
 * Holds one log tag, built once at class load by passing "ConstraintTrkngWrkr" through the work
 * library's Logger.tagWithPrefix.
 */
package app.dispatch2;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.Logger;

public abstract class WorkerTags {
    public static final String tag;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("ConstraintTrkngWrkr");
        // A null result from tagWithPrefix throws here, which fails class initialization.
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"ConstraintTrkngWrkr\")");
        tag = tagWithPrefix;
    }
}
