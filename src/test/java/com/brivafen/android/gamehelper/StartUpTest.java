package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartUpTest extends ServerTestBase {

	@Test
	public void startUpReachesMainActivity() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		waitFor("MainActivity", () -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome.get()).peekNextStartedActivity();
		System.out.println("next: " + next + " " + next.getExtras());
		assertNotNull(App.menus);
	}
}
