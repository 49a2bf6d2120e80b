package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.http.RequestParams;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.GameHelperServer;

/** Starts the stand-in server for a test class and points the JVM's HTTP proxy at it; shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	static final String IMG = "http://mobile.helper.example/img/";
	protected static GameHelperServer server;

	@BeforeClass
	public static void startServer() {
		server = GameHelperServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test's App sets up its CrashHandler afresh over the JVM default, which must not be the last one. */
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Keys other than back (volume here) are left to the default handling. */
	static void passesOtherKeys(Activity a) {
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends one request through TANetUtil and returns what its parser handed to the handler. */
	static Object fetch(int what, String... kv) {
		Object[] box = new Object[2];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				box[0] = m.obj;
				box[1] = m.what;
			}
		};
		TARequestParams p = new TARequestParams();
		RequestParams r = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		p.setPostOrGet("post");
		p.setWhat(what);
		p.setParams(r);
		TANetUtil.getInstance().getData(RuntimeEnvironment.getApplication(), h, 0, p);
		waitFor("reply " + what, () -> box[1] != null);
		return box[0];
	}

	/** App.menus from the app's menu request, App.width from the display (as start-up sets them). */
	@SuppressWarnings("unchecked")
	static void menus() {
		App.width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		App.menus = (List<Menu>) fetch(2002, "game_id", "106");
	}

	/** MainActivity (home extras with an empty description) switched to menu entry position. */
	static MainActivity main(int position) {
		return main(position, new Intent().putExtra("topUrl", IMG + "top_800x300.png").putExtra("g_description_format", "[]"));
	}

	static MainActivity main(int position, Intent i) {
		menus();
		MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		a.changeFragment(position);
		return a;
	}

	/** Waits until main shows a fragment of the type, and returns it. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F shown(MainActivity main, Class<F> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_ll)));
		return (F) main.getSupportFragmentManager().findFragmentById(R.id.content_ll);
	}

	/** The fragment of menu entry pos in a new MainActivity. */
	static <F extends Fragment> F section(int pos, Class<F> type) {
		return shown(main(pos), type);
	}

	/** The ListView inside the pull-to-refresh view id, once it holds count data rows. */
	static ListView rows(View root, int id, int count) {
		ListView lv = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
		waitFor(count + " rows", () -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count);
		return lv;
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Two finger drags on the pull-to-refresh view (scroll to the end, then pull): up loads more, down reloads. */
	static void pull(View v, boolean up) {
		float y0 = up ? 400 : 50, y1 = up ? 50 : 400;
		for (int k = 0; k < 2; k++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 11; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, y0 + (y1 - y0) * Math.min(i, 10) / 10, 0));
			}
		}
	}

	/** The next started activity's intent, checked to be for type. */
	static Intent nextIntent(ContextWrapper from, Class<?> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The next started activity, checked to be of type, built and set up. */
	static <A extends Activity> A next(Activity from, Class<A> type) {
		return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Message of the latest dialog (MyDialog's tag_tv), once one is shown. */
	static String dialogText() {
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tag_tv)).getText().toString();
	}

	static int dp(float v) {
		return Math.round(v * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
	}
}
