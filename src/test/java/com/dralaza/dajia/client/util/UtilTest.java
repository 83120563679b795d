/*
 * Checks small helpers under Robolectric: DatabaseManager's cover query over the source table, the
 * twelve-hour window of DateUitl.compare_date, and the search-failure dialog from ToastUtil.
 */
package com.dralaza.dajia.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dralaza.dajia.client.sql.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void coverRowsComeFromTheSourceTable() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		SQLiteDatabase w = db.getWritableDatabase();
		// Two source rows are inserted, and only the one with content a is returned as a cover
		// row.
		w.execSQL("insert into source(id, content, type, url) values ('1', 'a', '1', 'http://a/')");
		w.execSQL("insert into source(id, content, type, url) values ('2', 'b', '2', 'http://b/')");
		try (Cursor c = db.queryCover()) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("a", c.getString(c.getColumnIndexOrThrow("content")));
		}
		// delete() empties what queryCover reads, so the query then finds nothing.
		db.delete();
		try (Cursor c = db.queryCover()) {
			assertEquals(0, c.getCount());
		}
		db.close();
	}

	@Test
	public void orderTimeWithinTwelveHours() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		// An order 11 hours old is within twelve hours and gives 1, 13 hours gives 0, and text
		// that is not a date also gives 0.
		assertEquals(1, DateUitl.compare_date(f.format(new Date(now - 11 * 3600000L))));
		assertEquals(0, DateUitl.compare_date(f.format(new Date(now - 13 * 3600000L))));
		assertEquals(0, DateUitl.compare_date("昨天"));
	}

	@Test
	public void searchFailDialog() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ToastUtil.showDialog(a);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("搜索", shadowOf(dialog).getTitle().toString());
		assertEquals("未找到结果", shadowOf(dialog).getMessage().toString());
		// The dialog is dismissed through a posted message, so the looper is idled before checking
		// that it closed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
