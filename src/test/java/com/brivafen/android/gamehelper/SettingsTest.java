/*
 * Robolectric tests of the settings section in MainActivity: the text-size panel and its saved
 * choice, clearing the image cache folder at BitmapHelp.PATH, and sending feedback through
 * FeedBackActivity to the test server. Each test builds a fresh MainActivity through main(), which
 * first fetches the menus from the server, so the class's server must be running. The feedback
 * test stops that server to reach the failure dialog and then starts a new one for the tests after
 * it.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivafen.android.gamehelper.activity.FeedBackActivity;
import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.gamehelper.fragment.SetFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class SettingsTest extends ServerTestBase {

	/** MainActivity without the home extras (no home images), showing the settings section (last entry, 7). */
	static MainActivity main() {
		// shown blocks until SetFragment sits in content_ll, so view() below finds the fragment's
		// view rather than an earlier one.
		MainActivity a = main(7, new Intent());
		shown(a, SetFragment.class);
		return a;
	}

	static View view(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_ll).getView();
	}

	/**
	 * Reads the resource id that the ImageView's drawable was created from, through its
	 * Robolectric shadow, so a test can tell yes_select from yes_null.
	 */
	static int mark(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Opens the panel, taps one row and checks that the panel closes, that only the iv image is
	 * yes_select while the other two are yes_null, and that the "textsize" preference now holds
	 * saved.
	 */
	static void choose(View v, int row, int iv, String saved) {
		v.findViewById(R.id.set_text_size).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.text_size_ll).getVisibility());
		v.findViewById(row).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.text_size_ll).getVisibility());
		for (int i : new int[] { R.id.big_iv, R.id.nor_iv, R.id.small_iv })
			assertEquals(i == iv ? R.drawable.yes_select : R.drawable.yes_null, mark(v, i));
		assertEquals(saved, PreferencesUtils.getPreferences(RuntimeEnvironment.getApplication(), "textsize"));
	}

	@Test
	public void textSizeChoiceIsMarkedAndSaved() throws Exception {
		View v = view(main());
		choose(v, R.id.big_ll, R.id.big_iv, "big");
		// The middle row saves the string "norml", and it is compared exactly as written.
		choose(v, R.id.nor_ll, R.id.nor_iv, "norml");
		choose(v, R.id.small_ll, R.id.small_iv, "small");
		// A second MainActivity reads the preference back, so the last choice, small, must already
		// be marked on its new view.
		View again = view(main());
		assertEquals(R.drawable.yes_select, mark(again, R.id.small_iv));
		assertEquals(R.drawable.yes_null, mark(again, R.id.big_iv));
	}

	@Test
	public void cacheRowEmptiesImageCache() throws Exception {
		View v = view(main());
		File dir = new File(BitmapHelp.PATH);
		// Three two-byte files make the folder non-empty, so the later check of an empty list
		// shows that the click deleted them.
		dir.mkdirs();
		for (String n : new String[] { "a.png", "b.png", "c.png" })
			Files.write(new File(dir, n).toPath(), new byte[] { 1, 2 });
		View success = v.findViewById(R.id.clean_success_ll);
		// Straight after the click only the progress bar shows; the success row appears once the
		// cleaning finishes, which waitFor waits for by running the looper.
		v.findViewById(R.id.set_cache).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.clean_pb).getVisibility());
		assertEquals(View.GONE, success.getVisibility());
		waitFor("cleaned", () -> success.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.clean_pb).getVisibility());
		assertEquals(0, dir.list().length);
		// A click while the success row shows hides the whole cache_clean_ll area.
		v.findViewById(R.id.set_cache).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.cache_clean_ll).getVisibility());
		// The next click starts a clean again; the success row begins hidden and still appears
		// even though the folder is already empty.
		v.findViewById(R.id.set_cache).performClick();
		assertEquals(View.GONE, success.getVisibility());
		waitFor("empty cache", () -> success.getVisibility() == View.VISIBLE);
	}

	@Test
	public void feedbackIsSentFromSettings() throws Exception {
		MainActivity a = main();
		view(a).findViewById(R.id.feed_back_ll).performClick();
		FeedBackActivity f = next(a, FeedBackActivity.class);
		EditText et = f.findViewById(R.id.feel_et);
		// Both the empty and the spaces-only text must give the same toast; ShadowToast.reset
		// before each click makes sure the toast checked comes from this click.
		for (String blank : new String[] { "", "   " }) {
			et.setText(blank);
			ShadowToast.reset();
			f.findViewById(R.id.submit_iv).performClick();
			assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
		}
		et.setText(" 关卡太难了 ");
		f.findViewById(R.id.submit_iv).performClick();
		waitFor("反馈成功", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server records the text with its leading and trailing spaces trimmed.
		assertEquals(Collections.singletonList("关卡太难了"), server.feedbacks());
		// No dialog has been shown yet, so dialogText below can only find the one raised by the
		// failed request.
		assertNull(ShadowDialog.getLatestDialog());
		// With the server stopped the submit fails and shows the connection dialog; startServer
		// then brings up a new server and points the proxy at its port for later tests.
		server.stop();
		f.findViewById(R.id.submit_iv).performClick();
		assertEquals("服务器连接异常，请检测网络", dialogText());
		startServer();
	}
}
