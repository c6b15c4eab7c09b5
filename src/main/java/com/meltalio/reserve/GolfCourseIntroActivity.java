/*
 * Shows a course's name, address and details, passed in as a serialized GolfModel, in a title-less
 * window that closes when the blank area or the close button is tapped.
 */
package com.meltalio.reserve;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltalio.R;
import com.meltalio.model.GolfModel;

public class GolfCourseIntroActivity extends Activity{

	private LinearLayout lay_blank;
	private Button btn_close;
	private TextView tv_name,tv_address,tv_content;
	private GolfModel detailModel = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.golfcourse_intro);
		init();
		// Reads the model before updataUI uses it.
		loadData();
		updataUI();
	}


	private void init() {
		lay_blank = (LinearLayout) findViewById(R.id.lay_blank);
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		lay_blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GolfCourseIntroActivity.this.finish();
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GolfCourseIntroActivity.this.finish();
			}
		});		
		
	}
	
	private void loadData(){
		// Null when the intent lacks a "detailModel" extra; updataUI then leaves the three texts
		// as laid out.
		detailModel = (GolfModel) getIntent().getSerializableExtra("detailModel");
		
	}
	
	private void updataUI(){
		if(detailModel != null){
			tv_name.setText(detailModel.getGname());
			tv_address.setText(detailModel.getGplace());
			tv_content.setText(detailModel.getGdetails());
		}
		
	}

	
	
}
