package app.dispatch2;

import app.runtime.Intrinsics;

import app.work.WorkLogger;

public abstract class WorkerTags {
    public static final String tag;

    static {
        // Computed once at class load. Every constraint-tracking log line shares it.
        String tagWithPrefix = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"ConstraintTrkngWrkr\")");
        tag = tagWithPrefix;
    }
}
