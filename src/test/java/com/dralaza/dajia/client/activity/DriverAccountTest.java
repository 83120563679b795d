/*
 * Drives the login and driver registration screens against the local back end, checking field
 * validation, the stored login state, the server's refusals and the handling of failed requests.
 * setUp points the app at the back end before each test. Helpers fill fields, log in, and wait
 * until the screen finishes or shows a toast. One test swaps in a recording server that answers
 * status 500, so the request line and POST body can be checked, and then restarts the back end in
 * finally.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dralaza.dajia.client.activity.DriverHubTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverAccountTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in on a login screen started as the driver hub starts it. */
	private static CLoginActivity login(String mobile, String password) {
		CLoginActivity a = Robolectric.buildActivity(CLoginActivity.class, start(CLoginActivity.class)).setup().get();
		type(a, R.id.userName, mobile);
		type(a, R.id.passwd, password);
		// Clearing old toasts means the wait below ends only on this login's outcome: the screen
		// finishing on success, or any toast on refusal or failure.
		ShadowToast.reset();
		a.findViewById(R.id.enter).performClick();
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void loginStoresTheUserAndReturnsOk() {
		CLoginActivity a = login("13800138000", "123456");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		SharedPreferences prefs = a.getSharedPreferences("daijia_client_data", 0);
		assertEquals("13800138000", prefs.getString("mobile", null));
		// Only the mobile is kept after login; the password must not end up in preferences.
		assertNull(prefs.getString("password", null));
		assertTrue(prefs.getBoolean("login", false));
	}

	/** A register screen with every field filled in, as the user does before submitting. */
	private static CRegisterActivity registerForm(String phone, String plate) {
		CRegisterActivity a = Robolectric.buildActivity(CRegisterActivity.class, start(CRegisterActivity.class)).setup().get();
		type(a, R.id.customer_name, "林一");
		type(a, R.id.customer_register_password, "654321");
		type(a, R.id.customer_register_repassword, "654321");
		type(a, R.id.customer_phone, phone);
		type(a, R.id.customer_register_email, "lin.yi@example.com");
		type(a, R.id.customer_license_plate_number, plate);
		((Spinner) a.findViewById(R.id.customer_gender)).setSelection(2);
		return a;
	}

	/** The wait popup a screen showed: built on that screen, and closed once the answer is in. */
	private static void waitPopupClosed(Activity a) {
		// The latest popup of the whole application is checked to belong to this screen, so a
		// popup left by another screen cannot pass the check.
		PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertSame(a, wait.getContentView().getContext());
		assertFalse(wait.isShowing());
	}

	/** The password travels only in a POST body; a failed request closes the wait popup and says so. */
	@Test
	public void passwordsGoInThePostBodyAndFailuresAreShown() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>();
		HttpServer down = Backend.answering(500, "", seen);
		try {
			CLoginActivity a = login("13800138000", "123456");
			assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			waitPopupClosed(a);
			// The recording server adds requests to seen in arrival order, so entry 0 is the
			// login. Its URI has no query, and the mobile and password open the body.
			assertTrue(seen.get(0), seen.get(0).startsWith("POST /api/control/driver/driverController/login.do|mobile=13800138000&password=123456&"));

			CRegisterActivity r = registerForm("15900002222", "粤A22222");
			ShadowToast.reset();
			r.findViewById(R.id.submit).performClick();
			Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(r.isFinishing());
			waitPopupClosed(r);
			// Entry 1 is the registration request, whose body also carries the password as a form
			// field.
			assertTrue(seen.get(1), seen.get(1).startsWith("POST /api/control/driver/driverController/insertUser.do|trueName="));
			assertTrue(seen.get(1), seen.get(1).contains("&password=654321&"));
		} finally {
			// Stopping the failing server and pointing the app back at the back end happens even
			// when an assertion fails, so later tests are unaffected.
			down.stop(0);
			Backend.start();
		}
	}

	@Test
	public void loginChecksAndServerRefusal() {
		CLoginActivity a = Robolectric.buildActivity(CLoginActivity.class, start(CLoginActivity.class)).setup().get();
		a.findViewById(R.id.enter).performClick();
		// An empty mobile is reported before the password is looked at.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.userName, "13800138000");
		a.findViewById(R.id.enter).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// A wrong password gets a refusal toast, leaves the screen open and keeps the login flag
		// false.
		CLoginActivity wrong = login("13800138000", "000000");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertFalse(wrong.getSharedPreferences("daijia_client_data", 0).getBoolean("login", false));

		a.findViewById(R.id.linear_reqister).performClick();
		assertEquals(CRegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksEachFieldThenRegistersOnce() {
		CRegisterActivity a = Robolectric.buildActivity(CRegisterActivity.class, start(CRegisterActivity.class)).setup().get();
		assertEquals("车主注册", ((TextView) a.findViewById(R.id.back_title)).getText().toString());
		// Each step is {field id, text, expected toast}. Id 0 submits without typing, -1 picks a
		// gender, and any other id types the text first. The toasts show the order of checks. For
		// example, password "12345" with repeat "123456" fails as too short, not as a mismatch.
		Object[][] steps = { { 0, null, "用户名为空！" }, { R.id.customer_name, "林一", "密码为空！" },
				{ R.id.customer_register_password, "12345", "确认密码为空！" },
				{ R.id.customer_register_repassword, "123456", "密码长度过短，请重新输入！" },
				{ R.id.customer_register_password, "654321", "请选择性别！" }, { -1, null, "联系电话为空！" },
				{ R.id.customer_phone, "15900001111", "邮箱为空！" }, { R.id.customer_register_email, "lin.yi@", "邮箱格式有误！" },
				{ R.id.customer_register_email, "lin.yi@example.com", "车牌号码为空！" } };
		for (Object[] step : steps) {
			int id = (Integer) step[0];
			if (id == -1) {
				((Spinner) a.findViewById(R.id.customer_gender)).setSelection(1);
			} else if (id != 0) {
				type(a, id, (String) step[1]);
			}
			a.findViewById(R.id.submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.customer_license_plate_number, "粤A12345");
		a.findViewById(R.id.submit).performClick();
		// With every field valid but the two passwords different ("654321" against "123456"), the
		// mismatch is reported in an alert dialog instead of a toast, and only after all other
		// checks pass.
		AlertDialog mismatch = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("两次输入的密码不一致！", shadowOf(mismatch).getMessage().toString());

		type(a, R.id.customer_register_repassword, "654321");
		a.findViewById(R.id.submit).performClick();
		// A successful registration finishes the screen before the success toast is checked.
		Backend.waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		CRegisterActivity again = registerForm("15900001111", "粤A54321");
		again.findViewById(R.id.submit).performClick();
		// A second registration with the same phone is refused by the back end, and the screen
		// stays open.
		Backend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// The account just registered can log in with its password.
		assertTrue(login("15900001111", "654321").isFinishing());
	}
}
