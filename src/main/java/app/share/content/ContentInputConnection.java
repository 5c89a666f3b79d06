/*
 * Wraps an InputConnection so that content committed by an input method is offered first to a
 * ShareActionHandler. On API 25 and above, non-null platform content is wrapped and tagged with
 * 14; if the handler declines, the call passes on to the wrapped connection.
 */
package app.share.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
	public final ShareActionHandler handler;
	
	public ContentInputConnection(InputConnection target, ShareActionHandler handler) {
		// Passing false makes the wrapper non-mutable, so setTarget cannot replace the target
		// later.
		super(target, false);
		this.handler = handler;
	}
	
	@Override
	public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
		TaggedContent info = null;
		// Below API 25, or for null input, info stays null when it reaches the handler.
		if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			info = new TaggedContent(14, new InputContentInfoWrapper(inputContentInfo));
		}
		if (handler.onCommitContent(info, flags, opts)) {
			return true;
		}
		return super.commitContent(inputContentInfo, flags, opts);
	}
}
