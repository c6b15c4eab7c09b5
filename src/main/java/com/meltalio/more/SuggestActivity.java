/*
 * Collects written feedback. A text watcher caps the input at 140 characters and keeps a count
 * label current. The submit button sends the text with the user's uid as a FEEDBACK request
 * through PointInterface, and onFinish_Task closes the screen on success. Users who are not logged
 * in are sent to LoginActivity instead, and cancel just finishes.
 */
package com.meltalio.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevan.operation.BasicAnalytic;
import com.solnevan.operation.ITaskConfig;
import com.solnevan.operation.TaskListener;
import com.meltalio.CustomApp;
import com.meltalio.LoginActivity;
import com.meltalio.R;
import com.meltalio.commonUI.BaseUIActivity;
import com.meltalio.commonUI.PointInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseUIActivity implements TaskListener {
	
	private TextView tv_num;
	private EditText et_suggest;
	private Button btn_suggest_submit,btn_suggest_cancel;
	private String suggestContent;
	private PointInterface point;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddXML(R.layout.feedback);
		init();
	}
	
	private void init(){
		point=new PointInterface(this, this);
		tv_title.setText(R.string.suggest);
		
		tv_num=(TextView) this.findViewById(R.id.tv_num);
		et_suggest=(EditText) this.findViewById(R.id.et_suggest);
		
		/*提交*/
		btn_suggest_submit=(Button) this.findViewById(R.id.btn_suggest_submit);
		btn_suggest_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				suggestContent=et_suggest.getText().toString();
				// Only completely empty text is rejected, so text made only of spaces still passes
				// and is sent.
				if(suggestContent==null||suggestContent.equals("")){
					Toast.makeText(SuggestActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if(CustomApp.isLogin){
					//登录了
					JSONArray jsonArray=new JSONArray();
					JSONObject json=new JSONObject();
					try {
						// Uses the same request shape as the version check: a one-element JSON
						// array holding {ino, uid, content}.
						json.put("ino", ITaskConfig.FEEDBACK);
						json.put("uid", CustomApp.app.uid);
						json.put("content",suggestContent);
						jsonArray.put(json);
						point.getData(jsonArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					// Without a login nothing is sent, and the typed text is left in the field.
					Intent intent=new Intent();
					intent.setClass(SuggestActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		/*取消*/
		btn_suggest_cancel=(Button) this.findViewById(R.id.btn_suggest_cancel);
		btn_suggest_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		et_suggest.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart ;
			private int selectionEnd ;
			// Serves as both the maximum shown in the counter and the cut-off used below.
			int num=140;

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				// The count is written before any trimming, so it can briefly read above 140. The
				// setText call below re-runs this watcher and rewrites it with the trimmed length.
				tv_num.setText(s.length()+"/"+num);//实时更新已输入字数
			
				  selectionStart = et_suggest.getSelectionStart();
			 	  selectionEnd = et_suggest.getSelectionEnd();
				  // Past the limit, the excess just before the cursor is removed at once. For
				  // example, pasting 20 characters at the end of 130 deletes the range 140 to 150.
				  if (temp.length() >num) {
					  selectionStart -= temp.length() - num;
					  s.delete(selectionStart, selectionEnd);
					  int tempSelection = selectionStart;
					  // setText re-enters this watcher with the cut text, which is no longer above
					  // 140, so the cut does not repeat. setSelection then puts the cursor back
					  // where the deleted range began, at 140 in the example above.
					  et_suggest.setText(s);
					  et_suggest.setSelection(tempSelection);
				  }
			}
		});
	}
	
	public void onFinish_Task(BasicAnalytic ba) {
		// Success shows a toast and closes the screen. Any failed status shows a failure toast and
		// keeps the screen open with the text in place, so the user can submit again.
		if (ba.getC() == ITaskConfig.STATUS_CODE_OK) {
			int type = ba.getTaskNO();
			switch (type) {
				case ITaskConfig.FEEDBACK:
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
			}

		}else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}
}
