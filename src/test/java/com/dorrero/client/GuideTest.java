/*
 * Checks the guide screen: four pages with one dot each, the dot of the current page drawn as
 * focused, and skip recording that the guide was seen before opening MainActivity.
 */
package com.dorrero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.welcome.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTestBase {

	private static int dotResource(LinearLayout dots, int index) {
		// Resource id that the dot's background drawable was created from, which tells a focused
		// dot from a normal one.
		return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
	}

	@Test
	public void focusedDotFollowsThePage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.vpGuide);
		LinearLayout dots = guide.findViewById(R.id.llGuideDots);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// This is a smooth scroll; idling for a second and calling computeScroll lets it finish,
		// so the page change reaches the dots.
		pager.setCurrentItem(2);
		idle(1000);
		pager.computeScroll();
		assertEquals(R.drawable.qjb_start_dot_focused, dotResource(dots, 2));
		assertEquals(R.drawable.qjb_start_dot_normal, dotResource(dots, 0));
	}

	@Test
	public void skipSavesNotFirstAndOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.skip).performClick();
		// The default is true, so false here means skip wrote the value.
		assertFalse(QjbApplication.sharedPreferences.getBooleanValue("IS_FIRST_IN", true));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
