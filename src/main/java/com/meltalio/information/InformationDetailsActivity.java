/*
 * Shows the details of one information item. onCreate lays out the screen, init binds the views
 * and creates the image loader and the PointInterface, and loadData sends a single details request
 * carrying the user id and the aid extra from the starting intent. The reply arrives in
 * onFinish_Task, which copies the model's name, picture, details and creation time into fields and
 * then calls updataUI to fill the views. The picture goes through AsyncImageLoader, and a progress
 * dialog stays up until the bitmap is at hand, whether the loader returns it at once or hands it
 * to the callback.
 */
package com.meltalio.information;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.Analytic_Query;
import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;
import com.meltalio.model.GolfActivityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class InformationDetailsActivity extends BaseUIActivity implements
		TaskListener {

	ProgressDialog dialog = null;

	private TextView tv_info_title;

	private TextView tv_info_time;

	private TextView tv_info_content;

	private ImageView img_info;

	private String aName;

	private String aPic;

	private String aDetail;

	private String aCreatetime;

	private AsyncImageLoader asyncImageLoader;

	private GolfActivityModel model;

	private PointInterface point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AddXML(R.layout.information_details);
		init();
		loadData();
	}

	private void init() {
		asyncImageLoader = new AsyncImageLoader();
		point = new PointInterface(this, this);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_time = (TextView) findViewById(R.id.tv_info_time);
		tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		img_info = (ImageView) findViewById(R.id.img_info);
	}

	private void loadData() {
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ino", ITaskConfig.GOLFACTIVITYDETAILS);
			json.put("uid", CustomApp.app.uid);
			// The aid is the extra that InformationViewActivity puts on the intent when an item in
			// its list is tapped.
			json.put("aid", this.getIntent().getStringExtra("aid"));
			jsonArray.put(json);
			point.getData(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updataUI() {
		tv_title.setText(R.string.information);
		tv_info_title.setText(aName);
		// Empty, null and the literal text "null" all count as no picture, so the background is
		// cleared instead.
		if (aPic != null && !aPic.equals("") && !aPic.equals("null")) {
			// The file name held in aPic is replaced by the full image URL built from the
			// configured host.
			aPic = "http://" + CustomApp.host("203.0.113.29") + ":8080/Image/" + aPic;
			// The dialog can be cancelled; it is dismissed below when the loader returns a bitmap
			// at once, or in imageLoaded when the callback fires.
			dialog = ProgressDialog.show(this, "", "正在调整界面,请稍等...",
					true, true);
			Bitmap image = asyncImageLoader.loadBitmap(this, aPic,
					new AsyncImageLoader.ImageCallback() {
						@SuppressWarnings("deprecation")
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (dialog != null) {
								dialog.dismiss();
							}
							img_info.setBackgroundDrawable(new BitmapDrawable(
									imageDrawable));
						}
					});
			// On a null return the view is blanked for now; imageLoaded sets the picture if the
			// callback fires.
			if (image == null) {
				img_info.setBackgroundDrawable(null);
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				img_info.setBackgroundDrawable(new BitmapDrawable(image));
			}
		} else {
			img_info.setBackgroundDrawable(null);
		}
		// The creation time is parsed as a long and then formatted by CustomApp.app.dateToString
		// with mode 1.
		tv_info_time.setText(CustomApp.app.dateToString(
				Long.valueOf(aCreatetime), 1));
		tv_info_content.setText(aDetail);
	}

	@Override
	public void onFinish_Task(BasicAnalytic ba) {
		// Any status other than OK shows a load-failed toast and leaves the views empty.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
			case ITaskConfig.GOLFACTIVITYDETAILS:
				Analytic_Query aq = (Analytic_Query) ba;
				model = (GolfActivityModel) aq.getObj();
				aName = model.getAname();
				aPic = model.getApic();
				aDetail = model.getAdetails();
				aCreatetime = model.getAcreatetime();
				updataUI();
				break;
			default:
				;
			}
		} else {
			Toast.makeText(this, R.string.loadfaild, Toast.LENGTH_SHORT).show();
		}
	}
}
