/*
 * Tests the More page, reached from the account tab, and the back key on the main screen. more()
 * gives a logged-in More page, answer() taps a dialog button, installed() sets the app's reported
 * version and restart() simulates a new start of the process. The tests share the CustomApp
 * statics and saved preferences, so each one sets the login state it needs before opening pages.
 */
package com.meltalio.more;

import static com.meltalio.my.MySteps.open;
import static com.meltalio.Host.settle;
import static com.meltalio.my.MySteps.text;
import static com.meltalio.my.MySteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.meltalio.CustomApp;
import com.meltalio.Host;
import com.meltalio.LoginActivity;
import com.meltalio.MeltaLioActivity;
import com.meltalio.R;
import com.meltalio.commonUI.SlipButton;
import com.meltalio.my.MyActivity;
import com.meltalio.my.MySteps;
import com.meltalio.reserve.ReserveViewNewActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The More page; the back key on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	static MoreActivity more() {
		// Logging in first means the account tab opens the account page rather than the login
		// page.
		MySteps.loggedIn(MySteps.USER);
		return open(MySteps.my(), R.id.lay_more, MoreActivity.class);
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the click's effects before the caller asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackIsSent() {
		MoreActivity more = more();
		for (String words : new String[] { "希望增加广州的球场。", "预订流程很顺畅，点个赞！" }) {
			// Each round opens a fresh feedback page, because sending finishes the page.
			SuggestActivity page = open(more, R.id.lay_suggest, SuggestActivity.class);
			((EditText) page.findViewById(R.id.et_suggest)).setText(words);
			// The counter shows the characters typed out of 140.
			assertEquals(words.length() + "/140", text(page, R.id.tv_num));
			page.findViewById(R.id.btn_suggest_submit).performClick();
			assertTrue(Host.idleUntil(page::isFinishing));
			assertEquals("提交成功", toast());
		}
	}

	/** Empty feedback is refused; logged out, sending asks to log in first. */
	@Test
	public void feedbackMistakes() {
		SuggestActivity page = open(more(), R.id.lay_suggest, SuggestActivity.class);
		page.findViewById(R.id.btn_suggest_submit).performClick();
		assertEquals("请输入反馈内容", toast());
		// The login flag is cleared after the page has opened, so the check happens at send time.
		// The send goes to the login page, and the feedback page stays open.
		CustomApp.isLogin = false;
		((EditText) page.findViewById(R.id.et_suggest)).setText("球场图片太小");
		page.findViewById(R.id.btn_suggest_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aboutUsAndCardPages() throws Exception {
		MoreActivity more = more();
		AboutUsActivity about = open(more, R.id.about_us, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertEquals("file:///android_asset/about_us.html",
				shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadedUrl());
		try (InputStream in = about.getAssets().open("about_us.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>关于我们</title>"));
		}
		DimensionalActivity card = open(more, R.id.lay_card, DimensionalActivity.class);
		assertEquals("二维码", text(card, R.id.tv_title));
		// The text is searched in every view of the card page's window.
		assertTrue(MySteps.texts(card.getWindow().getDecorView()).contains("指点高尔夫"));
	}

	/** Up to date against the stand-in's version 1.0; an older installed version is offered the new one. */
	@Test
	public void checkForUpdate() {
		MoreActivity more = more();
		more.findViewById(R.id.lay_update).performClick();
		// settle runs the version request and its reply before the toast is read.
		settle();
		assertEquals("已经是最新版本", toast());
		installed("0.9");
		// A new More page is opened after the installed version changes to 0.9.
		more = more();
		more.findViewById(R.id.lay_update).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1.0 版"));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the offer opens a VIEW intent for the download address.
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/download/meltalio.apk"));
	}

	static void installed(String versionName) {
		// This edits the package info that Robolectric holds for this app, so the version the app
		// reads for itself becomes versionName.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
	}

	/** Versions compare part by part against the installed 1.9: 1.10 and 1.9.1 are newer, an empty one is not. */
	@Test
	public void versionsCompareByTheirParts() throws Exception {
		installed("1.9");
		MoreActivity more = more();
		more.findViewById(R.id.lay_update).performClick();
		settle();
		assertEquals("已经是最新版本", toast());
		try {
			// Against 1.9: an empty version is not newer; 1.10 is newer because 10 > 9 when
			// compared as numbers; 1.9.1 is newer because of its extra part. The property changes
			// the version the update check is answered with, and it is cleared in finally so other
			// tests see the default.
			for (String ver : new String[] { "", "1.10", "1.9.1" }) {
				// Both are reset so each round sees only its own toast and dialog.
				ShadowToast.reset();
				ShadowAlertDialog.reset();
				System.setProperty("stubserver.ver", ver);
				more.findViewById(R.id.lay_update).performClick();
				settle();
				// ver is the assertion message, so a failure names the version that failed.
				assertEquals(ver, ver.isEmpty() ? "已经是最新版本" : null, toast());
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(ver, !ver.isEmpty(), dialog != null && "发现新版本".equals(String.valueOf(shadowOf(dialog).getTitle())));
			}
		} finally {
			System.clearProperty("stubserver.ver");
		}
	}

	/** A pasted block that runs past 140 characters is cut to the limit, the cursor after what is kept. */
	@Test
	public void pastedFeedbackIsCutAtTheLimit() {
		SuggestActivity page = open(more(), R.id.lay_suggest, SuggestActivity.class);
		EditText et = page.findViewById(R.id.et_suggest);
		et.setText("意见：");
		// The cursor sits after the three-character prefix, so the paste goes there: 3 + 137 =
		// 140, the limit, and the cursor ends at 140.
		et.setSelection(3);
		StringBuilder block = new StringBuilder();
		// The block grows past 1000 characters, far beyond what the field keeps.
		while (block.length() < 1000) {
			block.append("晚上练习场的灯光太暗，希望改进。");
		}
		((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("feedback", block));
		et.onTextContextMenuItem(android.R.id.paste);
		assertEquals("意见：" + block.substring(0, 137), et.getText().toString());
		assertEquals(140, et.getSelectionStart());
		assertEquals("140/140", text(page, R.id.tv_num));
	}

	@Test
	public void share() {
		MoreActivity more = more();
		more.findViewById(R.id.lay_share).performClick();
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps an ACTION_SEND intent inside a chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我正在使用指点高尔夫，还不错", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A start of the app process: the statics are new and the Application starts again on the saved settings. */
	static Activity restart() {
		// The login statics are reset to their logged-out values before onCreate runs again, so
		// any login after the restart can only come from the saved settings.
		CustomApp.isLogin = false;
		CustomApp.app.uid = "-1";
		CustomApp.app.token = "";
		RuntimeEnvironment.getApplication().onCreate();
		Activity main = Robolectric.buildActivity(MeltaLioActivity.class).setup().get();
		settle();
		return main;
	}

	/** Logged in through the login page; with the switch on, the next start is logged in; off, it is not. */
	@Test
	public void autoLoginSwitch() {
		Host.prepare();
		Activity main = restart();
		main.findViewById(R.id.lay_my).performClick();
		LoginActivity login = MySteps.next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone_number)).setText("13806060606");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.idleUntil(login::isFinishing));
		// In round one the switch starts off, the tap turns it on, and after restart the app is
		// logged in as USER. In round two the switch is on, the tap turns it off, and after
		// restart the app is logged out, so the account tab then asks for login.
		for (boolean on : new boolean[] { true, false }) {
			main.findViewById(R.id.lay_my).performClick();
			MyActivity my = (MyActivity) ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
			settle();
			MoreActivity more = open(my, R.id.lay_more, MoreActivity.class);
			SlipButton slip = more.findViewById(R.id.myslip);
			assertEquals(!on, slip.IsOpen);
			slip.performClick();
			assertEquals(on ? "打开了..." : "关闭了...", toast());
			main = restart();
			assertEquals(on, CustomApp.isLogin);
			if (on) {
				assertEquals(MySteps.USER, CustomApp.app.uid);
			}
		}
		main.findViewById(R.id.lay_my).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutGoesBackToTheBookingTabLoggedOut() {
		MySteps.loggedIn(MySteps.USER);
		// The saved uid and the auto-login flag look like an auto-login setup, and logging out
		// must clear both.
		CustomApp.pre.saveString("uid", MySteps.USER);
		CustomApp.pre.saveBoolean("autoLoad", true);
		ActivityController<MeltaLioActivity> main = Robolectric.buildActivity(MeltaLioActivity.class).setup();
		settle();
		main.get().findViewById(R.id.lay_my).performClick();
		Activity my = ((ActivityGroup) main.get()).getLocalActivityManager().getCurrentActivity();
		settle();
		MoreActivity more = open(my, R.id.lay_more, MoreActivity.class);
		Button logout = more.findViewById(R.id.btn_logout);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(CustomApp.isLogin);
		assertEquals("-1", CustomApp.app.uid);
		assertEquals("", CustomApp.pre.getString("uid"));
		assertFalse(CustomApp.pre.getBoolean("autoLoad"));
		Intent back = shadowOf(more).getNextStartedActivity();
		assertEquals(MeltaLioActivity.class.getName(), back.getComponent().getClassName());
		// Logging out restarts the main activity with CLEAR_TOP.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Pausing and resuming the main activity lets it react as it would on return, showing the
		// booking tab.
		main.pause().resume();
		settle();
		assertTrue(((ActivityGroup) main.get()).getLocalActivityManager().getCurrentActivity() instanceof ReserveViewNewActivity);
		main.get().findViewById(R.id.lay_my).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The back key asks first; "取消" stays, "确定" ends the process. */
	@Test
	public void backKeyAsksBeforeLeaving() {
		MySteps.loggedIn(MySteps.USER);
		Activity main = Robolectric.buildActivity(MeltaLioActivity.class).setup().get();
		settle();
		// The back key is pressed on the booking tab and then on the account tab. The first dialog
		// is answered with cancel, the second with confirm, and only the second kills the process.
		int[] tabs = { R.id.lay_reserve, R.id.lay_my };
		int[] answers = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			// True means the main activity consumed the back key to show its dialog.
			assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否退出程序", shadowOf(ask).getMessage().toString());
			answer(answers[i]);
			assertFalse(ask.isShowing());
			assertEquals(i == 1, ShadowProcess.wasKilled(Process.myPid()));
		}
		// After exit is confirmed, uid reads "-1", the logged-out value.
		assertEquals("-1", CustomApp.app.uid);
	}
}
