/*
 * Callbacks through which InstagramDialog reports a signed-in user, a failed request or page load,
 * or a cancellation.
 */
package com.ls.instagram.ws.dialog;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.ws.Response;

public interface DialogListener {
	
	public void onComplete(AuthUser theAuthUser);

	public void onError(Response theResponse);
	
	public void onError(String theError);

	/**
	 * Receives "" on a user cancel, or the redirect URL when that URL carries no code.
	 */
	public void onCancel(String theURL);
}
