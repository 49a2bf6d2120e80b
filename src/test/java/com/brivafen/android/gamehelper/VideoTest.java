/*
 * Tests of the video section and of VideoActivity. The list fragment (menu entry 5) loads a first
 * page, loads a second page on an upward pull and then allows only pulling down; tapping a row
 * opens VideoActivity, whose picture starts an ACTION_VIEW intent for the video file.
 * VideoActivity is also built directly with a video_id, with no extras at all, and with the server
 * stopped.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.fragment.VideoFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideoTest extends ServerTestBase {

	/**
	 * Looked up anew at each call, so the lambda in waitFor reads the current view of the
	 * fragment.
	 */
	static PullToRefreshListView ptr(VideoFragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.def_pull_lv);
	}

	/**
	 * Taps the picture and checks that a video viewer intent was started; its data is the video
	 * address.
	 */
	static Intent tapPicture(VideoActivity a) {
		a.findViewById(R.id.surface_iv).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		return play;
	}

	@Test
	public void videoListPagesAndOpensPlayer() {
		VideoFragment f = section(5, VideoFragment.class);
		waitFor("first page", () -> ptr(f).getRefreshableView().getAdapter().getCount() == 6);
		PullToRefreshListView ptr = ptr(f);
		ListView lv = ptr.getRefreshableView();
		View row = row(lv, 1);
		assertEquals("第五关BOSS打法演示", text(row, R.id.name_tv));
		assertEquals("手把手教你打第五关BOSS。", text(row, R.id.content_tv));
		assertEquals("05:32", text(row, R.id.video_time_tv));
		// Before more is loaded the list can be pulled both ways.
		assertEquals(Mode.BOTH, ptr.getMode());
		pull(ptr, true);
		waitFor("second page", () -> lv.getAdapter().getCount() == 8);
		assertEquals(505, ((Video) lv.getAdapter().getItem(5)).getId());
		// After the second page only pulling down remains, so no further page is asked for.
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());

		// The click at position 2 opens the detail of the video in that row, v502.
		lv.performItemClick(row, 2, 2);
		VideoActivity va = next(f.getActivity(), VideoActivity.class);
		assertEquals("无尽模式百万分", text(va, R.id.title_tv));
		assertEquals("12:05", text(va, R.id.video_time_tv));
		assertEquals("http://mobile.helper.example/video/v502.mp4", tapPicture(va).getDataString());
	}

	@Test
	public void detailByIdOrClosesWithoutExtras() {
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", 503);
		// Given only video_id, the activity fetches the detail itself; the title appears once the
		// reply arrives and the progress bar is then hidden.
		VideoActivity va = Robolectric.buildActivity(VideoActivity.class, byId).setup().get();
		waitFor("detail", () -> "新手战机选择".equals(text(va, R.id.title_tv)));
		assertEquals("三架新手战机优缺点对比。", text(va, R.id.introduce_tv));
		assertEquals(View.GONE, va.findViewById(R.id.stra_pb).getVisibility());
		assertEquals("http://mobile.helper.example/video/v503.mp4", tapPicture(va).getDataString());
		passesOtherKeys(va);

		// Built with no extras, the activity finishes at once.
		assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
	}

	@Test
	public void serverDownShowsFailureDialog() {
		server.stop();
		try {
			Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", 501);
			VideoActivity va = Robolectric.buildActivity(VideoActivity.class, byId).setup().get();
			assertEquals("服务器连接异常，请检测网络", dialogText());
			// The load failed, so there is no video address and the tap starts nothing.
			va.findViewById(R.id.surface_iv).performClick(); // no address to play
			assertNull(shadowOf(va).getNextStartedActivity());
		} finally {
			startServer();
		}
	}
}
