/*
 * Subclasses call super.onCreate first, which builds the title bar and the body container; only
 * after that can tv_title and the buttons be set and AddXML be used. The left button finishes the
 * activity unless a subclass replaces its listener.
 */
package com.meltalio.commonUI;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalio.R;

/**
 * 页面基类：上方标题栏(左按钮、标题、右按钮)，下方由AddXML放入页面内容
 */
public class BaseUIActivity extends ActivityGroup {
	protected View top_title;			// 标题栏
	protected TextView tv_title;		// 标题
	protected Button btn_left;			// 左按钮，默认返回
	protected Button btn_right;			// 右按钮，默认隐藏
	private LinearLayout lay_body;		// 页面内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_ui);
		top_title = findViewById(R.id.top_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		lay_body = (LinearLayout) findViewById(R.id.lay_base_body);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 把页面布局放到标题栏下面
	 */
	public void AddXML(int layoutId) {
		// attachToRoot true appends the inflated layout to lay_body, so repeated calls stack
		// layouts in call order.
		LayoutInflater.from(this).inflate(layoutId, lay_body, true);
	}
}
