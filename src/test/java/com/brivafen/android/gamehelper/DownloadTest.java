/*
 * Exercises the download paths against the test server: a download started by broadcast on a gift
 * detail screen through to the install prompt, the startup pass that rewrites unfinished download
 * rows, and the dialog downloader's progress messages and early stop. Downloads are recorded in
 * the DownloadDao reached through dao(), so rows written by one step are read back by later
 * asserts in the same test. Files land under the external storage directory, and their bytes are
 * compared with a direct fetch of the same URL through fetchBytes.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.brivafen.android.gamehelper.activity.GiftDetailActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.DialogDownUtil;
import com.brivafen.android.libs.download.DownloadUtil;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadTest extends ServerTestBase {
	/**
	 * Reuses the base URL of RecommendTest so both classes download from the same server path.
	 */
	static final String APK = RecommendTest.APK;

	static DownloadDao dao() {
		return DownloadImpl.getDownloadDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a minimal Game for the download broadcast or the DAO with only URL, name and state
	 * set; the tests use state 0 for a row still downloading and 3, the value the finish log
	 * reports, for a finished one.
	 */
	static Game game(String url, int state) {
		Game g = new Game();
		g.setDownUrl(url);
		g.setName("n");
		g.setState(state);
		return g;
	}

	@Test
	public void giftInstallButtonDownloadsAndInstalls() throws Exception {
		String url = APK + "xingjizhanji.apk";
		ActivityController<GiftDetailActivity> c;
		Activity a;
		synchronized (server) { // holds the 8002 reply back: progress reaches a detail that has none yet
			c = Robolectric.buildActivity(GiftDetailActivity.class, new Intent().putExtra("gift_id", 601)).setup();
			a = c.get();
			a.sendBroadcast(new Intent(DownloadUtil.downloadIntent).putExtra("dm", game(url, 0)));
			// Idling the main looper inside the lock lets the receiver handle the broadcast before
			// the detail reply is released.
			shadowOf(Looper.getMainLooper()).idle();
		}
		View install = a.findViewById(R.id.install_iv);
		waitFor("detail", () -> install.getVisibility() == View.VISIBLE);
		install.performClick();
		waitFor("install", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The file named by the install intent must hold exactly the bytes a direct fetch of the
		// URL returns.
		assertArrayEquals(RecommendTest.fetchBytes(url), Files.readAllBytes(new File(i.getData().getPath()).toPath()));
		assertTrue(i.getData().getPath().endsWith("/07073/download/xingjizhanji.apk"));
		waitFor("finish", () -> ShadowLog.getLogsForTag("DownloadMothed").stream().anyMatch(l -> l.msg.endsWith("onFinish=========dm.getState():3")));
		while (shadowOf(a).getNextStartedActivity() != null);
		c.pause().resume(); // covered but not stopped: still one install prompt per broadcast
		// Reads the finished row back from the DAO; it must be at progress 100, and rebroadcasting
		// it unchanged must yield exactly one install prompt.
		Game done = dao().select(url);
		assertEquals(100, done.getProgress());
		a.sendBroadcast(new Intent(DownloadUtil.downloadIntent).putExtra("dm", done));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void startUpTurnsDownloadingRowsToPaused() {
		dao().insert(game(APK + "left.apk", 0));
		dao().insert(game(APK + "done.apk", 3));
		// Only create() runs on WelcomeActivity, yet the rows have changed right after it: state 0
		// becomes 1 while state 3 stays, and startup still goes on to start MainActivity.
		Activity w = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		assertEquals(1, dao().select(APK + "left.apk").getState());
		assertEquals(3, dao().select(APK + "done.apk").getState());
		waitFor("MainActivity", () -> shadowOf(w).peekNextStartedActivity() != null);
	}

	@Test
	public void dialogDownUtilDownloadsAndStops() throws Exception {
		List<int[]> got = new ArrayList<>();
		// Records each message's what and arg1 in arrival order on the main looper.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.add(new int[] { m.what, m.arg1 });
			}
		};
		String url = APK + "xiaoxiaole.apk";
		new DialogDownUtil(RuntimeEnvironment.getApplication(), url, h).startDown();
		// The run is judged by its last two messages: the final one has what 2105 and the one
		// before it carries arg1 100.
		waitFor("2105", () -> !got.isEmpty() && got.get(got.size() - 1)[0] == 2105);
		assertArrayEquals(new int[] { 2104, 100 }, got.get(got.size() - 2));
		File f = new File(Environment.getExternalStorageDirectory(), "07073/download/xiaoxiaole.apk");
		assertArrayEquals(RecommendTest.fetchBytes(url), Files.readAllBytes(f.toPath()));
		// Clears the record so the second download's messages are checked on their own.
		got.clear();
		DialogDownUtil d = new DialogDownUtil(RuntimeEnvironment.getApplication(), APK + "jiezoudashi.apk", h);
		d.stopDown(); // stopped before its first block arrives (the stand-in's file is too short to stop it midway)
		d.startDown();
		// After a fixed one-second wait only a single 2104 message may have arrived and the file
		// stays under 200 KB, so calling stopDown before startDown still halts the download.
		RecommendTest.pause(1000);
		assertArrayEquals(new int[] { 2104 }, got.stream().mapToInt(m -> m[0]).toArray());
		assertTrue(new File(f.getParentFile(), "jiezoudashi.apk").length() < 200 * 1024);
	}
}
