/*
 * Displays the dimensional layout inside the base activity's frame, with the title taken from a
 * string resource and no further behavior.
 */
package com.meltalio.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;

public class DimensionalActivity extends BaseUIActivity{
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(this.getResources().getString(R.string.dimensional));
		AddXML(R.layout.dimensional);
	}
	
}
