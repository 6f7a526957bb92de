/*
 * Adapts the platform InputContentInfo to InputContentSource by holding it in obtain and
 * forwarding each getter and requestPermission to it. The Object constructor casts its argument,
 * so any other type throws ClassCastException. The three-argument constructor builds a new
 * InputContentInfo from a content URI, description and link URI.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentSource {
	public final InputContentInfo obtain;

	@Override
	public Object unwrap() {
		return this.obtain;
	}

	@Override
	public Uri getContentUri() {
		Uri contentUri = ((InputContentInfo)unwrap()).getContentUri();
		return contentUri;
	}

	@Override
	public void requestPermission() {
		((InputContentInfo)unwrap()).requestPermission();
	}

	@Override
	public Uri getLinkUri() {
		return ((InputContentInfo)unwrap()).getLinkUri();
	}

	@Override
	public ClipDescription getDescription() {
		return ((InputContentInfo)unwrap()).getDescription();
	}

	public InputContentInfoWrapper(Object obj) {
		super();
		this.obtain = (InputContentInfo) obj;
	}

	public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
		this(new InputContentInfo(contentUri, description, linkUri));
	}
}
