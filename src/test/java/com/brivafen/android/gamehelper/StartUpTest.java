/*
 * Tests of the app's start-up. startUp runs WelcomeActivity until it starts MainActivity, and
 * returns the TANetUtil log lines of that run as the record of which requests were sent and what
 * came back. Other tests cover device registration across two starts, a stopped server, a welcome
 * image that fails, CrashHandler writing error.txt and restarting the app, the 1002 request, and
 * the parsers returning null for an error status or a missing nested object. Tests that stop or
 * replace the server restore a running one afterwards in finally, for the tests that follow.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.entity.First;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.reolve.*;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import standin.GameHelperServer;

public class StartUpTest extends ServerTestBase {

	/** Runs WelcomeActivity to the MainActivity intent; returns the request log lines of the run. */
	private String startUp(boolean checkIntent) {
		// Clearing the log first means the lines returned belong to this run only.
		ShadowLog.clear();
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("MainActivity", () -> shadowOf(w).peekNextStartedActivity() != null);
		Intent next = nextIntent(w, MainActivity.class);
		if (checkIntent) {
			assertEquals(IMG + "top_800x300.png", next.getStringExtra("topUrl"));
			assertTrue(next.getStringExtra("g_description_format").startsWith("[{"));
			// The menus fetched during start-up end up in App.menus; the server's data has eight
			// entries.
			assertEquals(8, App.menus.size());
			assertEquals("100%", text(w, R.id.progress_tv));
			assertEquals(View.GONE, w.findViewById(R.id.progressBar_rl).getVisibility());
		}
		assertTrue(w.isFinishing());
		// Log messages are joined with newlines, which is why the patterns below use (?s) so that
		// "." also matches across lines.
		return ShadowLog.getLogsForTag("TANetUtil").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void unknownDeviceRegistersThenLogsInOnNextStart() {
		String first = startUp(true);
		// The first start asks 1001, gets error for the unknown device and registers with 1004;
		// the second start gets success from 1001 and sends no 1004, so the server keeps the
		// device between the two runs.
		assertTrue(first, first.matches("(?s).*请求 1001 .*\"status\":\"error\".*请求 1004 .*\"status\":\"success\".*"));
		String second = startUp(false);
		assertTrue(second, second.matches("(?s).*请求 1001 .*\"status\":\"success\".*"));
		assertFalse(second, second.contains("请求 1004"));
	}

	@Test
	public void serverDownShowsDialogAndStaysOnWelcome() {
		// The finally block starts a new server even when an assertion fails, so later tests still
		// have one.
		server.stop();
		try {
			WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertEquals("服务器连接异常，请检测网络", dialogText());
			assertNull(shadowOf(w).getNextStartedActivity());
			assertFalse(w.isFinishing());
		} finally {
			startServer();
		}
	}

	@Test
	public void failedWelcomeImageStillGoesOnToMain() throws Exception {
		Path data = Files.createTempFile("data", ".json");
		String json = new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), "UTF-8");
		Files.write(data, json.replace("load_480x800.png", "load_480x800.gif").getBytes("UTF-8"));
		// startServer overwrites the server field and the proxy port, so the class's server is
		// kept here and both are restored in finally.
		GameHelperServer up = server;
		System.setProperty("standin.data", data.toString());
		startServer(); // its welcome image is not served
		try {
			startUp(false);
		} finally {
			System.clearProperty("standin.data");
			// Only the temporary server is stopped; the saved one is put back together with its
			// port in the proxy setting.
			stopServer();
			server = up;
			System.setProperty("http.proxyPort", String.valueOf(up.getPort()));
		}
	}

	@Test
	public void crashAppendsMessageToErrorTxtAndRestarts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// App.onCreate under Robolectric has already installed CrashHandler as the default
		// handler.
		assertSame(CrashHandler.getInstance(), h);
		Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		// Running init again makes the lambda above the handler that CrashHandler hands each
		// exception on to, so handedOn records it.
		CrashHandler.getInstance().init(app); // as App.onCreate does, over a known default handler
		// With storage unmounted the exception is still handed on, but no restart activity is
		// started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RuntimeException lost = new RuntimeException("lost");
		h.uncaughtException(Thread.currentThread(), lost);
		assertSame(lost, handedOn[0]);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File f = new File(Environment.getExternalStorageDirectory(), "brivafen/gamehelper_elog/error.txt");
		// Deleting the file first means its content holds only this test's messages; each crash
		// appends its message followed by a newline.
		f.delete();
		h.uncaughtException(Thread.currentThread(), new RuntimeException("boom one"));
		h.uncaughtException(Thread.currentThread(), new IllegalStateException("boom two"));
		assertEquals("boom one\nboom two\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		assertEquals("boom two", handedOn[0].getMessage());
		// With storage mounted, the crash restarts the app by starting WelcomeActivity.
		nextIntent(app, WelcomeActivity.class);
	}

	@Test
	public void gameInfo1002DeliversLoginMsg() {
		// fetch sends request 1002 and returns the object the parser handed to the handler.
		LoginMsg msg = (LoginMsg) fetch(1002, "game_id", "106");
		assertEquals(106, msg.getG_id());
		assertEquals("星际战机", msg.getG_name());
	}

	@Test
	public void parsersReadNavMenusAndGiveNullForMissingObjects() {
		// An article entry gets no menu, while a nav entry gets its menu from nav_info.
		List<First> list = new ReolveFirst().reolve(null, "{\"status\":\"success\",\"list\":["
				+ "{\"title\":\"公告\",\"type\":\"article\",\"article_id\":101},"
				+ "{\"title\":\"截图\",\"type\":\"nav\",\"nav_id\":4,\"nav_info\":{\"g_id\":106,\"at_id\":4,\"nt_id\":1,\"n_name\":\"游戏截图\"}}]}", 0);
		assertEquals(2, list.size());
		assertEquals(101, list.get(0).getArticle_id());
		assertNull(list.get(0).getMenu());
		assertEquals("nav", list.get(1).getType());
		assertEquals(4, list.get(1).getMenu().getAt_id());
		assertEquals("游戏截图", list.get(1).getMenu().getN_name());
		// An error status gives null, and so does a success whose nav entry has no nav_info, a
		// ReolveMain list that is empty, or a detail reply with no data or an incomplete one.
		assertNull(new ReolveFirst().reolve(null, "{\"status\":\"error\",\"error_message\":\"x\"}", 0));
		String ok = "{\"status\":\"success\",", nav = "\"list\":[{\"type\":\"nav\",\"nav_id\":4}]";
		assertNull(new ReolveFirst().reolve(null, ok + nav + "}", 0));
		assertNull(new ReolveMain().reolve(null, ok + nav + ",\"game\":{\"g_id\":106}}", 0));
		assertNull(new ReolveMain().reolve(null, ok + "\"list\":[]}", 0));
		assertNull(new ReolveArticle().reolve(null, ok + "\"msg\":\"\"}"));
		assertNull(new ReolveArticle().reolve(null, ok + "\"data\":{\"a_id\":101}}"));
		assertNull(new ReolveGiftDetail().reolve(null, ok + "\"msg\":\"\"}", 0));
		assertNull(new ReolveVideoDetail().reolve(null, ok + "\"msg\":\"\"}", 0));
	}
}
