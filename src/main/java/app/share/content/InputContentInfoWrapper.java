/*
 * Adapts the platform InputContentInfo to ContentInfo by forwarding each call to the held
 * instance. It is built either from a content uri, description and link uri, or from an existing
 * object; getUnwrappedInfo hands back that held instance.
 */
package app.share.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfo {
	public final InputContentInfo info;
	
	public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
		info = new InputContentInfo(contentUri, description, linkUri);
	}
	
	public InputContentInfoWrapper(Object inputContentInfo) {
		// An argument that is not an InputContentInfo fails here with ClassCastException, not on a
		// later call.
		info = (InputContentInfo) inputContentInfo;
	}
	
	@Override
	public void requestPermission() {
		info.requestPermission();
	}
	
	@Override
	public Uri getLinkUri() {
		return info.getLinkUri();
	}
	
	@Override
	public ClipDescription getDescription() {
		return info.getDescription();
	}
	
	@Override
	public Object getUnwrappedInfo() {
		return info;
	}
	
	@Override
	public Uri getContentUri() {
		return info.getContentUri();
	}
}
