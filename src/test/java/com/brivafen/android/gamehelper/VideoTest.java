package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.fragment.VideoFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class VideoTest extends ServerTestBase {

	@SuppressWarnings("unchecked")
	static void loadMenus() {
		RequestParams rp = new RequestParams();
		rp.put("game_id", "106");
		TARequestParams p = new TARequestParams();
		p.setPostOrGet("post");
		p.setWhat(2002);
		p.setParams(rp);
		App.menus = null;
		TANetUtil.getInstance().getData(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				App.menus = (List<Menu>) m.obj;
			}
		}, 0, p);
		waitFor("menus", () -> App.menus != null);
	}

	static MainActivity videosSection() {
		loadMenus();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("topUrl", "http://mobile.helper.example/img/top_800x300.png").putExtra("g_description_format", "[]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		main.changeFragment(5);
		return main;
	}

	static PullToRefreshListView ptr(MainActivity main) {
		VideoFragment f = (VideoFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_ll);
		return (PullToRefreshListView) f.getView().findViewById(R.id.def_pull_lv);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pullUp(PullToRefreshListView ptr) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static String text(Object v, int id) {
		View view = v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static Intent tapPicture(VideoActivity a) {
		a.findViewById(R.id.surface_iv).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		return play;
	}

	@Test
	public void videoListPagesAndOpensPlayer() {
		MainActivity main = videosSection();
		waitFor("first page", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_ll) instanceof VideoFragment
				&& ptr(main).getRefreshableView().getAdapter().getCount() == 6);
		PullToRefreshListView ptr = ptr(main);
		ListView lv = ptr.getRefreshableView();
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("第五关BOSS打法演示", text(row, R.id.name_tv));
		assertEquals("手把手教你打第五关BOSS。", text(row, R.id.content_tv));
		assertEquals("05:32", text(row, R.id.video_time_tv));
		assertEquals(Mode.BOTH, ptr.getMode());
		pullUp(ptr);
		waitFor("second page", () -> lv.getAdapter().getCount() == 8);
		assertEquals(505, ((Video) lv.getAdapter().getItem(5)).getId());
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());

		lv.performItemClick(row, 2, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
		assertEquals("无尽模式百万分", text(va, R.id.title_tv));
		assertEquals("12:05", text(va, R.id.video_time_tv));
		assertEquals("http://mobile.helper.example/video/v502.mp4", tapPicture(va).getDataString());
	}

	@Test
	public void detailByIdOrClosesWithoutExtras() {
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", 503);
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, byId).setup().get();
		waitFor("detail", () -> "新手战机选择".equals(text(va, R.id.title_tv)));
		assertEquals("三架新手战机优缺点对比。", text(va, R.id.introduce_tv));
		assertEquals(View.GONE, va.findViewById(R.id.stra_pb).getVisibility());
		assertEquals("http://mobile.helper.example/video/v503.mp4", tapPicture(va).getDataString());

		assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
	}

	@Test
	public void serverDownShowsFailureDialog() {
		server.stop();
		try {
			Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", 501);
			Robolectric.buildActivity(VideoActivity.class, byId).setup();
			waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("服务器连接异常，请检测网络", ((TextView) d.findViewById(R.id.tag_tv)).getText().toString());
		} finally {
			startServer();
		}
	}
}
