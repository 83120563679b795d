/*
 * Builds MainActivity with no backend started and checks its first screen: a banner gallery with
 * at least six entries, six indicator dots, all service and tab buttons visible, the first tab
 * selected, and a version label of 1.0.
 */
package com.dralaza.dajia.client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.viewcomponent.MySelfGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsAndShowsHomeScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MySelfGallery gallery = (MySelfGallery) activity.findViewById(R.id.banner_gallery);
		// The adapter may report more entries than there are dots, so only a lower bound of six is
		// asserted.
		assertTrue(gallery.getAdapter().getCount() >= 6);
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		for (int id : new int[] { R.id.djfw, R.id.shfw, R.id.xxfw, R.id.tab_image1, R.id.tab_image2,
				R.id.tab_image3, R.id.tab_image4, R.id.tab_image5 }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(activity.findViewById(R.id.tab_image1).isSelected());
		// The 1.0 shown here is the local version that HomeTest's server version 1.1 is newer
		// than.
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_id)).getText().toString());
	}
}
