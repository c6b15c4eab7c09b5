/*
 * Keeps a locally stored list of player names and lets the user add and delete them. The names
 * live in preferences under "players" as a JSON object whose "players" value is one comma-joined
 * string. loadData splits that string into mList, and updataUI binds a fresh ArrayAdapter to it.
 * Adding appends the new name to the stored string, up to 20 names. A long press deletes a name
 * from storage and from player_cache. Both title-bar buttons and the back key return result code
 * 15 with the current player_cache.
 */
package com.meltalio.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.ReserveInfo;
import com.meltalio.reserve.BeginReserveActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PlayersActivity extends BaseUIActivity {
	private EditText et_player_name;
	private Button btn_add_player;
	private ListView lv_players;
	private ArrayAdapter<String> adapter;
	/**
	 * Each loadData call replaces this with a new list, so the adapter must be recreated
	 * afterwards to show it.
	 */
	public ArrayList<String> mList;
	private String name;
	private GolfPriceModel model;
	private StringBuilder contentBuilder;
	private ReserveInfo info;
	/**
	 * Comma-separated names from the caller's "player_cache" extra. They are handed back on exit,
	 * minus any names removed by a long press.
	 */
	private String player_cache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.players);
		init();
		loadData();
		updataUI();
	}

	private void init() {
		info = (ReserveInfo) getIntent().getSerializableExtra("reserveInfo");
		model = (GolfPriceModel) getIntent().getSerializableExtra("GolfPriceModel");
		player_cache = getIntent().getStringExtra("player_cache");
		tv_title.setText(R.string.players);

		btn_add_player = (Button) findViewById(R.id.btn_add_player);
		lv_players = (ListView) findViewById(R.id.lv_players);
		et_player_name = (EditText) findViewById(R.id.et_player_name);		
		
		btn_right.setText("完成");
		btn_right.setGravity(Gravity.CENTER);
		btn_right.setBackgroundResource(R.drawable.btn_selector);
		btn_right.setVisibility(View.VISIBLE);
		// Both title-bar buttons do the same thing: hide the keyboard, put player_cache into the
		// result and finish.
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        Intent intent =  new Intent();
		        intent.setClass(PlayersActivity.this, BeginReserveActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("player_cache", player_cache);
				setResult(15, intent);
				finish();
			}
		});
		btn_add_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = et_player_name.getText().toString();
				if (name != null && !name.equals("")) {
					String jsonString = CustomApp.pre.getString("players");
					contentBuilder = new StringBuilder();
					if (jsonString == null || jsonString.equals("")) {
						contentBuilder.append(name);
					} else {
						String[] contentArray = parseJson(jsonString).split(",");
						ArrayList<String> list = new ArrayList<String>();
						for (int i = 0; i < contentArray.length; i++) {
							list.add(contentArray[i]);
						}
						// Counts the stored names before adding, so the list never grows past 20.
						// Duplicate names are not checked and are appended again.
						if(list.size() >= 20){
							Toast.makeText(PlayersActivity.this, "最多只可添加20个打球人", Toast.LENGTH_SHORT).show();
							return;
						}
						contentBuilder.append(parseJson(jsonString));
						contentBuilder.append("," + name);
					}
					String playerString = contentBuilder.toString();
					// After every name has been deleted, the stored value is {"players":""}.
					// parseJson then gives "", so the builder holds ",Li" for a new name "Li", and
					// cutting the leading comma here leaves "Li".
					if(playerString.startsWith(",")){
						playerString = playerString.substring(1,playerString.length());
					}
					String json = getJson(playerString);
					CustomApp.pre.saveString("players", json);
					Toast.makeText(PlayersActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					et_player_name.setText("");
					// loadData replaces mList, so updataUI must follow to bind the new list.
					loadData();
					updataUI();
				} else {
					Toast.makeText(PlayersActivity.this, "请输入打球人姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        Intent intent =  new Intent();
		        intent.setClass(PlayersActivity.this, BeginReserveActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("player_cache", player_cache);
				setResult(15, intent);
				finish();
			}
		});
		lv_players.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int position, long arg3) {
				new AlertDialog.Builder(PlayersActivity.this).setTitle("删除提醒").setMessage("确定删除").setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(mList.get(position) != null && mList.get(position).length() != 0){
									// Removes the name from player_cache by wrapping it in commas.
									// With player_cache "a,b," and name "b", ",a,b," becomes ",a,"
									// and substring(1) leaves "a,". A name not followed by a comma
									// in the cache is left in place.
									player_cache = ("," + player_cache).replace("," + mList.get(position) + ",", ",").substring(1);
								}
								// mList is the adapter's own list, so notifyDataSetChanged below
								// redraws the list without reloading.
								mList.remove(position);
								StringBuilder builder = new StringBuilder();
								for(int i=0;i<mList.size();i++){
									if(i==0){
										builder.append(mList.get(i));
									}else{
										builder.append("," + mList.get(i));
									}
								}
								// The remaining names are joined with commas and stored, replacing
								// the old value.
								String json = getJson(builder.toString());
								CustomApp.pre.saveString("players", json);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				return true;
			}
		});
		
		
		
	}

	private void loadData() {
		mList = new ArrayList<String>();
		String jsonString = CustomApp.pre.getString("players");
		// No names stored, an emptied list ({"players":""}) or bad JSON (parseJson returns "")
		// leave the list empty: "".split(",") would give one blank row.
		if (jsonString == null || jsonString.equals("") || parseJson(jsonString).equals("")) {
		} else {
			String[] contentArray = parseJson(jsonString).split(",");
			for (int i = 0; i < contentArray.length; i++) {
				mList.add(contentArray[i]);
			}
		}
	}

	private void updataUI() {
		adapter = new ArrayAdapter<String>(this, R.layout.city_item,R.id.tv_cityname,mList);
		lv_players.setAdapter(adapter);
	}

	/**
	 * Returns "" when the text is not valid JSON or lacks the "players" key, since the constructor
	 * or getString throws JSONException in those cases.
	 */
	private String parseJson(String jsonString) {
		String content = "";
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			content = json.getString("players");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Wraps the comma-joined names as {"players": ...}. JSONStringer escapes the value, so names
	 * containing quotes still read back correctly through parseJson.
	 */
	private String getJson(String jsonString) {
		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();
			jsonText.key("players");
			jsonText.value(jsonString);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonText.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=true;
		// Consumes the back key and returns the same result as the title-bar buttons. Every other
		// key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent =  new Intent();
			intent.setClass(this, BeginReserveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("player_cache", player_cache);
			setResult(15, intent);
			finish();
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
}
