/*
 * Drives the registration page under Robolectric. The first test registers two new phone numbers
 * in turn: it checks the terms page, that the automatic login afterwards leaves a session, and the
 * account page. The second test walks the page's own input checks in the order the page applies
 * them, then the refusals that come back from the server. Host.prepare runs before each test so
 * every test starts from a prepared app and back end.
 */
package com.meltalio;

import static com.meltalio.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register with an SMS code from the login page, the terms page, the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void registerLogsIn() {
		Activity main = main();
		// Two rounds from the same main activity show that a second registration still works after
		// the first one has logged in.
		for (int i = 0; i < 2; i++) {
			String phone = freshPhone();
			RegisterActivity reg = openRegister(main);
			assertEquals("注册", text(reg, R.id.tv_title));
			reg.findViewById(R.id.clause).performClick();
			ClauseActivity clause = next(ClauseActivity.class);
			assertEquals("用户服务条款", text(clause, R.id.tv_title));
			assertTrue(text(clause, R.id.tv_clause_content).length() > 0);

			// The code is requested for this same phone, so the back end can match the pair when
			// the form is submitted.
			String code = requestCode(reg, phone);
			submit(reg, null, code, "reg" + i + "pw", "reg" + i + "pw", true);
			// Registration finishes asynchronously. The toast and login assertions below only hold
			// once idleUntil has run the looper until the page closes.
			assertTrue(Host.idleUntil(reg::isFinishing));
			assertEquals("注册成功", toast());
			assertTrue(CustomApp.isLogin);
			// The automatic login came back with a session.
			assertTrue(CustomApp.app.token.length() > 1);
			// The uid is also written to the saved preferences, and it must match the one held in
			// memory.
			assertEquals(CustomApp.app.uid, CustomApp.pre.getString("uid"));
			Activity my = openMy(main);
			assertEquals(phone + "，欢迎您！", text(my, R.id.tv_myaccount));
			assertEquals(phone, CustomApp.app.userModel.getUtel());
		}
	}

	@Test
	public void registerRefusals() {
		RegisterActivity reg = openRegister(main());
		EditText phone = (EditText) reg.findViewById(R.id.et_oldpwd);
		// Sixteen digits leave eleven in the field, so the field itself caps input at eleven
		// characters.
		phone.setText("1380000000012345");
		assertEquals(11, phone.length());
		phone.setText("1380000");
		reg.findViewById(R.id.btn_valid_code).performClick();
		assertEquals("请输入11位手机号码", toast());
		submit(reg, null, "123456", "pw", "pw", true);
		assertEquals("请输入11位手机号码", toast());
		// From here each submit corrects one more field, so each toast names the next check: terms
		// agreed, a six-digit code, a non-empty password, matching passwords.
		String fresh = freshPhone();
		submit(reg, fresh, "123456", "pw", "pw", false);
		assertEquals("请先阅读并同意《用户服务条款》", toast());
		submit(reg, fresh, "12345", "pw", "pw", true);
		assertEquals("请输入6位短信验证码", toast());
		submit(reg, fresh, "123456", "", "", true);
		assertEquals("请输入账号密码", toast());
		submit(reg, fresh, "123456", "pw1", "pw2", true);
		assertEquals("请输入相同的密码", toast());

		// The stand-in refuses a wrong code, and a code for a phone already registered.
		String code = requestCode(reg, fresh);
		submit(reg, fresh, wrong(code), "pw1", "pw1", true);
		// These refusals arrive after a round trip to the back end, so the toast is polled rather
		// than read at once.
		assertTrue(Host.idleUntil(() -> "验证码错误".equals(toast())));
		// A number the back end already holds is refused at the code request, before any submit.
		phone.setText("13700000003");
		reg.findViewById(R.id.btn_valid_code).performClick();
		assertTrue(Host.idleUntil(() -> "该手机号已注册".equals(toast())));
		// No refused attempt logs in or closes the page.
		assertFalse(CustomApp.isLogin);
		assertFalse(reg.isFinishing());
	}
}
