/*
 * Shows the terms layout below the title bar that the base class builds, with the terms title.
 */
package com.meltalio;

import android.os.Bundle;

import com.meltalio.commonUI.BaseUIActivity;

/**
 * 注册条款页面
 */
public class ClauseActivity extends BaseUIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.clause);
		tv_title.setText(R.string.clause_title);
	}
}
