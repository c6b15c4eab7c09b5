/*
 * Shows the about-us screen: after the base activity sets up its frame, the about_us layout is
 * added, the title is set and a bundled HTML asset is loaded into its WebView.
 */
package com.meltalio.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;

public class AboutUsActivity extends BaseUIActivity{
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.about_us);
		tv_title.setText(this.getResources().getString(R.string.about_us));
		webView =(WebView) this.findViewById(R.id.web);
		webView.loadUrl("file:///android_asset/about_us.html");
	}
	
}
