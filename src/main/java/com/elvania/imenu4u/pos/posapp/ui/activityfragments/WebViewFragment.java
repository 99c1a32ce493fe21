package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;

/**
 * Shows a cloud web page (reports, web admin pages) inside the app. Links open in the same view,
 * and Back steps back through the pages opened in it before it leaves the screen.
 */
public class WebViewFragment extends CommonFragment {

	WebView webView;
	String url;
	String title;

	/**
	 * The url and title travel in the arguments so that onCreate can read them back, also when the
	 * system recreates the fragment.
	 */
	public static WebViewFragment getInstance(String url, String title) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		webView = rootView.findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				super.onPageStarted(view, pageUrl, favicon);
				// A page callback can arrive after onDestroyView has cleared rootView, so a
				// missing view is skipped rather than looked up.
				if (rootView != null) {
					rootView.findViewById(R.id.progressBarWebView).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				super.onPageFinished(view, pageUrl);
				if (rootView != null) {
					rootView.findViewById(R.id.progressBarWebView).setVisibility(View.GONE);
				}
			}
		});
		// This loads the url from the arguments, or the one most recently passed to loadUrl.
		webView.loadUrl(url);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page shown as a screen of its own names it in the toolbar; one inside another screen
		// (a report) leaves the title to that screen.
		if (getParentFragment() == null && getActivity() instanceof CommonActivity4SetupWizard && title != null) {
			((CommonActivity4SetupWizard) getActivity()).setToolbarTitle4TabPhoneFromFragment(title);
		}
	}

	/** Opens another page in this view, e.g. the settlement report of another business date. */
	public void loadUrl(String url) {
		this.url = url;
		// The arguments are updated as well, so a recreated fragment opens the latest page and not
		// the first one.
		getArguments().putString("url", url);
		// Before onCreateView, or after onDestroyView, there is no view; onCreateView loads the
		// stored url when the view is built.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Steps back to the previous page when there is one; returns true when there is none, so the
	 * caller leaves the screen.
	 */
	public boolean onBackPressed() {
		// Returns false after stepping back, so the caller stays on the screen.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		// The WebView is destroyed and cleared, so loadUrl and onBackPressed see null once the
		// view is gone.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		rootView = null;
		super.onDestroyView();
	}
}
