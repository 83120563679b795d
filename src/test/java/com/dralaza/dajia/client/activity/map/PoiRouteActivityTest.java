/*
 * Tests PoiRouteActivity on its own, built with no extras. It covers the start and end fields, the
 * three travel-mode buttons, the swap and clear controls, and the result intent the screen
 * finishes with. Results are read from the shadow after btn_go: type 0 for driving, 2 for walking,
 * and the start and end text as entered.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dralaza.dajia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dralaza.dajia.client.activity.map.PoiSearchLifeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiRouteActivityTest {

	/**
	 * Gives the drawable resource the view's background was created from, which is how the on or
	 * off state of each mode button is checked.
	 */
	static int icon(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void plansAWalkFromMyPosition() {
		PoiRouteActivity r = Robolectric.setupActivity(PoiRouteActivity.class);
		r.findViewById(R.id.btn_icon_add_start).performClick();
		// The add-start button shows a dialog, and its first item fills the start with 我的位置.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("我的位置", text(r, R.id.edit_start));
		((EditText) r.findViewById(R.id.edit_end)).setText("北京路");
		r.findViewById(R.id.mode_walk).performClick();
		r.findViewById(R.id.btn_go).performClick();
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		Intent res = shadowOf(r).getResultIntent();
		// The default here is true, so this passes only if placeDetail is present and false.
		assertFalse(res.getBooleanExtra("placeDetail", true));
		assertEquals(2, res.getIntExtra("type", -1));
		assertEquals("我的位置", res.getStringExtra("startPlace"));
		assertEquals("北京路", res.getStringExtra("endPlace"));
	}

	@Test
	public void emptyEndsSwapAndModeIcons() {
		PoiRouteActivity r = Robolectric.setupActivity(PoiRouteActivity.class);
		r.findViewById(R.id.btn_go).performClick();
		// An empty start is reported before the end is checked.
		assertEquals("请输入起点...", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.edit_start)).setText("北京路");
		EditText end = r.findViewById(R.id.edit_end);
		end.setText("东风中路");
		// Index 2 of getCompoundDrawables is the right-hand drawable, the clear button, which
		// shows while the field has text.
		assertNotNull(end.getCompoundDrawables()[2]);
		// An ACTION_UP at the field's right edge lands on the clear button.
		end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, end.getWidth() - 1, 1, 0));
		assertEquals("", end.getText().toString()); // the clear button
		assertNull(end.getCompoundDrawables()[2]);
		// With the end cleared, go is refused with a toast and the screen stays open.
		r.findViewById(R.id.btn_go).performClick();
		assertEquals("请输入终点...", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		end.setText("东风中路");
		r.findViewById(R.id.btn_icon_switch).performClick();
		assertEquals("东风中路", text(r, R.id.edit_start));
		assertEquals("北京路", text(r, R.id.edit_end));
		// Choosing a mode turns its own icon on and the other two off.
		r.findViewById(R.id.mode_transit).performClick();
		assertEquals(R.drawable.mode_driving_off, icon(r, R.id.mode_driving));
		assertEquals(R.drawable.mode_transit_on, icon(r, R.id.mode_transit));
		assertEquals(R.drawable.mode_walk_off, icon(r, R.id.mode_walk));
		r.findViewById(R.id.mode_driving).performClick();
		assertEquals(R.drawable.mode_driving_on, icon(r, R.id.mode_driving));
		assertEquals(R.drawable.mode_transit_off, icon(r, R.id.mode_transit));
		r.findViewById(R.id.btn_go).performClick();
		// Driving returns type 0, and the start is the swapped text.
		assertEquals(0, shadowOf(r).getResultIntent().getIntExtra("type", -1));
		assertEquals("东风中路", shadowOf(r).getResultIntent().getStringExtra("startPlace"));

		// A fresh screen checks that btn_edit backs out with RESULT_CANCELED.
		PoiRouteActivity back = Robolectric.setupActivity(PoiRouteActivity.class);
		back.findViewById(R.id.btn_edit).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
