package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.GiftActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.SearchActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.fragment.*;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.receiver.MyReceiver;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MainScreenTest extends ServerTestBase {
	private ActivityController<MainActivity> ctl;
	private MainActivity act;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	@SuppressWarnings("unchecked")
	public void openMain() {
		Main main = (Main) StartUpTest.fetch(3003, "game_id", "106", "power_id", "4");
		App.menus = (List<Menu>) StartUpTest.fetch(2002, "game_id", "106");
		Intent i = new Intent(app, MainActivity.class).putExtra("topUrl", main.getG_top_picture())
				.putExtra("g_description_format", main.getG_description_format());
		ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
		act = ctl.get();
	}

	private Fragment shown() {
		return act.getSupportFragmentManager().findFragmentById(R.id.content_ll);
	}

	private void awaitSection(Class<?> cls, int sel, String title) {
		waitFor(cls.getSimpleName(), () -> cls.isInstance(shown()) && App.menus.get(sel).isSelect());
		for (int i = 0; i < App.menus.size(); i++) assertEquals(i == sel, App.menus.get(i).isSelect());
		if (title != null) assertEquals(title, ((TextView) act.findViewById(R.id.top_center_tv)).getText().toString());
	}

	private Intent next(Class<?> cls) {
		Intent n = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), n.getComponent().getClassName());
		return n;
	}

	private void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void homeShowsHeaderAndTilesTwoARowThatOpenTheirTargets() {
		assertTrue(shown() instanceof MainFragment);
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.def_pull_lv)).getRefreshableView();
		int h = lv.getHeaderViewsCount();
		waitFor("tiles", () -> lv.getAdapter().getCount() - h - lv.getFooterViewsCount() == 3);
		View r0 = lv.getAdapter().getView(h, null, lv), r1 = lv.getAdapter().getView(h + 1, null, lv);
		assertEquals("新版本公告", ((TextView) r0.findViewById(R.id.main_tv1)).getText().toString());
		assertEquals("礼包领取", ((TextView) r1.findViewById(R.id.main_tv1)).getText().toString());

		act.findViewById(R.id.main_top_iv).performClick();
		assertEquals("http://mobile.helper.example/img/top_800x300.png", next(StrategyActivity.class).getStringExtra("topUrl"));
		assertEquals(4, App.strategyContents.size());
		r0.findViewById(R.id.main_pic_iv1).performClick();
		assertEquals(101, next(StrategyActivity.class).getIntExtra("article_id", 0));
		r0.findViewById(R.id.main_pic_iv2).performClick();
		assertEquals(501, next(VideoActivity.class).getIntExtra("video_id", 0));
		r1.findViewById(R.id.main_pic_iv1).performClick();
		next(GiftActivity.class);
		r1.findViewById(R.id.main_pic_iv2).performClick();
		awaitSection(ScreenshotFragment.class, 4, null);
	}

	@Test
	public void menuChoiceShowsSectionTitleAndHighlight() {
		ListView lv = act.findViewById(R.id.menu_lv);
		assertEquals(8, lv.getAdapter().getCount());
		Object[][] routes = { { 4, ScreenshotFragment.class }, { 6, RecommendFragment.class }, { 5, VideoFragment.class },
				{ 1, HomeFragment.class }, { 7, SetFragment.class }, { 0, MainFragment.class } };
		for (Object[] r : routes) {
			int pos = (Integer) r[0];
			lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
			awaitSection((Class<?>) r[1], pos, pos == 0 ? "首页" : App.menus.get(pos).getN_name());
		}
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

		act.findViewById(R.id.top_right_iv).performClick();
		assertEquals(106, next(SearchActivity.class).getIntExtra("g_id", 0));

		key(KeyEvent.KEYCODE_BACK);
		assertEquals(act.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(3200);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(act.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		next(WelcomeActivity.class);
	}

	@Test
	public void openedPushWhileRunningShowsRecommend() {
		new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
		assertNull(shadowOf(app).getNextStartedActivity());
		new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent i = next(MainActivity.class);
		ctl.newIntent(i);
		awaitSection(RecommendFragment.class, 6, "精品推荐");
	}
}
