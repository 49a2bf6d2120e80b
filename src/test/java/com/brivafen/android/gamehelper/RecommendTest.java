/*
 * Tests the recommended games section: paged listing, row rendering and recycling, and a row's
 * download button cycling through start, pause, resume and install, plus the cases that start no
 * download. A slow relay in front of the test server throttles replies so a download can be paused
 * partway; it is wired in by pointing the http.proxyPort system property at the relay and pointed
 * back at the server at the end. APK, pause and fetchBytes are also used by DownloadTest.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.fragment.RecommendFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.nio.file.Files;

public class RecommendTest extends ServerTestBase {
	static final String APK = "http://mobile.helper.example/apk/";

	/**
	 * Returns the pull list only while the shown fragment is the recommend section and its view
	 * exists, else null, so list can poll it while the section loads.
	 */
	static PullToRefreshListView ptr(MainActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content_ll);
		return f instanceof RecommendFragment && f.getView() != null ? (PullToRefreshListView) f.getView().findViewById(R.id.def_pull_lv) : null;
	}

	/**
	 * Polls until the adapter holds more than rows entries, then returns the list.
	 */
	static ListView list(MainActivity a, int rows) {
		waitFor("rows", () -> ptr(a) != null && ptr(a).getRefreshableView().getAdapter().getCount() >= rows + 1);
		return ptr(a).getRefreshableView();
	}

	@Test
	public void listsRecommendedGamesPaged() {
		MainActivity a = main(6);
		ListView lv = list(a, 4);
		View r = row(lv, 1);
		assertEquals("星际战机", text(r, R.id.name_tv));
		assertEquals("飞行射击", text(r, R.id.type_tv));
		assertEquals("45.2M", text(r, R.id.capacity_tv));
		assertEquals(IMG + "r701_96x96.png", r.findViewById(R.id.icon_iv).getTag());
		assertEquals(View.VISIBLE, r.findViewById(R.id.detail_ll).getVisibility());
		assertEquals(6, lv.getAdapter().getCount());
		pull(ptr(a), true);
		list(a, 6);
		assertEquals("古剑传说", text(row(lv, 6), R.id.name_tv));
		assertEquals(9, lv.getAdapter().getCount());
		((Game) lv.getAdapter().getItem(1)).setState(0);
		((Game) lv.getAdapter().getItem(2)).setSetupState(2); // a state a click toggles, as 0
		// Rendering position 2 into the view built for position 1 checks that recycling resets the
		// row: with setup state 2 taken as 0, the details show and the progress area is hidden.
		View recycled = lv.getAdapter().getView(2, lv.getAdapter().getView(1, null, lv), lv);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.detail_ll).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.progress_ll).getVisibility());
	}

	@Test
	public void rowDownloadsPausesResumesAndInstalls() throws Exception {
		// Routes HTTP through a relay that holds each 4 KB for 40 ms, about 100 KB/s, so the
		// download is still running when it is paused.
		System.setProperty("http.proxyPort", String.valueOf(slowRelay(40)));
		MainActivity a = main(6);
		ListView lv = list(a, 4);
		String url = APK + "quanminfeiji.apk";
		Game g = (Game) lv.getAdapter().getItem(2);
		View r = row(lv, 2);
		r.findViewById(R.id.down_ib).performClick();
		waitFor("progress", () -> g.getProgress() > 0);
		View r2 = row(lv, 2);
		assertEquals(View.VISIBLE, r2.findViewById(R.id.progress_ll).getVisibility());
		assertEquals(g.getProgress(), ((ProgressBar) r2.findViewById(R.id.def_pb)).getProgress());
		assertEquals(g.getProgress() + "%", text(r2, R.id.progress_tv));
		// While the download runs the DAO row has state 0; the pause click turns it to 1.
		assertEquals(0, DownloadImpl.getDownloadDao(a).select(url).getState());
		pause(600);
		r.findViewById(R.id.down_ib).performClick();
		assertEquals(1, DownloadImpl.getDownloadDao(a).select(url).getState());
		pause(600);
		// About 1.2 s at roughly 100 KB/s stays under 200 KB; the length then holding for 300 ms
		// shows no bytes are still being written.
		File f = new File(g.getPath());
		long len = f.length();
		assertTrue(g.getProgress() < 100 && len < 200 * 1024);
		pause(300);
		assertEquals(len, f.length());
		// The third click resumes; at the end an ACTION_VIEW install intent for the same file is
		// started and the DAO row reaches progress 100.
		r.findViewById(R.id.down_ib).performClick();
		waitFor("install", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(f.getAbsolutePath(), i.getData().getPath());
		assertArrayEquals(fetchBytes(url), Files.readAllBytes(f.toPath()));
		assertEquals(100, DownloadImpl.getDownloadDao(a).select(url).getProgress());
		// Points HTTP back at the server directly for later tests.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Test
	public void nonApkUrlAndNoNetworkStartNothing() {
		MainActivity a = main(6);
		ListView lv = list(a, 4);
		pull(ptr(a), true);
		list(a, 6);
		// Row 6 is on the second page; its click shows a failure dialog instead of starting a
		// download.
		row(lv, 6).findViewById(R.id.down_ib).performClick();
		assertEquals("下载地址获取失败", dialogText());
		// With no active network, the click shows only a toast: no handler is registered for the
		// URL and no DAO row is written.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(lv, 3).findViewById(R.id.down_ib).performClick();
		assertEquals("网络连接失败，请检测网络...", ShadowToast.getTextOfLatestToast());
		String url = APK + "tiantiankupao.apk";
		assertFalse(DownloadManager.getDownloadManager().hasHandler(url));
		assertNull(DownloadImpl.getDownloadDao(a).select(url));
	}

	/**
	 * Waits ms milliseconds by polling the wall clock through waitFor.
	 */
	static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor("time", () -> System.currentTimeMillis() >= end);
	}

	/**
	 * Reads the whole reply of url, giving the expected bytes a downloaded file is compared with.
	 */
	static byte[] fetchBytes(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A relay to the server that passes its answers on at 4 KB per {@code ms}. */
	static int slowRelay(int ms) throws IOException {
		// Listens on a free loopback port; each accepted client gets its own socket to the server
		// and two pump threads, requests passed on at once and replies delayed ms per buffer.
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		int port = server.getPort();
		daemon(() -> {
			while (true) {
				Socket c = ss.accept(), u = new Socket(InetAddress.getLoopbackAddress(), port);
				daemon(() -> pump(c.getInputStream(), u, 0, c));
				daemon(() -> pump(u.getInputStream(), c, ms, u));
			}
		});
		return ss.getLocalPort();
	}

	/**
	 * Lets daemon run bodies that throw checked exceptions.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * Runs j on a daemon thread so relay threads never keep the JVM alive; any exception just ends
	 * the thread.
	 */
	static void daemon(ThrowingRunnable j) {
		Thread t = new Thread(() -> {
			try {
				j.run();
			} catch (Exception ignored) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Copies in to the socket to, one read of up to 4 KB at a time, sleeping ms after each write;
	 * when the stream ends or a write fails, both sockets are closed so the opposite pump's
	 * blocking read ends too.
	 */
	static void pump(InputStream in, Socket to, int ms, Socket from) throws Exception {
		byte[] b = new byte[4096];
		try {
			for (int n; (n = in.read(b)) > 0; Thread.sleep(ms)) to.getOutputStream().write(b, 0, n);
		} finally {
			to.close();
			from.close();
		}
	}
}
