/*
 * Shows one golf activity, fetched by the id passed in the launching intent, and lets the user
 * reserve it. onCreate builds the views and sends a single detail request through PointInterface.
 * The reply arrives in onFinish_Task, which stores the GolfActivityModel in the model field and
 * fills the screen with updataUI. The reserve button reads that same field, so a tap before the
 * reply lands only shows the not-reservable toast.
 */
package com.meltalio.golfactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.model.GolfActivityModel;
import com.meltalio.model.ReserveInfo;
import com.meltalio.reserve.ConfirmActivityOrderActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfActivityDetailsActivity extends BaseUIActivity implements TaskListener{
	private TextView tv_act_title,tv_description_value
	,tv_style_value,tv_time_value,tv_detail_value;
	private ImageView img_act;
	private LinearLayout layout_desc,layout_style,layout_time
	,layout_content;
	private Button btn_reserve;
	private PointInterface point;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Held as a field so the image callback, which can run after updataUI has returned, dismisses
	 * the same dialog.
	 */
	ProgressDialog dialog = null;
	private GolfActivityModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.golf_activity_details);
		ScreenManager.getScreenManager().pushActivity(this);
		init();
		loadData();
	}
	private void init(){
		tv_title.setText(R.string.golf_activity_detail);
		btn_right.setText(R.string.share);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		// The share handler is set further down, but the button is hidden here, so nothing in this
		// class makes it reachable.
		btn_right.setVisibility(View.GONE);
		
		asyncImageLoader = new AsyncImageLoader();
		point = new PointInterface(GolfActivityDetailsActivity.this, GolfActivityDetailsActivity.this);
		tv_act_title = (TextView) findViewById(R.id.tv_activity_title);
		img_act = (ImageView) findViewById(R.id.img_activity);
		layout_desc = (LinearLayout) findViewById(R.id.layout_desc);
		layout_style = (LinearLayout) findViewById(R.id.layout_style);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		tv_description_value = (TextView) findViewById(R.id.tv_description_value);
		tv_style_value = (TextView) findViewById(R.id.tv_style_value);
		tv_time_value = (TextView) findViewById(R.id.tv_time_value);
		tv_detail_value = (TextView) findViewById(R.id.tv_detail_value);
		btn_reserve = (Button) findViewById(R.id.btn_reserve);
		btn_reserve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An acstate of "0" is the only state treated as reservable, and updataUI applies
				// the same test to pick the button background. The null check covers taps made
				// before the detail reply has arrived.
				if(model != null && model.getAcstate().equals("0"))
				{
					if(CustomApp.isLogin)
					{
						// Only the getAname, getAid and getBtime values come from the model; the
						// two middle fields are passed as empty strings.
						ReserveInfo reserveInfo = new ReserveInfo(model.getAname(), model.getAid(), "", "", model.getBtime());
						
						Intent intent = new Intent();
						intent.setClass(GolfActivityDetailsActivity.this, ConfirmActivityOrderActivity.class);
						// The confirm screen gets both the ReserveInfo and the whole model, the
						// model under the key "GolfPriceModel".
						intent.putExtra("reserveInfo", reserveInfo);
						intent.putExtra("GolfPriceModel", model);
						startActivity(intent);
					}
					else
					{
						// startActivity is called without waiting for a result, so this activity
						// does not resume the reservation when the user returns.
						Intent intent = new Intent(GolfActivityDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
				else
				{
					Toast.makeText(GolfActivityDetailsActivity.this, "不可预订", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//重新设置右边设置按钮的单击事件
        btn_right.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                   Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_SEND);  
                   intent.setType("text/plain");  
                   intent.putExtra(Intent.EXTRA_TEXT, "活动名称："+model.getAname());  
                   startActivity(Intent.createChooser(intent, "分享"));
              }
         });
	}
	private void loadData(){
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try 
		{
			// The request is one object holding the task number and the activity id, sent as a
			// one-element JSON array string. If the intent has no "aid", getStringExtra gives
			// null, and org.json's put with a null value leaves the key out.
			json.put("ino", ITaskConfig.ZDACTIVITYDETAILS);
			json.put("aid", getIntent().getStringExtra("aid"));
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	private void updataUI(){
		tv_act_title.setText(model.getAname());
		// Three values mean there is no picture: null, the empty string and the literal text
		// "null".
		if(model.getApic() != null && !model.getApic().equals("") && !model.getApic().equals("null"))
		{
			// The last argument makes the dialog cancelable, so the user can close it while the
			// image is still loading.
			dialog = ProgressDialog.show(GolfActivityDetailsActivity.this, "", "正在调整界面,请稍等...", true, true);
			Bitmap bit = asyncImageLoader.loadBitmap(GolfActivityDetailsActivity.this, "http://" + CustomApp.host("203.0.113.10") + ":8080/Image/"+model.getApic(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if(dialog != null)
					{
						dialog.dismiss();
					}
					img_act.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
				}
			});
			// A non-null return is shown at once and closes the dialog. On null the picture is
			// cleared, and the callback above sets it when it runs.
			if(bit == null)
			{
				img_act.setBackgroundDrawable(null);
			}
			else
			{
				if(dialog != null)
				{
					dialog.dismiss();
				}
				img_act.setBackgroundDrawable(new BitmapDrawable(bit));
			}
		}
		else
		{
			img_act.setBackgroundDrawable(null);
		}
		tv_description_value.setText(model.getAdetails());
		tv_style_value.setText(model.getAform());
		tv_time_value.setText(model.getBetime());
		tv_detail_value.setText(model.getAintroduction());
		// The background marks whether acstate is "0", the same reservable state the click handler
		// checks.
		if(model.getAcstate().equals("0"))
		{
			btn_reserve.setBackgroundResource(R.drawable.btn_item_long_selector);
		}
		else
		{
			btn_reserve.setBackgroundResource(R.drawable.btn_item_white_selector);
		}
	}
	@Override
	public void onFinish_Task(BasicAnalytic ba)
	{
		// On any other status only the toast is shown and model keeps its previous value, so the
		// screen is left as it was.
		if(ba.getC()==ITaskConfig.STATUS_CODE_OK)
		{
			int type = ba.getTaskNO();
			switch (type)
			{
			case ITaskConfig.ZDACTIVITYDETAILS:
				// The cast relies on replies for this task number being Analytic_Query instances
				// whose object is a GolfActivityModel.
				Analytic_Query aq = (Analytic_Query) ba;
				model = (GolfActivityModel) aq.getObj();
				updataUI();
				break;

			default:
				break;
			}
		}
		else
		{
			Toast.makeText(GolfActivityDetailsActivity.this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}
}
