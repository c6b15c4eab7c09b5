/*
 * Builds the reservation step for one course booking: it takes the reserve info, price model, city
 * id and date from the launching intent, fills the contact fields from stored preferences, and
 * lists players, coaches and beauties as rows of three check boxes. Every check box listener
 * updates the shared counts, name caches and partner cost, then rewrites the three price labels,
 * while isCheckBoxRefresh mutes the listeners as a list is rebuilt. The add buttons open pickers
 * for a result, and onActivityResult redraws the matching list from preferences or from the maps
 * on CustomApp.app. The next button checks the choice and forwards it all to ConfirmOrderActivity.
 */
package com.meltalio.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.ScreenManager;
import com.meltalio.model.GolfPriceModel;
import com.meltalio.model.Partner;
import com.meltalio.model.ReserveInfo;
import com.meltalio.my.PlayersActivity;
import com.meltalio.partner.PartnerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始预订页面
 */
public class BeginReserveActivity extends BaseUIActivity implements
		OnClickListener {
	/**
	 * Containers that each rebuild method empties and refills with horizontal rows of three boxes.
	 */
	private LinearLayout lay_loadcheckbox, lay_loadcheckbox_coach,
			lay_loadcheckbox_beauty;
	/**
	 * Boxes now shown for players. Each rebuild swaps in a new list, so onClick and
	 * onActivityResult only walk the current boxes. The coach and beauty lists below follow the
	 * same rule, and their boxes carry the partner map key as tag.
	 */
	private List<CheckBox> checkboxs = new ArrayList<CheckBox>();
	private List<CheckBox> checkboxs_coach = new ArrayList<CheckBox>();
	private List<CheckBox> checkboxs_beauty = new ArrayList<CheckBox>();
	/**
	 * True only inside the three rebuild methods, so the setChecked calls that restore a box leave
	 * counts, caches and costs alone. Checks made outside them, as in onActivityResult, run the
	 * listeners fully.
	 */
	private boolean isCheckBoxRefresh = false;// 是否刷新
	/**
	 * Player names parsed from preferences by loadData, in stored order; addCheckBox lays out one
	 * box per entry.
	 */
	public ArrayList<String> mList;
	/**
	 * Counts checked players plus checked coaches and priced beauties, not just players. The price
	 * labels multiply by it, and the next step checks it against 8 and sends it as the number.
	 */
	private int p_Number = 0;// 选中人数为0
	/**
	 * The coach count moves on every coach check or uncheck; the beauty count below moves only for
	 * beauties with a non-empty price.
	 */
	private int coach_Number = 0;// 选中人数为0
	private int beauty_Number = 0;// 选中人数为0

	/**
	 * Holds the checked names joined with a trailing comma each, e.g. "A,B,". Membership is tested
	 * as a whole entry (",A," within "," plus the cache), so the checked state can be restored
	 * after the list is rebuilt. The nickname caches below have the same form.
	 */
	private String player_names_cache = ""; // 缓存打球人姓名
	private String coach_names_cache = "";// 缓存球童昵称
	private String beauty_names_cache = "";// 缓存球僮昵称
	/**
	 * Companion kind, "0" for coach and "1" for beauty; sent to PartnerActivity, stamped on each
	 * chosen Partner by onClick, and read back from the result in onActivityResult.
	 */
	private String type = "0";
	private String cityid = "";
	private long gdate;
	/**
	 * Sum of the prices of checked companions that have a non-empty price. It is added once to the
	 * online price, not multiplied by the head count, and is passed on as "partnercost".
	 */
	private float partnerscost = 0;

	private ReserveInfo info;
	private Button btn_next, btn_add, btn_add_coach, btn_add_beauty;
	private TextView tv_courseName, tv_playTime, tv_userPhone, tv_userContacts;
	private EditText et_userPhone, et_userContacts;
	private GolfPriceModel model;
	// 单价
	private float unitprice = 0;
	// 总价
	private float totalprice = 0;
	// 现金价格
	private float cashprice = 0;
	/**
	 * Written once by updataUI with one person's prices, then rewritten by every check box
	 * listener.
	 */
	private TextView O_price, O_total_price, O_cash_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.reserve);
		ScreenManager.getScreenManager().pushActivity(this);
		// Order matters: updataUI reads info and model set by init, and addCheckBox lays out the
		// names loadData parsed.
		init();
		loadData();
		updataUI();
	}

	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// Both serialized extras are required, since updataUI and onClick use info and model
		// without a null check.
		info = (ReserveInfo) getIntent().getSerializableExtra("reserveInfo");
		model = (GolfPriceModel) getIntent().getSerializableExtra(
				"GolfPriceModel");
		// getExtras must be non-null here. A missing city id becomes an empty string, while a
		// missing date reads as 0.
		cityid = getIntent().getExtras().getString("cityid");
		if (cityid == null) {
			cityid = "";
		}
		gdate = getIntent().getExtras().getLong("gdate");

		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		et_userContacts = (EditText) findViewById(R.id.et_userContacts);
		lay_loadcheckbox = (LinearLayout) findViewById(R.id.lay_loadcheckbox);
		lay_loadcheckbox_coach = (LinearLayout) findViewById(R.id.lay_loadcheckbox_coach);
		lay_loadcheckbox_beauty = (LinearLayout) findViewById(R.id.lay_loadcheckbox_beauty);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add_coach = (Button) findViewById(R.id.btn_add_coach);
		btn_add_beauty = (Button) findViewById(R.id.btn_add_beauty);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_playTime = (TextView) findViewById(R.id.tv_playTime);
		tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
		tv_userContacts = (TextView) findViewById(R.id.tv_userContacts);
		btn_next.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_add_coach.setOnClickListener(this);
		btn_add_beauty.setOnClickListener(this);
		O_price = (TextView) findViewById(R.id.O_price);
		O_total_price = (TextView) findViewById(R.id.O_total_price);
		O_cash_price = (TextView) findViewById(R.id.O_cash_price);

		// Fresh empty companion maps for each new screen, so no companion from an earlier booking
		// shows up; result 17 later reads whatever the picker left in them.
		CustomApp.app.beautyMap = new LinkedHashMap<String, Partner>();
		CustomApp.app.coachMap = new LinkedHashMap<String, Partner>();
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadData() {
		// Rebuilt on each call, so reloading after the player picker drops names no longer stored.
		mList = new ArrayList<String>();
		String jsonStr = CustomApp.pre.getString("players");
		if (jsonStr != null && !jsonStr.equals("")) {
			// The stored value is a JSON object whose "players" field holds comma-separated names,
			// e.g. {"players":"A,B"} gives A and B. When parsing fails parseJson returns an empty
			// string, and splitting that yields one empty name.
			String[] str = parseJson(jsonStr).split(",");
			for (int l = 0; l < str.length; l++) {
				mList.add(str[l]);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 更新UI
	 * 
	 */
	private void updataUI() {
		tv_title.setText(R.string.reserve);
		tv_courseName.setText("球场名称：" + info.getGolfCourseName());
		tv_playTime.setText("打球时间：" + GolfCourseDetailsActivity.playTime);
		tv_userPhone.setText("联系人电话：");
		et_userPhone.setText(CustomApp.pre.getString("username"));
		tv_userContacts.setText("联系人姓名：");
		et_userContacts.setText(CustomApp.pre.getString("urealname"));
		// Float.parseFloat throws on a null or non-numeric price, so the model must carry numeric
		// strings. The unit price is the cheap price when getIscheap() is 1, otherwise the regular
		// price.
		totalprice = Float.parseFloat(model.getTotalprice());
		cashprice = Float.parseFloat(model.getPayprice());
		if (model.getIscheap() == 1) {
			unitprice = Float.parseFloat(model.getCheapPrice());
		} else {
			unitprice = Float.parseFloat(model.getGprice());
		}
		// These first labels show one person's prices, the same figures the listeners show when
		// the count falls back to 0.
		O_cash_price.setText(getResources().getString(R.string.o_cash_title)
				+ cashprice + "元");
		O_total_price.setText(Html.fromHtml(getResources().getString(
				R.string.o_total_price)
				+ "<br/><font color='red'>" + totalprice + "元</font>"));
		O_price.setText(Html.fromHtml(getResources().getString(
				R.string.o_online_title)
				+ "<br/><font color='red'>" + unitprice + "元</font>"));
		// Boxes come back checked only for names already in player_names_cache, which is empty on
		// first creation.
		addCheckBox();// 添加已添加球员
	}

	/**
	 * Only the next button validates anything; the three add buttons open pickers for a result.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_next:
			// Reset here because the loops below leave type at "1" once any beauty box exists.
			type = "0";
			String names = "";
			String palyertel = et_userPhone.getText().toString().trim();
			ArrayList<Partner> accompany = new ArrayList<Partner>();
			// The text is already trimmed, so empty or all-space input stops here.
			if (palyertel == null || palyertel.trim().equals("")) {
				Toast.makeText(this, R.string.msg_begin_reserve_tel,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Checked names are joined with a trailing comma each, e.g. A and B give "A,B,"; the
			// last comma is cut before sending.
			for (CheckBox ckb : checkboxs) {
				if (ckb.isChecked()) {
					names += ckb.getText() + ",";
				}
			}
			// Each checked companion is looked up by its tag, the map key, stamped with its kind
			// and added to the list sent on; coaches come before beauties.
			for (CheckBox ckb : checkboxs_coach) {
				type = "0";
				if (ckb.isChecked()) {
					CustomApp.app.coachMap.get(ckb.getTag()).setAType(type);
					accompany.add(CustomApp.app.coachMap.get(ckb.getTag()));
				}
			}
			for (CheckBox ckb : checkboxs_beauty) {
				type = "1";
				if (ckb.isChecked()) {
					CustomApp.app.beautyMap.get(ckb.getTag()).setAType(type);
					accompany.add(CustomApp.app.beautyMap.get(ckb.getTag()));
				}
			}

			// 至少需要一个打球人（陪打人员不算）: a checked player box, whatever companions are checked
			if (names.length() == 0) {
				Toast.makeText(this, "请选择/添加打球人", Toast.LENGTH_SHORT).show();
				return;
			}
			// e.g. six players and three coaches give a count of 9 and block the order.
			if (p_Number > 8) {
				Toast.makeText(this, "最多选择8个打球人", Toast.LENGTH_SHORT).show();
				return;
			}
			// "A,B," becomes "A,B"; names is non-empty here, so the cut stays in range.
			names = names.substring(0, names.length() - 1);
			intent.setClass(this, ConfirmOrderActivity.class);
			intent.putExtra("type", "Reserve");
			intent.putExtra("palynumber", p_Number);
			intent.putExtra("palyname", names);
			intent.putExtra("palyertel", palyertel);
			intent.putExtra("contacts", et_userContacts.getText().toString()
					.trim());
			intent.putExtra("accompany", accompany);
			intent.putExtra("reserveInfo", info);
			intent.putExtra("GolfPriceModel", model);
			intent.putExtra("partnercost", partnerscost);
			startActivity(intent);
			break;
		case R.id.btn_add:
			intent.setClass(this, PlayersActivity.class);
			intent.putExtra("reserveInfo", info);
			intent.putExtra("GolfPriceModel", model);
			intent.putExtra("player_cache", player_names_cache);
			// Request code 14 is not checked on return: onActivityResult branches on the result
			// code alone, 15 for this picker.
			startActivityForResult(intent, 14);
			break;
		case R.id.btn_add_coach:
			intent.setClass(this, PartnerActivity.class);
			type = "0";
			intent.putExtra("type", type);
			intent.putExtra("gid", info.getGid());
			intent.putExtra("cityid", cityid);
			intent.putExtra("gdate", gdate);
			// Both companion pickers share request code 16; the type extra tells the picker, and
			// later the result, which group is meant.
			startActivityForResult(intent, 16);
			break;
		case R.id.btn_add_beauty:
			intent.setClass(this, PartnerActivity.class);
			type = "1";
			intent.putExtra("type", type);
			intent.putExtra("gid", info.getGid());
			intent.putExtra("cityid", cityid);
			intent.putExtra("gdate", gdate);
			startActivityForResult(intent, 16);
			break;
		}
	}

	/**
	 * Branches on resultCode only and reads data.getExtras() without a guard, so both results must
	 * come with extras; any other result code changes nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 17 redraws only the companion group named by "type", from the map held on
		// CustomApp.app. A checked box whose partner left the map is unchecked first, with the
		// listener on, so the counts, the partner cost and the prices drop it.
		if (resultCode == 17) {
			type = data.getExtras().getString("type");
			if (type.equals("0")) {
				LinkedHashMap<String, Partner> coachMap = CustomApp.app.coachMap;
				for (CheckBox ckb : checkboxs_coach) {
					ckb.setChecked(ckb.isChecked() && coachMap.containsKey(ckb.getTag()));
				}
				// The rebuild restores checks from coach_names_cache, which the unchecking above
				// has already pruned, so only kept partners come back checked.
				addCoachCheckBox(coachMap);
			} else {
				LinkedHashMap<String, Partner> beautyMap = CustomApp.app.beautyMap;
				for (CheckBox ckb : checkboxs_beauty) {
					ckb.setChecked(ckb.isChecked() && beautyMap.containsKey(ckb.getTag()));
				}
				addBeautyCheckBox(beautyMap);
			}
		} else if (resultCode == 15) {
			// The picker hands back the cache less the players deleted there. Every box is
			// unchecked, names reload from preferences, and the redrawn boxes of the names kept
			// are checked again, all with the listeners on, so p_Number, the prices and the cache
			// follow the boxes shown.
			String cache = "," + data.getExtras().getString("player_cache");
			for (CheckBox ckb : checkboxs) {
				ckb.setChecked(false);
			}
			// The unchecks above have emptied player_names_cache and taken the players' share out
			// of p_Number, so addCheckBox restores no box and the loop below alone decides which
			// are checked.
			loadData();
			addCheckBox();
			// The leading comma added to the returned cache lets the first name match as a whole
			// entry too: "A,B," becomes ",A,B,", which contains ",A,".
			for (CheckBox ckb : checkboxs) {
				ckb.setChecked(cache.contains("," + ckb.getText() + ","));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the "players" field of a JSON object, or an empty string when the text is not such
	 * an object or lacks the field.
	 */
	private String parseJson(String jsonStr) {
		String names = "";
		try {
			names = new JSONObject(jsonStr).getString("players");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return names;
	}

	/**
	 * 添加选择框
	 * 
	 */
	private void addCheckBox() {
		// Stays true until the very end, so every restore inside the loop happens with the
		// listeners muted.
		isCheckBoxRefresh = true;
		lay_loadcheckbox.removeAllViewsInLayout();
		// 重置
		checkboxs = new ArrayList<CheckBox>();
		if (mList != null && mList.size() > 0) {
			// size / 3 + 1 rows: 4 names give 2 rows holding 3 and 1, while 3 names give 2 rows
			// with the second left empty; the index check below keeps the spare slots from reading
			// past the list.
			for (int i = 0; i < mList.size() / 3 + 1; i++) {// 每三栏加个横向布局
				LinearLayout childLayout = new LinearLayout(this);
				childLayout.setOrientation(LinearLayout.HORIZONTAL);
				childLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
				lay_loadcheckbox.addView(childLayout);
				for (int j = 0; j < 3; j++) {// 每行格显示三个item
					if ((i * 3 + j) < mList.size()) {// 避免异常，出现空字符串
						LinearLayout checkboxLinearLayout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.checkbox,null);
						checkboxLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
						final CheckBox thisBox = (CheckBox) checkboxLinearLayout
								.findViewById(R.id.checkbox);
						thisBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// The listener reads the shared fields when a box changes, not
								// when it is built, so prices follow changes made in any of the
								// three lists.
								if (!isCheckBoxRefresh) {
									if (isChecked) {
										player_names_cache += buttonView
												.getText() + ",";
										p_Number++;
									} else {
										// Removes the whole entry, name and trailing comma, as
										// plain text: "Ann" leaves "JoAnn," as it is.
										player_names_cache = ("," + player_names_cache)
												.replace("," + buttonView.getText()
																+ ",", ",").substring(1);
										p_Number--;
									}
									// With nothing checked the labels fall back to one person's
									// prices plus partnerscost, not to zero.
									if (p_Number == 0) {
										O_total_price.setText(Html.fromHtml(getResources().getString(
												R.string.o_total_price)+ "<br/><font color='red'>"
												+ totalprice + "元</font>"));
										O_price.setText(Html.fromHtml(getResources().getString(
													R.string.o_online_title)+ "<br/><font color='red'>"
													+ (unitprice + partnerscost)
													+ "元</font>"));
										O_cash_price.setText(getResources().getString(
														R.string.o_cash_title)
														+ cashprice
														+ "元");
									} else {
										// Totals scale with the whole head count, e.g. a unit
										// price of 100 with two players and one coach priced 50
										// gives a count of 3 and an online price of 100 * 3 + 50 =
										// 350.
										O_total_price.setText(Html.fromHtml(getResources().getString(
															R.string.o_total_price)
														+ "<br/><font color='red'>"
														+ (totalprice * p_Number)+ "元</font>"));
										O_price.setText(Html.fromHtml(getResources().getString(
												R.string.o_online_title)
												+ "<br/><font color='red'>"
												+ ((unitprice * p_Number) + partnerscost)+ "元</font>"));
										O_cash_price
												.setText(getResources().getString(
														R.string.o_cash_title)
														+ (cashprice * p_Number)
														+ "元");
									}
								}
							}
						});
						thisBox.setText(mList.get(i * 3 + j));
						thisBox.setTextColor(getResources().getColor(R.color.light_gray));
						// Restores the box from the cache, matched as a whole entry, while the
						// listeners are muted.
						if (("," + player_names_cache).contains("," + thisBox.getText() + ",")) {
							thisBox.setChecked(true);// 回显已选中的checkbox
						} else {
							thisBox.setChecked(false);
						}
						checkboxs.add(thisBox);
						childLayout.addView(checkboxLinearLayout);
					}
				}
			}
		}
		isCheckBoxRefresh = false;
	}

	/**
	 * 添加选择框
	 * 
	 */
	private void addCoachCheckBox(LinkedHashMap<String, Partner> coachMap) {
		// Rebuilds the coach rows from the map in insertion order, keeping earlier checks by
		// nickname.
		isCheckBoxRefresh = true;
		ArrayList<LinearLayout> linears = new ArrayList<LinearLayout>();
		lay_loadcheckbox_coach.removeAllViewsInLayout();
		// 重置
		checkboxs_coach = new ArrayList<CheckBox>();
		if (coachMap != null && coachMap.size() > 0) {
			int i = 0;
			for (Map.Entry<String, Partner> entry : coachMap.entrySet()) {
				// A new row every third entry; linears holds the rows so entry i lands in row i /
				// 3, e.g. the fifth entry, i = 4, goes to the second row.
				if (i % 3 == 0) {
					LinearLayout childLayout = new LinearLayout(this);
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					childLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
					lay_loadcheckbox_coach.addView(childLayout);
					linears.add(childLayout);
				}
				LinearLayout checkboxLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.checkbox, null);
				checkboxLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
				final CheckBox thisBox = (CheckBox) checkboxLinearLayout.findViewById(R.id.checkbox);
				thisBox.setText(entry.getValue().getaNickname());
				thisBox.setTextColor(getResources().getColor(R.color.light_gray));
				// The map key as tag lets onClick and onActivityResult find the Partner behind the
				// box.
				thisBox.setTag(entry.getKey());
				// Price read once at build time; Float.parseFloat throws if it is non-empty but
				// not numeric.
				final String tmp_price = entry.getValue().getAprice();
				thisBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!isCheckBoxRefresh) {
							if (isChecked) {
								// Coaches always count toward p_Number, but only a non-empty price
								// reaches partnerscost.
								coach_names_cache += buttonView.getText() + ",";
								coach_Number++;
								p_Number++;
								if (tmp_price != null && !tmp_price.equals("")) {
									partnerscost += Float.parseFloat(tmp_price);
								}
							} else {
								coach_names_cache = ("," + coach_names_cache).replace("," + buttonView.getText() + ",", ",").substring(1);
								coach_Number--;
								p_Number--;
								if (tmp_price != null && !tmp_price.equals("")) {
									partnerscost -= Float.parseFloat(tmp_price);
								}
							}
							if (p_Number == 0) {
								O_total_price.setText(Html.fromHtml(getResources().getString(
												R.string.o_total_price)
												+ "<br/><font color='red'>"
												+ totalprice + "元</font>"));
								O_price.setText(Html.fromHtml(getResources().getString(
										R.string.o_online_title)
										+ "<br/><font color='red'>"
										+ (unitprice + partnerscost)+ "元</font>"));
								O_cash_price.setText(getResources().getString(
												R.string.o_cash_title)
												+ cashprice+ "元");
							} else {
								O_total_price.setText(Html.fromHtml(getResources().getString(
										R.string.o_total_price)
										+ "<br/><font color='red'>"
										+ (totalprice * p_Number)+ "元</font>"));
								O_price.setText(Html.fromHtml(getResources().getString(
										R.string.o_online_title)
										+ "<br/><font color='red'>"
										+ ((unitprice * p_Number) + partnerscost)+ "元</font>"));
								O_cash_price.setText(getResources()
										.getString(
												R.string.o_cash_title)
										+ (cashprice * p_Number)+ "元");
							}
						}
					}
				});
				// Matched by nickname, so two coaches sharing one both come back checked when
				// either was checked.
				if (("," + coach_names_cache).contains("," + entry.getValue().getaNickname()+ ",")) {
					thisBox.setChecked(true);// 回显已选中的checkbox
				} else {
					thisBox.setChecked(false);
				}
				checkboxs_coach.add(thisBox);
				linears.get(i / 3).addView(checkboxLinearLayout);
				i++;
			}
		}
		isCheckBoxRefresh = false;
	}

	/**
	 * 添加选择框
	 * 
	 */
	private void addBeautyCheckBox(LinkedHashMap<String, Partner> beautyMap) {
		// Same layout and restore as addCoachCheckBox; only the counting in the listener differs.
		isCheckBoxRefresh = true;
		ArrayList<LinearLayout> linears = new ArrayList<LinearLayout>();
		lay_loadcheckbox_beauty.removeAllViewsInLayout();
		// 重置
		checkboxs_beauty = new ArrayList<CheckBox>();
		if (beautyMap != null && beautyMap.size() > 0) {
			int i = 0;
			for (Map.Entry<String, Partner> entry : beautyMap.entrySet()) {
				if (i % 3 == 0) {
					LinearLayout childLayout = new LinearLayout(this);
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					childLayout.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 1));
					lay_loadcheckbox_beauty.addView(childLayout);
					linears.add(childLayout);
				}
				LinearLayout checkboxLinearLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.checkbox, null);
				checkboxLinearLayout.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
				final CheckBox thisBox = (CheckBox) checkboxLinearLayout
						.findViewById(R.id.checkbox);
				thisBox.setText(entry.getValue().getaNickname());
				thisBox.setTextColor(getResources()
						.getColor(R.color.light_gray));
				thisBox.setTag(entry.getKey());
				final String tmp_price = entry.getValue().getAprice();
				thisBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isCheckBoxRefresh) {
							if (isChecked) {
								beauty_names_cache += buttonView.getText() + ",";
								// An unpriced beauty joins the name cache but not the counts or
								// the cost, so it never counts toward the limit of 8 or the price
								// multipliers, yet onClick still sends it in accompany.
								if (tmp_price != null && !tmp_price.equals("")) {
									beauty_Number++;
									p_Number++;
									partnerscost += Float
											.parseFloat(tmp_price);

								}
							} else {
								beauty_names_cache = ("," + beauty_names_cache).replace(
										"," + buttonView.getText() + ",", ",").substring(1);
								// Mirrors the check branch, so unchecking an unpriced beauty
								// leaves the counts untouched and they stay balanced.
								if (tmp_price != null && !tmp_price.equals("")) {
									beauty_Number--;
									p_Number--;
									partnerscost -= Float
											.parseFloat(tmp_price);
								}
							}
							// Same label rules as the player listener: one person's prices at a
							// count of 0, otherwise multiplied by the count with partnerscost
							// added once.
							if (p_Number == 0) {
								O_total_price.setText(Html.fromHtml(getResources().getString(
														R.string.o_total_price)
														+ "<br/><font color='red'>"
														+ totalprice
														+ "元</font>"));
								O_price.setText(Html.fromHtml(getResources().getString(R.string.o_online_title)
										+ "<br/><font color='red'>"
										+ (unitprice + partnerscost)+ "元</font>"));
								O_cash_price.setText(getResources().getString(
												R.string.o_cash_title)
												+ cashprice+ "元");
							} else {
								O_total_price.setText(Html.fromHtml(getResources().getString(
														R.string.o_total_price)
														+ "<br/><font color='red'>"
														+ (totalprice * p_Number)
														+ "元</font>"));
								O_price.setText(Html.fromHtml(getResources()
										.getString(
												R.string.o_online_title)
										+ "<br/><font color='red'>"
										+ ((unitprice * p_Number) + partnerscost)
										+ "元</font>"));
								O_cash_price
										.setText(getResources()
												.getString(
														R.string.o_cash_title)
												+ (cashprice * p_Number)+ "元");
							}
						}
					}
				});
				if (("," + beauty_names_cache).contains("," + entry.getValue().getaNickname()
						+ ",")) {
					thisBox.setChecked(true);// 回显已选中的checkbox
				} else {
					thisBox.setChecked(false);
				}
				checkboxs_beauty.add(thisBox);
				linears.get(i / 3).addView(checkboxLinearLayout);
				i++;
			}
		}
		isCheckBoxRefresh = false;
	}

}
