/*
 * Checks the main screen: the home list with its header and two-tile rows, switching sections from
 * the side menu, sections across recreation and stop, the top bar, menu key, swipes and
 * double-back exit, and push notification handling. Each test starts from openMain, which fetches
 * the main reply for game 106, loads the menus, and builds MainActivity with that reply's top
 * picture and description format as extras. The current section is the fragment in content_ll, and
 * App.menus holds one select flag per menu entry; awaitSection waits for both to agree and then
 * requires that exactly one entry is selected.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.GiftActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.SearchActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.fragment.*;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.receiver.MyReceiver;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class MainScreenTest extends ServerTestBase {
	/**
	 * Kept so tests can recreate, pause and stop the same activity; act is refreshed from it after
	 * recreate.
	 */
	private ActivityController<MainActivity> ctl;
	private MainActivity act;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void openMain() {
		Main main = (Main) fetch(3003, "game_id", "106", "power_id", "4");
		menus();
		Intent i = new Intent(app, MainActivity.class).putExtra("topUrl", main.getG_top_picture())
				.putExtra("g_description_format", main.getG_description_format());
		ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
		act = ctl.get();
	}

	private Fragment shown() {
		return act.getSupportFragmentManager().findFragmentById(R.id.content_ll);
	}

	/**
	 * Waits until the shown fragment is of cls and entry sel is selected, then checks that no
	 * other entry is; title is compared with the top bar only when it is not null.
	 */
	private void awaitSection(Class<?> cls, int sel, String title) {
		waitFor(cls.getSimpleName(), () -> cls.isInstance(shown()) && App.menus.get(sel).isSelect());
		for (int i = 0; i < App.menus.size(); i++) assertEquals(i == sel, App.menus.get(i).isSelect());
		if (title != null) assertEquals(title, text(act, R.id.top_center_tv));
	}

	private void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * Sends a down, two moves and an up at the vertical middle of v, 10 ms apart, starting at x0
	 * and then staying at x1, so the sliding menu sees one horizontal swipe.
	 */
	private static void drag(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], i == 0 ? x0 : x1, v.getHeight() / 2f, 0));
	}

	@Test
	public void homeShowsHeaderAndTilesTwoARowThatOpenTheirTargets() {
		assertTrue(shown() instanceof MainFragment);
		ListView lv = rows(act.getWindow().getDecorView(), R.id.def_pull_lv, 3);
		// Header views sit before the tiles, so the first two tile rows are addressed from the
		// header count.
		int h = lv.getHeaderViewsCount();
		View r0 = row(lv, h), r1 = row(lv, h + 1);
		assertEquals("新版本公告", text(r0, R.id.main_tv1));
		assertEquals("礼包领取", text(r1, R.id.main_tv1));

		// The header image opens a strategy screen with the top picture URL and leaves four
		// entries in App.strategyContents.
		act.findViewById(R.id.main_top_iv).performClick();
		assertEquals(IMG + "top_800x300.png", nextIntent(app, StrategyActivity.class).getStringExtra("topUrl"));
		assertEquals(4, App.strategyContents.size());
		r0.findViewById(R.id.main_pic_iv1).performClick();
		assertEquals(101, nextIntent(app, StrategyActivity.class).getIntExtra("article_id", 0));
		r0.findViewById(R.id.main_pic_iv2).performClick();
		assertEquals(501, nextIntent(app, VideoActivity.class).getIntExtra("video_id", 0));
		r1.findViewById(R.id.main_pic_iv1).performClick();
		nextIntent(app, GiftActivity.class);
		// The last tile switches to the screenshot section in place instead of starting an
		// activity.
		r1.findViewById(R.id.main_pic_iv2).performClick();
		awaitSection(ScreenshotFragment.class, 4, null);
	}

	@Test
	public void menuChoiceShowsSectionTitleAndHighlight() {
		ListView lv = act.findViewById(R.id.menu_lv);
		assertEquals(8, lv.getAdapter().getCount());
		// Each pair is a menu position and the fragment it must show, visited in a mixed order
		// that ends back on home; home's title is fixed text, the others use the entry's name.
		Object[][] routes = { { 4, ScreenshotFragment.class }, { 6, RecommendFragment.class }, { 5, VideoFragment.class },
				{ 1, HomeFragment.class }, { 7, SetFragment.class }, { 0, MainFragment.class } };
		for (Object[] r : routes) {
			int pos = (Integer) r[0];
			lv.performItemClick(row(lv, pos), pos, pos);
			awaitSection((Class<?>) r[1], pos, pos == 0 ? "首页" : App.menus.get(pos).getN_name());
		}
	}

	@Test
	public void sectionsKeepTheirColumnWhenRecreatedAndChangeAfterStop() {
		for (int pos : new int[] { 1, 5 }) {
			ListView lv = act.findViewById(R.id.menu_lv);
			lv.performItemClick(row(lv, pos), pos, pos);
			awaitSection(pos == 1 ? HomeFragment.class : VideoFragment.class, pos, null);
			// Clearing the log lets the wait below count only replies made after recreate.
			ShadowLog.clear();
			act = ctl.recreate().get(); // the restored section loads once more before home replaces it
			waitFor("both replies", () -> ShadowLog.getLogsForTag("TANetUtil").size() >= 2);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shown() instanceof MainFragment);
			assertNull(ShadowDialog.getLatestDialog());
		}
		ListView lv = act.findViewById(R.id.menu_lv);
		lv.performItemClick(row(lv, 4), 4, 4);
		// Entry 4 is chosen and the activity stopped at once; the selection still turns on
		// afterwards, so a reply arriving after stop still updates the menu.
		ctl.pause().saveInstanceState(new Bundle()).stop();
		waitFor("late change", () -> App.menus.get(4).isSelect());
	}

	@Test
	public void topBarMenuKeySearchAndDoubleBack() throws Exception {
		SlidingMenu sm = act.getSlidingMenu();
		View left = act.findViewById(R.id.top_left_iv);
		left.performClick();
		assertTrue(sm.isMenuShowing());
		left.performClick();
		assertFalse(sm.isMenuShowing());
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(sm.isMenuShowing());
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(sm.isMenuShowing());
		// A swipe from the left edge to the middle opens the menu, and one from the right edge
		// back to the middle closes it.
		drag(sm, 20, sm.getWidth() / 2);
		assertTrue(sm.isMenuShowing());
		drag(sm, sm.getWidth() - 10, sm.getWidth() / 2);
		assertFalse(sm.isMenuShowing());

		act.findViewById(R.id.top_right_iv).performClick();
		assertEquals(106, nextIntent(app, SearchActivity.class).getIntExtra("g_id", 0));

		key(KeyEvent.KEYCODE_BACK);
		assertEquals(act.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		// Sleeping 3.2 s lets the first press lapse: the next back only shows the toast again, and
		// only the third, pressed right away, finishes the activity and kills the process.
		Thread.sleep(3200);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(act.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// After the exit, an opened notification starts WelcomeActivity, while with the main
		// screen running, as in the next test, it starts MainActivity.
		new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		nextIntent(app, WelcomeActivity.class);
	}

	@Test
	public void openedPushWhileRunningShowsRecommend() {
		// A received notification starts nothing; only opening one does.
		new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
		assertNull(shadowOf(app).getNextStartedActivity());
		new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent i = nextIntent(app, MainActivity.class);
		// Delivering the intent to the running activity switches it to the recommend section,
		// entry 6.
		ctl.newIntent(i);
		awaitSection(RecommendFragment.class, 6, "精品推荐");
	}
}
