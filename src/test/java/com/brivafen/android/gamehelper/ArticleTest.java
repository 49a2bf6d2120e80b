/*
 * Robolectric tests of the article screens against the ServerTestBase server. They cover the paged
 * article list with pull-to-refresh, a column with a header image that recovers from a failed
 * load, and StrategyActivity opened from three kinds of extras. They also check text-size changes
 * that persist and image taps into the pager and the full-size view. Helpers here synthesize taps,
 * convert sp values, open an article and wait for its spinner to hide, and pick content blocks by
 * index.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.BigPicActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.ViewPagerActivity;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.fragment.HomeFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ArticleTest extends ServerTestBase {

	/**
	 * Sends a down and an up 50 ms apart at (20, 20), then advances the main looper 400 ms so that
	 * callbacks posted with a delay run.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Converts sp to pixels with the application's display metrics, matching what
	 * TextView.getTextSize reports for a size set in sp.
	 */
	static float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	@Test
	public void articleListPagesReloadsAndOpensArticle() {
		HomeFragment f = section(1, HomeFragment.class);
		ListView lv = rows(f.getView(), R.id.def_pull_lv, 4);
		// There is one footer after the first page; it becomes two once the next page loads and
		// drops back to one after a refresh.
		assertEquals(1, lv.getFooterViewsCount());
		View one = row(lv, 1), three = row(lv, 4);
		assertEquals(View.VISIBLE, one.findViewById(R.id.one_rl).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.three_rl).getVisibility());
		assertEquals("新版本今日上线", text(one, R.id.content_tv));
		assertEquals(View.GONE, three.findViewById(R.id.one_rl).getVisibility());
		assertEquals("新春活动全面开启", text(three, R.id.name3_tv));
		// Each of the three pictures gets a third of the width left after four equal gaps.
		assertEquals((App.width - 4 * dp(10)) / 3, three.findViewById(R.id.pic33_iv).getLayoutParams().width);
		pull(f.getView().findViewById(R.id.def_pull_lv), true);
		rows(f.getView(), R.id.def_pull_lv, 6);
		assertEquals(2, lv.getFooterViewsCount());
		assertEquals("充值返利活动", ((Strategy) lv.getAdapter().getItem(6)).getA_title());
		// After a further pull up, the list must not be left refreshing.
		pull(f.getView().findViewById(R.id.def_pull_lv), true);
		assertFalse(((PullToRefreshListView) f.getView().findViewById(R.id.def_pull_lv)).isRefreshing());
		// Pulling down reloads from the first page, so the list returns to four rows and one
		// footer.
		pull(f.getView().findViewById(R.id.def_pull_lv), false);
		rows(f.getView(), R.id.def_pull_lv, 4);
		assertEquals(1, lv.getFooterViewsCount());
		lv.performItemClick(null, 2, 2);
		StrategyActivity s = next(f.getActivity(), StrategyActivity.class);
		assertEquals("周末双倍金币活动", text(s, R.id.title_tv));
		assertEquals(3, ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildCount());
	}

	@Test
	public void columnWithHeaderRetriesAFailedLoadAndOpensItsLastArticle() {
		menus();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu c = App.menus.get(1);
		HomeFragment f = new HomeFragment(IMG + "top_800x300.png", c.getAt_id(), c.getG_id(), c.getT_ids(), "[]", true);
		// Stopping the server before the fragment is attached makes its first load fail and show
		// the connection error dialog.
		server.stop();
		try {
			m.getSupportFragmentManager().beginTransaction().replace(R.id.content_ll, f).commit();
			assertEquals("服务器连接异常，请检测网络", dialogText());
		} finally {
			// Restarting in finally keeps the server up for later steps even if the dialog
			// assertion fails.
			startServer();
		}
		// A pull down after the failure must load the column from scratch.
		pull(f.getView().findViewById(R.id.def_pull_lv), false);
		ListView lv = rows(f.getView(), R.id.def_pull_lv, 4);
		lv.performItemClick(null, 5, 5); // after the pull header and the header image
		assertEquals(((Strategy) lv.getAdapter().getItem(5)).getA_title(), nextIntent(m, StrategyActivity.class).getStringExtra("title"));
	}

	static StrategyActivity open(Intent i) {
		StrategyActivity s = Robolectric.buildActivity(StrategyActivity.class, i).setup().get();
		// An article counts as loaded once its progress bar is gone.
		waitFor("article", () -> s.findViewById(R.id.stra_pb).getVisibility() == View.GONE);
		return s;
	}

	/**
	 * Returns null when the index is past the last block, which the text-size test polls for.
	 */
	static View block(Activity s, int i) {
		return ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildAt(i);
	}

	/**
	 * Expected sizes are given in sp and compared in pixels within 0.01.
	 */
	static void assertText(Activity s, float title, float h, float text) {
		assertEquals(sp(title), ((TextView) s.findViewById(R.id.title_tv)).getTextSize(), 0.01);
		assertEquals(sp(h), ((TextView) block(s, 1)).getTextSize(), 0.01);
		assertEquals(sp(text), ((TextView) block(s, 3)).getTextSize(), 0.01);
	}

	@Test
	public void strategyFromItsThreeSources() {
		menus();
		StrategyActivity s = open(new Intent().putExtra("a_id", 201).putExtra("at_id", 2));
		assertEquals("最新推荐", text(s, R.id.top_center_tv));
		assertEquals("僚机搭配攻略", text(s, R.id.title_tv));
		assertEquals(7, ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildCount());
		TextView h = (TextView) block(s, 1), plain = (TextView) block(s, 2), strong = (TextView) block(s, 5);
		// Headings are bold at 16 sp, strong text is bold at the 14 sp body size, and plain text
		// has no bold style.
		assertEquals(sp(16), h.getTextSize(), 0.01);
		assertEquals(Typeface.BOLD, h.getTypeface().getStyle() & strong.getTypeface().getStyle());
		assertEquals(sp(14), strong.getTextSize(), 0.01);
		assertTrue(plain.getTypeface() == null || plain.getTypeface().getStyle() == 0);
		int w = App.width - dp(20);
		assertEquals(w, block(s, 4).getLayoutParams().width);
		// Images keep their aspect ratio at the content width: a 360x640 picture is w*640/360 tall
		// and an 800x300 one is w*300/800 tall.
		assertEquals(w * 640 / 360, block(s, 4).getLayoutParams().height);
		assertEquals(w * 300 / 800, block(s, 6).getLayoutParams().height);

		s = open(new Intent().putExtra("article_id", 104));
		assertEquals("新春活动全面开启", text(s, R.id.title_tv));
		assertEquals(6, ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildCount());
		assertEquals(5, App.strategyContents.size());

		s = open(new Intent().putExtra("title", "标题"));
		assertEquals("标题", text(s, R.id.title_tv));
		assertEquals(6, ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildCount());
		s = open(new Intent().putExtra("topUrl", IMG + "top_800x300.png"));
		// With a topUrl there is no title view, and block 0 is the top image with a fixed height.
		assertNull(s.findViewById(R.id.title_tv));
		assertEquals(6, ((LinearLayout) s.findViewById(R.id.ed_ll)).getChildCount());
		assertEquals(dp(170), block(s, 0).getLayoutParams().height);
	}

	@Test
	public void textSizeChangesNowAndForLater() {
		ActivityController<StrategyActivity> c = Robolectric.buildActivity(StrategyActivity.class, new Intent().putExtra("article_id", 101)).setup();
		StrategyActivity s = c.get();
		waitFor("article", () -> block(s, 3) != null);
		assertText(s, 18, 16, 14);
		// Sizes go from 18/16/14 to 20/18/16 (big), 16/14/12 (small), 18/16/14 (normal) and
		// 20/18/16 (big), so each step is applied as a difference.
		for (int id : new int[] {R.id.big_tv, R.id.small_tv, R.id.nor_tv, R.id.big_tv}) {
			s.findViewById(R.id.top_right_iv).performClick();
			PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pw.getContentView().findViewById(id).performClick();
			assertFalse(pw.isShowing());
		}
		assertText(s, 20, 18, 16);
		// Pausing and resuming must not apply the stored choice a second time.
		c.pause().resume();
		assertText(s, 20, 18, 16);
		// Checks that an article opened later picks up the stored choice.
		StrategyActivity later = open(new Intent().putExtra("article_id", 103));
		assertEquals(sp(16), ((TextView) block(later, 1)).getTextSize(), 0.01);
	}

	@Test
	public void imageOpensPagerAtItsIndexAndATapCloses() {
		StrategyActivity s = open(new Intent().putExtra("article_id", 201));
		block(s, 4).performClick();
		ViewPagerActivity p = next(s, ViewPagerActivity.class);
		ViewPager vp = (ViewPager) p.findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		// The pager starts at the clicked image's index among the article's three images, here 1.
		assertEquals(1, vp.getCurrentItem());
		// Pages are found by a tag made of the image URL plus "photo_view".
		ImageView page = (ImageView) vp.findViewWithTag(IMG + "a201b_360x640.png" + "photo_view");
		waitFor("page image", () -> page.getDrawable() != null);
		// A single tap on the loaded page image must finish the pager activity.
		tap(page);
		assertTrue(p.isFinishing());
	}

	@Test
	public void bigPicShowsTheBigImageLandscapeWhenWide() {
		StrategyContent c = new StrategyContent();
		c.setType("img");
		c.setContent(IMG + "a201b_360x640.png");
		c.setWidth(360);
		c.setHeight(640);
		BigPicActivity b = Robolectric.buildActivity(BigPicActivity.class, new Intent().putExtra("big", c)).setup().get();
		// A portrait 360x640 image leaves the orientation unspecified, while a wide 800x300 one
		// requests landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, b.getRequestedOrientation());
		c.setWidth(800);
		c.setHeight(300);
		b = Robolectric.buildActivity(BigPicActivity.class, new Intent().putExtra("big", c)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());
		ImageView iv = (ImageView) b.findViewById(R.id.photo_iv);
		waitFor("big image", () -> iv.getDrawable() != null);
		tap(iv);
		assertTrue(b.isFinishing());
	}
}
