package com.meltalio;

import static com.meltalio.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password reset by SMS code, and a password changed from the My page. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * The login page's forgot link starts ForgetPwdActivity.
	 */
	private static ForgetPwdActivity openForget(Activity main) {
		openLogin(main).findViewById(R.id.tx_forget_pwd).performClick();
		return next(ForgetPwdActivity.class);
	}

	private static void confirm(ConfirmPwdActivity page, String password, String repeat) {
		((EditText) page.findViewById(R.id.et_confirm_newpwd)).setText(password);
		((EditText) page.findViewById(R.id.et_confirm_repeatpwd)).setText(repeat);
		page.findViewById(R.id.btn_confirm_submit).performClick();
	}

	@Test
	public void forgottenPasswordReset() {
		Activity main = main();
		for (int i = 0; i < 2; i++) {
			String phone = register(main, "lost" + i);
			String uid = CustomApp.app.uid;
			ForgetPwdActivity forget = openForget(main);
			String code = requestCode(forget, phone);
			// requestCode has already settled once; the toast is read after one more settle.
			Host.settle();
			assertEquals("验证码已发送，请注意查收短信", toast());
			((EditText) forget.findViewById(R.id.et_valid_code)).setText(code);
			forget.findViewById(R.id.btn_next_step).performClick();
			Host.settle();
			// A correct code leads to ConfirmPwdActivity for the new password.
			ConfirmPwdActivity confirm = next(ConfirmPwdActivity.class);
			confirm(confirm, "found" + i, "found" + i);
			assertTrue(Host.idleUntil(confirm::isFinishing));
			assertEquals("密码重置成功，请用新密码登录", toast());
			// Back on the login page: the old password is refused, the new one logs in.
			LoginActivity login = next(LoginActivity.class);
			submitLogin(login, phone, "lost" + i);
			assertTrue(Host.idleUntil(() -> "用户名或密码错误".equals(toast())));
			submitLogin(login, phone, "found" + i);
			assertTrue(Host.idleUntil(login::isFinishing));
			assertEquals(uid, CustomApp.app.uid);
		}
	}

	@Test
	public void forgottenPasswordRefusals() {
		ForgetPwdActivity forget = openForget(main());
		EditText code = (EditText) forget.findViewById(R.id.et_valid_code);
		((EditText) forget.findViewById(R.id.et_phone_number)).setText("1370000000");
		forget.findViewById(R.id.btn_valid_code).performClick();
		assertEquals("请输入11位手机号码", toast());
		((EditText) forget.findViewById(R.id.et_phone_number)).setText(freshPhone());
		forget.findViewById(R.id.btn_valid_code).performClick();
		assertTrue(Host.idleUntil(() -> "该手机号尚未注册".equals(toast())));
		// Three digits are refused by the page.
		code.setText("123");
		forget.findViewById(R.id.btn_next_step).performClick();
		assertEquals("请输入6位短信验证码", toast());

		String sent = requestCode(forget, "13700000004");
		Host.settle();
		code.setText(wrong(sent));
		forget.findViewById(R.id.btn_next_step).performClick();
		assertTrue(Host.idleUntil(() -> "验证码错误".equals(toast())));
		code.setText(sent);
		forget.findViewById(R.id.btn_next_step).performClick();
		// The right code opens the confirm page once its reply has been handled.
		Host.settle();
		// The new password page checks its two fields before it sends anything.
		ConfirmPwdActivity confirm = next(ConfirmPwdActivity.class);
		confirm(confirm, "", "");
		assertEquals("请输入密码", toast());
		confirm(confirm, "new1", "new2");
		assertEquals("请输入相同的密码", toast());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void changePassword() {
		Activity main = main();
		for (int i = 0; i < 2; i++) {
			String phone = register(main, "first" + i);
			String uid = CustomApp.app.uid;
			// The My page's title button opens RegisterActivity, and its title shows the
			// change-password form.
			openMy(main).findViewById(R.id.btn_right).performClick();
			RegisterActivity change = next(RegisterActivity.class);
			assertEquals("修改密码", text(change, R.id.tv_title));
			// Here the first field holds the old password, and no code is asked for.
			submit(change, "first" + i, null, "second" + i, "second" + i, true);
			assertTrue(Host.idleUntil(change::isFinishing));
			assertEquals("修改密码成功", toast());
			LoginActivity login = openLogin(main);
			submitLogin(login, phone, "second" + i);
			assertTrue(Host.idleUntil(login::isFinishing));
			assertEquals(uid, CustomApp.app.uid);
		}
	}

	/** A password with capitals and symbols is typed into the old-password field, and changed twice running. */
	@Test
	public void changePasswordTwiceWithCapitalsAndSymbols() {
		Activity main = main();
		// The user registers with the first password, then changes to the second and then the
		// third, each change starting from the password before it.
		String[] passwords = { "Golf#1", "Tee@2", "Par_3" };
		String phone = register(main, passwords[0]);
		for (int i = 1; i < passwords.length; i++) {
			openMy(main).findViewById(R.id.btn_right).performClick();
			RegisterActivity change = next(RegisterActivity.class);
			// Typed on the soft keyboard, which goes through the field's input connection.
			EditText old = (EditText) change.findViewById(R.id.et_oldpwd);
			// commitText writes through the input connection, as the soft keyboard would.
			old.onCreateInputConnection(new EditorInfo()).commitText(passwords[i - 1], 1);
			assertEquals(passwords[i - 1], old.getText().toString());
			// The first field is null, so the old password typed above stays in place.
			submit(change, null, null, passwords[i], passwords[i], true);
			assertTrue(Host.idleUntil(change::isFinishing));
			assertEquals("修改密码成功", toast());
		}
		// Only the last password is used for the final login.
		login(main, phone, passwords[2]);
	}

	@Test
	public void changePasswordRefusals() {
		Activity main = main();
		register(main, "right1");
		openMy(main).findViewById(R.id.btn_right).performClick();
		RegisterActivity change = next(RegisterActivity.class);
		// Each refusal is asserted right after the click, with no wait for a reply.
		submit(change, "wrong1", null, "new1", "new1", true);
		assertEquals("原密码错误", toast());
		submit(change, "right1", null, "new1", "new2", true);
		assertEquals("请输入相同的密码", toast());
		// With the terms box unchecked the change is refused, even though the two new passwords
		// match and the old one is right.
		submit(change, "right1", null, "new1", "new1", false);
		assertEquals("请先阅读并同意《用户服务条款》", toast());
		assertFalse(change.isFinishing());
	}
}
