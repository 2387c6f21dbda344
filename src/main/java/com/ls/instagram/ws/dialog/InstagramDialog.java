/*
 * Shows the Instagram login page in a WebView inside a dialog and watches its navigation for the
 * redirect URI. When the page is redirected, it takes the code parameter and runs
 * GetAccessTokenTask with it, then passes the Response to the listener and dismisses itself. A
 * spinner covers page loads and the token request. Without a caller listener, the dialog acts as
 * its own listener, and those callbacks only log.
 */
package com.ls.instagram.ws.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.httpclient.ErrorType;
import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Credentials;
import com.ls.instagram.tasks.GetAccessTokenTask;
import com.ls.instagram.ws.AuthCmdFactory;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

public class InstagramDialog extends Dialog implements DialogInterface.OnCancelListener, DialogListener {

	/**
	 * Width and height in dp. onCreate multiplies them by display density to get pixels.
	 */
	static final float[] DIMENSIONS_LANDSCAPE = { 460, 260 };
	static final float[] DIMENSIONS_PORTRAIT = { 280, 420 };
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;
	/**
	 * Tested as a substring of the redirect URL. The query parameter name is this value with its
	 * trailing "=" removed, which is "code".
	 */
	private static final String CODE = "code=";

	private DialogListener listener;
	private ProgressDialog spinner;
	private WebView webView;
	private LinearLayout content;
	private TextView title;
	private Credentials credentials;
	/**
	 * When false, onCreate removes all WebView cookies, so no saved login carries over.
	 */
	private boolean updateAccsessToken;
	private String authUrl;
	private GetAccessTokenTask getUserTask;
	private Activity activity;

	public InstagramDialog(Activity theActivity, Credentials theCredentials, DialogListener theListener, boolean theUpdateAccsessToken) {
		super(theActivity);
		activity = theActivity;
		// A null listener falls back to this dialog's own logging callbacks, so the listener calls
		// never see null.
		listener = theListener == null ? this : theListener;
		credentials = theCredentials;
		updateAccsessToken = theUpdateAccsessToken;
		// Built once here; setUpWebView loads it, and that happens during onCreate.
		authUrl = AuthCmdFactory.createOauthUrl(credentials);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spinner = new ProgressDialog(getContext());
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage("Loading...");
		// Cancelling the spinner, for example with back while a page loads, runs
		// onCancel(DialogInterface), which dismisses the whole dialog and reports a cancel.
		spinner.setOnCancelListener(this);

		content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);

		// Must run before addContentView: setUpTitle calls requestWindowFeature, which Android
		// rejects after content is added, and it also puts the title above the web view.
		setUpTitle();
		setUpWebView();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Orientation is judged by comparing width and height. For example, portrait at density
		// 2.0 gives (int)(280*2+0.5)=560 by (int)(420*2+0.5)=840 pixels, and the +0.5 rounds
		// before truncation.
		float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
		int width = (int) (dimensions[0] * scale + 0.5f);
		int height = (int) (dimensions[1] * scale + 0.5f);

		addContentView(content, new FrameLayout.LayoutParams(width, height));

		if (!updateAccsessToken) {
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		listener.onCancel("");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
		listener.onCancel("");
	}

	@Override
	public void onComplete(AuthUser theAuthUser) {
		L.d("Complited successfully : user name =[" + theAuthUser.getUsername() + "]");
	}

	@Override
	public void onError(Response theResponse) {
		L.d("Error type : [" + theResponse.getErrorType().name() + "], error code : [" + theResponse.getCode() + "], error message : [" + theResponse.getServerErrorMessage() + "]");
	}

	@Override
	public void onError(String theError) {
		L.d("Error : [" + theError + "]");
	}

	@Override
	public void onCancel(String error) {
		L.d("Canceled by user.");
	}

	private void setUpTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		title = new TextView(getContext());
		title.setText("Instagram");
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setBackgroundColor(Color.BLACK);
		title.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
		content.addView(title);
	}

	private void setUpWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.loadUrl(authUrl);
		webView.setLayoutParams(FILL);
		content.addView(webView);
	}

	private class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView theView, String theUrl) {
			L.e("getRedirectUri : [" + credentials.getRedirectUri() + "]");
			L.d("Redirect Url : [" + theUrl + "]");
			boolean result = false;
			if (theUrl.startsWith(credentials.getRedirectUri())) {
				handleUrl(theUrl);
				result = true;
			}
			return result;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			L.d("Page error: " + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error on any page ends the flow: the dialog closes and only the error
			// description reaches the listener.
			dismiss();
			listener.onError(description);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			L.d("Loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			showSpiner();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Shows the loaded page's title in the header only when it is non-empty; otherwise the
			// header keeps its current text.
			String webViewTitle = webView.getTitle();
			if (webViewTitle != null && webViewTitle.length() > 0) {
				title.setText(webViewTitle);
			}
			L.d("onPageFinished URL: " + url);
			dismissSpiner();
		}

		private void handleUrl(String theUrl) {
			if (theUrl.contains(CODE)) {
				String code = Uri.parse(theUrl).getQueryParameter(CODE.substring(0, CODE.length() - 1));
				callGetUserTask(code);
			} else {
				dismiss();
				listener.onCancel(theUrl);
			}
		}
	}

	private void callGetUserTask(String theCode) {
		// Wraps the token task so the spinner shows before it runs and hides before its Response
		// is handled.
		getUserTask = new GetAccessTokenTask(getContext(), theCode, credentials) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showSpiner();
			}

			@Override
			protected void onPostExecute(final Response result) {
				super.onPostExecute(result);
				dismissSpiner();
				handleGetUserResult(result);
			}
		};
		getUserTask.execute();
	}
	
	/**
	 * Each branch notifies the listener before dismissing. The IO-error branch and the catch-all
	 * branch report the Response as an error; only a Response equal to Response.Code200 has its
	 * data cast to AuthUser. Nothing is saved here, so storing the user is left to the listener.
	 */
	private void handleGetUserResult(Response result) {
		ErrorType errorType = result.getErrorType();
		if (ErrorType.IO_EXCEPTION.equals(errorType)) {
			listener.onError(result);
			InstagramDialog.this.dismiss();
		} else if (result.equals(Response.Code200)) {
			AuthUser authUser = (AuthUser) result.getData();
			listener.onComplete(authUser);
			InstagramDialog.this.dismiss();
		} else {
			listener.onError(result);
			InstagramDialog.this.dismiss();
		}
	}

	private void showSpiner() {
		// Shown only while the dialog itself is showing and the activity is not finishing, so no
		// spinner opens over a dismissed dialog.
		if (!activity.isFinishing() && isShowing()) {
			spinner.show();
		}
	}
	
	private void dismissSpiner() {
		// Checks the same finishing state, plus whether the spinner is actually up, before
		// dismissing it.
		if (!activity.isFinishing() && spinner.isShowing()) {
			spinner.dismiss();
		}
	}
}
