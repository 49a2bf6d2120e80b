/*
 * Checks the screenshot section: set rows sized from the screen width, clicks at the list's ends
 * starting nothing, a set opening its detail screen, and a detail image opening the pager at the
 * matching page.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.ScreenshotDetailActivity;
import com.brivafen.android.gamehelper.activity.ViewPagerActivity;
import com.brivafen.android.gamehelper.fragment.ScreenshotFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;

import org.junit.Test;

public class ScreenshotTest extends ServerTestBase {

	@Test
	public void setsOpenTheirImagesAndThePagerAtTheTappedOne() {
		ScreenshotFragment f = section(4, ScreenshotFragment.class);
		ListView lv = rows(f.getView(), R.id.def_pull_lv, 3);
		View row = row(lv, 1);
		assertEquals("战机截图", text(row, R.id.ss_title_tv));
		ImageView first = (ImageView) row.findViewById(R.id.ss_iv);
		// Image height keeps an 800 by 300 ratio of the screen width less 20 dp; the wait then
		// requires the loaded drawable to have the same 8 to 3 ratio.
		assertEquals((App.width - dp(20)) * 300 / 800, first.getLayoutParams().height);
		waitFor("first image", () -> first.getDrawable() != null
				&& first.getDrawable().getIntrinsicWidth() * 3 == first.getDrawable().getIntrinsicHeight() * 8);
		// Clicks at position 0 and at the last position start nothing, while position 2 opens the
		// second set.
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
		lv.performItemClick(null, 2, 2);
		ScreenshotDetailActivity d = next(f.getActivity(), ScreenshotDetailActivity.class);
		assertEquals("关卡截图", text(d, R.id.ss_detail_top_tv));
		assertEquals("游戏截图", text(d, R.id.top_center_tv));
		passesOtherKeys(d);
		ListView images = (ListView) d.findViewById(R.id.detail_lv);
		assertEquals(4, images.getAdapter().getCount());
		// Position 0 of the image list starts nothing; position 3 opens the pager at item 2, so
		// the pager index is one less than the list position.
		images.performItemClick(null, 0, 0);
		assertNull(shadowOf(d).getNextStartedActivity());
		images.performItemClick(null, 3, 3);
		ViewPagerActivity p = next(d, ViewPagerActivity.class);
		assertEquals(2, ((ViewPager) p.findViewById(R.id.vp)).getCurrentItem());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
	}
}
