package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import com.elvania.imenu4u.iserve4u.R;

/**
 * A cloud web page (the web admin pages, reports, order tracking) as a screen of its own: the
 * extras "url" and "title" name the page and the toolbar title.
 */
public class WebViewActivity extends CommonActionBarActivity {

	WebViewFragment webViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Without a "title" extra the toolbar shows lblWebPage.
		setUpToolbar(title != null ? title : getString(R.string.lblWebPage));

		// After recreation the restored fragment is looked up, so back handling reaches the
		// fragment on screen.
		if (savedInstanceState == null) {
			webViewFragment = WebViewFragment.getInstance(url, title);
			getSupportFragmentManager().beginTransaction().add(R.id.layoutWebViewContainer, webViewFragment).commit();
		} else {
			webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.layoutWebViewContainer);
		}
	}

	@Override
	public void onBackPressed() {
		// The page steps back through its own history first.
		if (webViewFragment == null || webViewFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
