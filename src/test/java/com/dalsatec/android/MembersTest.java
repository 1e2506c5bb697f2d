/*
 * Walks member accounts through the screens: registering, editing the profile, logging out and
 * back in, and the messages for bad input and backend refusals. Each step fills fields through
 * submit and compares the latest toast. It then checks what stayed in the "user" and "quiz" shared
 * preferences, where the password is never expected to appear.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.entity.Members;
import com.dalsatec.android.ui.LoginActivity;
import com.dalsatec.android.ui.RegisterActivity;
import com.dalsatec.android.ui.UserActivity;
import com.dalsatec.android.utils.MyIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MembersTest extends AppTestCase {

	/** The login screen, as the countdown tab's quiz button opens it with no member stored. */
	private LoginActivity openLogin() {
		// This reaches the login screen only while no member is stored, since that is when the
		// quiz button leads there.
		AppDriver.tab(0).findViewById(R.id.txtQuiz).performClick();
		return AppDriver.follow();
	}

	/** Fills the screen's fields in order and taps its button; returns the toast. */
	private static String submit(Activity screen, int button, int[] fields, String... values) {
		// Fields and values pair by index, so values needs at least as many entries as fields;
		// extra values are ignored.
		for (int i = 0; i < fields.length; i++) {
			((TextView) screen.findViewById(fields[i])).setText(values[i]);
		}
		screen.findViewById(button).performClick();
		AppDriver.settle();
		// This is the latest toast of any tap, so a tap that shows none returns an earlier
		// message.
		return ShadowToast.getTextOfLatestToast();
	}

	private static final int[] LOGIN = { R.id.txtUser, R.id.txtPsw };
	/**
	 * The order of ids must match the order of values passed to submit.
	 */
	private static final int[] REGISTER = { R.id.txtUser, R.id.txtPsw, R.id.txtRepeatPsw, R.id.txtMobile };

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void registerUpdateLogoutAndLogIn() {
		LoginActivity login = openLogin();
		// On the login screen, btnSport leads to registration.
		login.findViewById(R.id.btnSport).performClick();
		RegisterActivity register = AppDriver.follow();
		// An empty mobile is accepted at registration.
		assertEquals("注册成功,欢迎您", submit(register, R.id.btnRegister, REGISTER, "li.na@example.com", "secret1", "secret1", ""));
		assertEquals("li.na@example.com", prefs("user").getString("email", null));
		assertFalse(prefs("user").contains("password"));
		UserActivity user = AppDriver.follow();
		assertEquals("li.na@example.com", ((TextView) user.findViewById(R.id.txtEmail)).getText().toString());

		user.findViewById(R.id.rbtnFemale).performClick();
		assertEquals("资料修改成功", submit(user, R.id.btnUpdate, new int[] { R.id.txtName, R.id.txtMobile }, "李娜", "13800000000"));
		// A quiz answer is planted so the logout can be seen to clear the "quiz" preferences as
		// well as "user".
		prefs("quiz").edit().putString("answer", "38").commit();
		assertEquals("注销成功", submit(user, R.id.btnLoginOut, new int[0]));
		assertFalse(prefs("user").contains("email"));
		assertFalse(prefs("quiz").contains("answer"));

		login = AppDriver.follow();
		assertEquals("登录成功,欢迎您", submit(login, R.id.btnLogin, LOGIN, "li.na@example.com", "secret1"));
		// The logout wiped name, sex and mobile locally, so finding them again shows the earlier
		// update reached the backend and came back with the login.
		assertEquals("李娜", prefs("user").getString("name", null));
		assertEquals("女", prefs("user").getString("sex", null));
		assertEquals("13800000000", prefs("user").getString("mobile", null));
		assertFalse(prefs("user").contains("password"));
		assertEquals(UserActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void formsRefuseBadInputAndBackendRefusals() throws Exception {
		// Creates the taken member straight through the server object, so the registration below
		// with the same email is refused.
		Members taken = new Members();
		taken.setEmail("taken@example.com");
		taken.setPassword("secret1");
		AndroidServerFactory.getServer().getMembers(taken, 0);

		LoginActivity login = openLogin();
		// Checks run in order: email format first, then password length. "1234" is too short,
		// while "12345" passes the length check and is refused by the backend as the wrong
		// password.
		assertEquals("邮箱格式错误", submit(login, R.id.btnLogin, LOGIN, "taken.example.com", "secret1"));
		assertEquals("密码长度不足", submit(login, R.id.btnLogin, LOGIN, "taken@example.com", "1234"));
		assertEquals("登录失败", submit(login, R.id.btnLogin, LOGIN, "taken@example.com", "12345"));
		assertFalse(prefs("user").contains("email"));

		login.findViewById(R.id.btnSport).performClick();
		RegisterActivity register = AppDriver.follow();
		assertEquals("用户名格式有误", submit(register, R.id.btnRegister, REGISTER, "taken@example", "secret1", "secret1", ""));
		assertEquals("两次输入的密码不一致", submit(register, R.id.btnRegister, REGISTER, "new@example.com", "secret1", "secret2", ""));
		// Registration asks for six characters where the login accepted five, so "1234" fails here
		// under the longer rule.
		assertEquals("请输入6位以上密码", submit(register, R.id.btnRegister, REGISTER, "new@example.com", "1234", "1234", ""));
		assertEquals("注册失败,请检查邮箱或者手机号是否存在",
				submit(register, R.id.btnRegister, REGISTER, "taken@example.com", "123456", "123456", ""));
		assertFalse(prefs("user").contains("email"));
		// None of the refused forms starts another screen.
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void failedProfileUpdateKeepsTheStoredProfile() {
		// A profile stored only locally, under memberId 9, which the backend will not update.
		prefs("user").edit().putInt("memberId", 9).putString("email", "gone@example.com").putString("name", "王芳").commit();
		// Intent code 206 opens the user screen, as the follow below shows.
		MyIntent.startIntent(RuntimeEnvironment.getApplication(), 206);
		UserActivity user = AppDriver.follow();
		assertEquals("资料修改失败", submit(user, R.id.btnUpdate, new int[] { R.id.txtName }, "李娜"));
		// The stored name stays after the failed update.
		assertEquals("王芳", prefs("user").getString("name", null));
	}
}
