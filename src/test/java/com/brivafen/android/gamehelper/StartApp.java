/*
 * Runs the app's start the way a user would: WelcomeActivity is built, its MainActivity intent is
 * waited for and used to build MainActivity, and the side menu is opened. At each stage print
 * writes a text dump of the visible views to standard output, so the screens can be read without a
 * device. It relies on ServerTestBase having pointed the HTTP proxy at the test server.
 */
package com.brivafen.android.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app (README: the start command): the launcher under Robolectric against the stand-in server. */
public class StartApp extends ServerTestBase {

	@Test
	public void start() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print("WelcomeActivity", welcome.getWindow().getDecorView(), "");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		waitFor("MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		print("WelcomeActivity, image loaded", welcome.getWindow().getDecorView(), "");
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The list view may not exist yet, so it is checked for null before the cast, and the wait
		// goes on until its adapter holds more than two items.
		waitFor("home tiles", () -> main.findViewById(R.id.def_pull_lv) != null
				&& ((PullToRefreshListView) main.findViewById(R.id.def_pull_lv)).getRefreshableView().getAdapter().getCount() > 2);
		print("MainActivity", main.getWindow().getDecorView(), "");
		((MainActivity) main).showMenu();
		print("MainActivity, side menu open", main.findViewById(R.id.menu_lv), "");
	}

	/**
	 * Recursive dump: the "====" header is printed only at the top call, where indent is empty,
	 * and a view that is not visible is skipped together with everything inside it.
	 */
	private static void print(String title, View root, String indent) {
		if (indent.isEmpty()) {
			System.out.println("==== " + title);
		}
		if (root.getVisibility() != View.VISIBLE) {
			return;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			System.out.println(indent + "text: " + ((TextView) root).getText());
		} else if (root instanceof ImageView && ((ImageView) root).getDrawable() != null) {
			// An image without an id is printed under the entry name of android.R.id.icon, because
			// getResourceEntryName throws for NO_ID.
			System.out.println(indent + "image " + root.getResources().getResourceEntryName(root.getId() == View.NO_ID ? android.R.id.icon : root.getId()));
		}
		if (root instanceof ListView) {
			ListView list = (ListView) root;
			// Rows are built from the adapter rather than taken from the child views, so every
			// item is printed whether or not it was laid out; they are indented two spaces, other
			// children one space.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(title, list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				print(title, ((ViewGroup) root).getChildAt(i), indent + " ");
			}
		}
	}
}
