/*
 * Shows a map of course points passed in as the "listgps" and "names" extras, titled with the
 * first name, by embedding the map activity into lay_course_map.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.meltalio.R;
import com.meltalio.commonUI.AMapActivity;
import com.meltalio.commonUI.BaseUIActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GolfCourseMapActivity extends BaseUIActivity{

	private LinearLayout lay_course_map;
	private List<String> listgps;
	private List<String> names;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.golfcourse_map);
		init();
	}
			
	private void init(){
		listgps = new ArrayList<String>();
		// Replaces the list made above, and is null when the extra is missing.
		listgps = (List<String>)getIntent().getSerializableExtra("listgps");
		names = (List<String>)getIntent().getSerializableExtra("names");
		lay_course_map = (LinearLayout) findViewById(R.id.lay_course_map);
		if (names!=null && names.size()!=0)
		{
			String name = names.get(0);
			// Long names are cut for the title: a 10-character name keeps its first 6 characters
			// plus "...".
			if (name.length()>6) {
				name = name.substring(0,6)+"...";
			}
			tv_title.setText(name);
		}
		LoadActivityGroup(AMapActivity.class);
	}
	
	/**
	 * Passes both lists on unchanged as Serializable extras and embeds the started map activity's
	 * window; errors are only printed.
	 */
	public void LoadActivityGroup(Class<?> activity) { 
		try {
			lay_course_map.removeAllViews();
			Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("listgps", (Serializable)listgps);
			intent.putExtra("names", (Serializable)names);
			lay_course_map.addView(getLocalActivityManager().startActivity("SignInActivity", intent).getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			

}
