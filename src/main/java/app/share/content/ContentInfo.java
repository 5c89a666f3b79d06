/*
 * Describes input-method content: its content and link uris, description, permission request and
 * wrapped platform object.
 */
package app.share.content;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo {
	void requestPermission();
	
	Uri getLinkUri();
	
	ClipDescription getDescription();
	
	Object getUnwrappedInfo();
	
	Uri getContentUri();
}
