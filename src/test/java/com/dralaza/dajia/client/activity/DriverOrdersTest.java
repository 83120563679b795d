/*
 * Checks the signed-in user's order list, order details and evaluations against the local back
 * end, including refused and failed requests. setUp marks a user as logged in through the "mobile"
 * and "login" preferences, which the screens read when they query. signIn is called again mid-test
 * to switch users. Temporary servers that refuse or fail every request are started and stopped
 * around single steps, with Backend.start() restoring the back end in finally.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dralaza.dajia.client.activity.DriverHubTest.dialFromPopup;
import static com.dralaza.dajia.client.activity.DriverHubTest.pull;
import static com.dralaza.dajia.client.activity.DriverHubTest.row;
import static com.dralaza.dajia.client.activity.DriverHubTest.start;
import static com.dralaza.dajia.client.activity.DriverHubTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverOrdersTest {

	@Before
	public void setUp() {
		Backend.start();
		signIn("13800138000");
	}

	/**
	 * commit writes synchronously, so a query started right after sees the new user.
	 */
	private static void signIn(String mobile) {
		RuntimeEnvironment.getApplication().getSharedPreferences("daijia_client_data", 0).edit()
				.putString("mobile", mobile).putBoolean("login", true).commit();
	}

	private static CMyDriverActivity orders(int type) {
		return Robolectric.buildActivity(CMyDriverActivity.class,
				start(CMyDriverActivity.class).putExtra("type", type)).setup().get();
	}

	@Test
	public void myOrdersShowOpenAndDoneOrdersWithTheirButtons() {
		CMyDriverActivity a = orders(2);
		ListView list = a.findViewById(R.id.driver_list);
		// Two orders plus the pull header.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 1); // with the pull header
		// The button texts differ by status. An open order shows only service and details. A
		// completed one adds call driver, driver location and evaluate, because texts() skips
		// hidden groups.
		assertEquals("张伟|广东广州|下单时间：|2012-11-01 21:05|订单号：|DJ20121101001|未报单|客服电话|订单详情|",
				texts(row(list, 1)));
		View done = row(list, 2);
		assertEquals("陈明|广东梅州|下单时间：|2012-11-04 19:50|订单号：|DJ20121101005|完成订单|呼叫司机|司机位置|我要评价|订单详情|客服电话|",
				texts(done));

		done.findViewById(R.id.detailInfo).performClick();
		COrderDetailsActivity details = Robolectric.buildActivity(COrderDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(texts(details.getWindow().getDecorView()).contains("订单详细|")
				&& texts(details.getWindow().getDecorView()).contains("订单状态|完成订单|订单号|DJ20121101005|司机姓名|陈明|"
						+ "司机电话|13902000005|呼叫时间|2012-11-04 19:50|下单时间|2012-11-04 19:50|出发时间|2012-11-04 20:10|"
						+ "到达时间|2012-11-04 20:45|等候时间|2012-11-04 20:02|起始里程|0|结束里程|18.5|"
						+ "出发地|广州市天河区珠江新城华夏路|目的地|广州市黄埔区大沙地东路|应收金额|39|实收金额|39|"));
		row(list, 1).findViewById(R.id.detailInfo).performClick();
		details = Robolectric.buildActivity(COrderDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(texts(details.getWindow().getDecorView()).contains("订单状态|未报单|订单号|DJ20121101001|"));

		// Evaluating passes the order id and the driver's number, not the user's.
		done.findViewById(R.id.myEvaluate).performClick();
		Intent evaluate = shadowOf(a).getNextStartedActivity();
		assertEquals(CMyEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("DJ20121101005", evaluate.getStringExtra("orderId"));
		assertEquals("13902000005", evaluate.getStringExtra("mobile"));

		done.findViewById(R.id.callDriver).performClick();
		assertEquals("tel:13902000005", dialFromPopup(a, "13902000005").getDataString());
		// The open order's service button dials the service line through the same popup.
		row(list, 1).findViewById(R.id.callService).performClick();
		assertEquals("tel:4008000000", dialFromPopup(a, "4008000000").getDataString());
	}

	@Test
	public void myOrdersByTypeRefreshAndNone() throws Exception {
		// Type 3 returns a single order, so the count is 1 plus the header.
		ListView list3 = orders(3).findViewById(R.id.driver_list);
		Backend.waitFor(() -> list3.getAdapter().getCount() == 1 + 1);
		assertTrue(texts(row(list3, 1)).contains("DJ20121101006"));

		// another user signs in meanwhile: a pull shows that user's orders
		CMyDriverActivity a = orders(2);
		ListView list = a.findViewById(R.id.driver_list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		// Switching the stored mobile and pulling makes the list query as the new user, who has
		// one order.
		signIn("13700137000");
		pull(list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 && texts(row(list, 1)).contains("DJ20121101007|完成订单|呼叫司机"));

		signIn("13600136000");
		ShadowToast.reset();
		// A user with no orders gets the no-results toast, and the list holds only the header.
		ListView none = orders(2).findViewById(R.id.driver_list);
		Backend.waitFor(() -> "无查询结果！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, none.getAdapter().getCount());

		// a refused query shows no orders; a later pull asks again and shows them
		signIn("13800138000");
		ShadowToast.reset();
		// A 200 answer with status 1 gives the same no-results toast as an empty result. The list
		// still works, so after the back end returns a pull loads both orders plus the header.
		HttpServer refusing = Backend.answering(200, "{\"status\":1,\"message\":\"\"}", new ArrayList<>());
		ListView refused;
		try {
			refused = orders(2).findViewById(R.id.driver_list);
			Backend.waitFor(() -> "无查询结果！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			refusing.stop(0);
			Backend.start();
		}
		pull(refused);
		Backend.waitFor(() -> refused.getAdapter().getCount() == 3);
	}

	@Test
	public void evaluationChecksThenShowsInTheDriversDetails() throws Exception {
		Intent start = start(CMyEvaluateActivity.class).putExtra("orderId", "DJ20121101005").putExtra("mobile", "13902000005");
		CMyEvaluateActivity a = Robolectric.buildActivity(CMyEvaluateActivity.class, start).setup().get();
		// The rating is checked before the comment text.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择评价等级！", ShadowToast.getTextOfLatestToast());
		((Spinner) a.findViewById(R.id.myEvaluate)).setSelection(2);
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("评价内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.myComment)).setText("到得很快，开得很稳。");
		a.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// The new evaluation shows in that driver's details under the user's masked mobile.
		CDriverDetailsActivity d = Robolectric.buildActivity(CDriverDetailsActivity.class,
				start(CDriverDetailsActivity.class).putExtra("driver_number", "13902000005")).setup().get();
		ListView evaluations = d.findViewById(R.id.evaluate_list);
		Backend.waitFor(() -> evaluations.getAdapter().getCount() == 1);
		assertTrue(texts(row(evaluations, 0)).startsWith("138****8000|中评|到得很快，开得很稳。|"));

		// Reusing the same intent replaces only the order id. The back end answers that the order
		// does not exist, so the screen stays open.
		CMyEvaluateActivity unknown = Robolectric.buildActivity(CMyEvaluateActivity.class,
				start.putExtra("orderId", "DJ20121101007")).setup().get();
		((Spinner) unknown.findViewById(R.id.myEvaluate)).setSelection(1);
		((EditText) unknown.findViewById(R.id.myComment)).setText("不是我的订单");
		unknown.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());

		// a failed submit closes the wait popup and says so
		HttpServer down = Backend.answering(500, "", new ArrayList<>());
		try {
			// The failing server makes the submit fail, so the error toast appears and the screen
			// stays open.
			unknown.findViewById(R.id.btn_submit).performClick();
			Backend.waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			down.stop(0);
			Backend.start();
		}
		// The wait popup shown for the submit must be closed after the failure.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(unknown.isFinishing());
	}
}
