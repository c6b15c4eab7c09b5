package com.meltalio;

import static com.meltalio.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login from the My tab, and a saved login taken up again at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void loginOpensMyPage() {
		Activity main = main();
		String[][] users = { { "13700000003", "pass03", "3", "150", "80" }, { "13700000004", "pass04", "4", "88", "45" } };
		for (String[] u : users) {
			// The second pass logs in over the first, since login calls openLogin, which logs out
			// first.
			login(main, u[0], u[1]);
			assertTrue(CustomApp.isLogin);
			assertEquals(u[2], CustomApp.app.uid);
			assertEquals(u[2], CustomApp.app.userModel.getUid());
			Activity my = openMy(main);
			assertEquals(u[0] + "，欢迎您！", ((TextView) my.findViewById(R.id.tv_myaccount)).getText().toString());
			assertEquals("余额：" + u[3] + "元", ((TextView) my.findViewById(R.id.tv_balance)).getText().toString());
			assertEquals("积分：" + u[4], ((TextView) my.findViewById(R.id.tv_points)).getText().toString());
		}
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = openLogin(main());
		EditText phone = (EditText) login.findViewById(R.id.et_phone_number);
		EditText password = (EditText) login.findViewById(R.id.et_password);
		password.setText("pass03");
		login.findViewById(R.id.btn_login).performClick();
		// Empty fields are refused before any request is sent, so the toast is there at once.
		assertEquals("请输入账号密码", toast());
		phone.setText("13700000003");
		password.setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号密码", toast());
		password.setText("pass04");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password needs the server's reply, hence the wait.
		assertTrue(Host.idleUntil(() -> "用户名或密码错误".equals(toast())));
		assertFalse(CustomApp.isLogin);
		assertFalse(login.isFinishing());
	}

	/** With autoLoad on, the next start (CustomApp.onCreate) is logged in as the saved user. */
	@Test
	public void autoLoadLogsInAtStart() {
		Activity main = main();
		login(main, "13700000004", "pass04");
		String token = CustomApp.app.token;
		// Runs once with autoLoad off, then on. loggedOut clears the statics but not the saved
		// preferences that onCreate reads.
		for (boolean autoLoad : new boolean[] { false, true }) {
			CustomApp.pre.saveBoolean("autoLoad", autoLoad);
			loggedOut();
			CustomApp.app.onCreate();
			assertEquals(autoLoad, CustomApp.isLogin);
		}
		// The last pass had autoLoad on, so the restored uid and token are those of the login
		// above.
		assertEquals("4", CustomApp.app.uid);
		assertEquals(token, CustomApp.app.token);
		// The restored session is good: the My page's own profile request comes back.
		main = Robolectric.buildActivity(MeltaLioActivity.class).setup().get();
		Host.settle();
		openMy(main);
		assertEquals("13700000004", CustomApp.app.userModel.getUtel());
	}
}
