/*
 * Wraps an InputConnection so rich content committed by a keyboard goes to the ActionCallback
 * first. Only when the callback returns false is the content handed to the wrapped connection.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.dispatch4.ActionCallback;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
	public final ActionCallback listener;

	public ContentInputConnection(InputConnection target, ActionCallback listener) {
		// false marks the wrapper immutable, so its target cannot be replaced later.
		super(target, false);
		this.listener = listener;
	}

	@Override
	public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
		InputContentInfoCompat content = null;

		// InputContentInfo exists only from API 25, so below that, or for null input, the callback
		// receives null.
		if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
			content = InputContentInfoCompat.wrap(inputContentInfo);
		}

		if (listener.commitContent(content, flags, opts)) {
			return true;
		} else {
			return super.commitContent(inputContentInfo, flags, opts);
		}
	}
}
