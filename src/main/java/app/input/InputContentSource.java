/*
 * Abstracts keyboard-committed content: its URIs, description, permission request and underlying
 * object.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentSource {
	Object unwrap();

	Uri getContentUri();

	void requestPermission();

	Uri getLinkUri();

	ClipDescription getDescription();

}
