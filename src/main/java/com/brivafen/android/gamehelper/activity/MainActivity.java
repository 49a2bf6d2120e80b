/*
 * Runs the main screen: a sliding side menu listing App.menus and a content area whose fragment is
 * swapped to match the chosen entry. A menu tap reaches changeFragment, which picks the fragment
 * type from the entry's position, at_id and nt_id. It then calls delay, whose timer posts the
 * fragment 500 ms later to mHandler. On the main thread, mHandler replaces the content through
 * changeContent and highlights the entry through setMenuSelect. The MainFragment callback
 * onChangeFragment and onNewIntent take the same delayed path, and the static App.menus, App.title
 * and MyReceiver.isDestory are read and written here.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.adapter.MenuAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.base.BaseSlidingFragmentActivity;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.fragment.HomeFragment;
import com.brivafen.android.gamehelper.fragment.MainFragment;
import com.brivafen.android.gamehelper.fragment.RecommendFragment;
import com.brivafen.android.gamehelper.fragment.ScreenshotFragment;
import com.brivafen.android.gamehelper.fragment.SetFragment;
import com.brivafen.android.gamehelper.fragment.VideoFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.receiver.MyReceiver;
import com.brivafen.android.gamehelper.utils.JSUtil;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	String TAG = "MainActivity";
	private LayoutInflater inflater;
	private App app;
	private LinearLayout top_add_ll;
	private TextView top_center_tv;
	private ImageView top_left_iv;
	private ImageView top_right_iv;

	private String topUrl;
	private String g_description_format;
	private SlidingMenu sm;

	private ListView menuLv;
	private MenuAdapter mAdapter;

	Set<String> tag = new HashSet<String>();

	/**
	 * Created on the main thread, so handleMessage runs there, where fragment transactions and
	 * view updates take place, even though delay sends from a timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Object object = msg.obj;
			Log.i(TAG, "msg.obj:" + msg.obj);

			// A null payload shows a connection-error dialog, and only while the activity is not
			// finishing, so no dialog is opened on a screen that is going away.
			if (object == null) {

				if (!isFinishing()) {
					MyDialog dialog = new MyDialog(MainActivity.this, "fause",
							"服务器连接异常，请检测网络", "请检查您的网络连接");
					dialog.createDialog();
				}

			} else {
				switch (msg.what) {
				// Message 11111 is built in delay: obj holds the fragment to show and arg1 holds
				// the App.menus index to highlight.
				case 11111: {
					BaseFragment baseFragment = (BaseFragment) msg.obj;
					// Home is already shown by changeFragment(0); replacing a fragment with itself
					// removes it and re-adds it without its container.
					if (!baseFragment.isAdded())
						changeContent(baseFragment);
					// For example, arg1 = 2 marks entry 2 selected and clears every other entry.
					setMenuSelect(msg.arg1);
					break;
				}

				}
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		initSlidingMenu();

		setContentView(R.layout.main);
		Intent intent = getIntent();
		// Both extras feed every MainFragment, HomeFragment and VideoFragment built later, and
		// either may be null.
		topUrl = intent.getStringExtra("topUrl");
		g_description_format = intent.getStringExtra("g_description_format");

		inflater = LayoutInflater.from(this);
		app = (App) getApplication();

		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		View top_icon = inflater.inflate(R.layout.top_guide, null);
		top_add_ll.addView(top_icon);

		MainFragment mainFragment;
		// The first content is placed only when all inputs exist; App.menus.get(1) needs at least
		// two entries, and otherwise the content area stays empty until a menu pick.
		if (topUrl != null && App.menus != null && g_description_format != null
				&& onChangeFragment != null) {
			mainFragment = new MainFragment(topUrl, -1, App.menus.get(1)
					.getG_id(), -1, g_description_format, onChangeFragment);
			changeContent(mainFragment);
		}
		initUI();
		top_center_tv.setText("首页");
		JSUtil.initJP(getApplicationContext());
		// App.title is shared static state; other screens such as ScreenshotDetailActivity read it
		// for their top bar.
		App.title = "首页";
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Cleared while this screen is in front; onKeyDown sets it to true just before exiting.
		MyReceiver.isDestory = false;
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {

		super.onPause();

		MobclickAgent.onPause(this);

	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.dimen_15dp);
		sm.setBehindOffsetRes(R.dimen.dimen_160dp);
		sm.setTouchModeAbove(1);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(20);
	}

	private void initUI() {
		menuLv = (ListView) findViewById(R.id.menu_lv);
		// The adapter is given App.menus itself, so the select flags that setMenuSelect writes
		// show up after notifyDataSetChanged.
		mAdapter = new MenuAdapter(this, App.menus, menuLv);
		menuLv.setAdapter(mAdapter);
		menuLv.setOnItemClickListener(this);

		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			if (sm.isMenuShowing()) {
				toggle();
			} else
				showMenu();
			break;
		case R.id.top_right_iv:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SearchActivity.class);
			// Search always gets the g_id of menu entry 1, the same id used for the home
			// MainFragment.
			intent.putExtra("g_id", App.menus.get(1).getG_id());
			Log.i(TAG, "g_id:" + App.menus.get(1).getG_id());
			startActivity(intent);
			overridePendingTransition(R.anim.open_next, R.anim.close_main);

			break;
		}

	}

	/**
	 * Armed by the first Back press and cleared either by a second press or by the timer 3000 ms
	 * later.
	 */
	private boolean isWaitingExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a second Back press within the window, isDestory is set, the activity finishes and
		// app.exitApp(false) runs. A first press only shows the toast and arms the flag. Back
		// always returns true, so the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				MyReceiver.isDestory = true;
				finish();
				Log.e(TAG, "App.isDestory" + MyReceiver.isDestory);
				app.exitApp(false);

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT)
						.show();
				isWaitingExit = true;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isWaitingExit = false;

					}
				}, 3000);

			}

		} else {
			// The Menu key toggles the side menu and is then still passed to the superclass.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (sm.isMenuShowing()) {
					toggle();
				} else {
					showMenu();
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Finds the index of the given Menu in App.menus by n_name. If names repeat, the last match
	 * wins, and with no match nothing happens. Unlike changeFragment, it does not update the title
	 * text.
	 */
	private MainFragment.OnChangeFragment onChangeFragment = new MainFragment.OnChangeFragment() {

		@Override
		public void change(Menu menu) {
			int select = -1;
			for (int i = 0; i < App.menus.size(); i++) {
				Log.i(TAG, "App.menus.get(i).getN_name():"
						+ App.menus.get(i).getN_name());
				Log.i(TAG, "menu.getN_name():" + menu.getN_name());
				if (App.menus.get(i).getN_name().equals(menu.getN_name())) {
					select = i;
				}
			}
			if (select != -1) {

				// at_id 4 is tested first, so a screenshot entry wins even when its nt_id is 2 or
				// 3.
				if (4 == menu.getAt_id()) {

					ScreenshotFragment screenshotFragment = new ScreenshotFragment(
							menu.getAt_id(), menu.getG_id(), menu.getT_ids());
					delay(screenshotFragment, select);

				} else if (menu.getNt_id() == 2) {
					RecommendFragment recommendFragment = new RecommendFragment();
					delay(recommendFragment, select);

				} else if (menu.getNt_id() == 3) {
					VideoFragment videoFragment = new VideoFragment(topUrl,
							menu.getVideo_type(), menu.getAt_id(),
							menu.getG_id(), menu.getT_ids(),
							g_description_format, false);
					delay(videoFragment, select);
				} else {
					HomeFragment homeFragment = new HomeFragment(topUrl, menu.getAt_id(),
							menu.getG_id(), menu.getT_ids(),
							g_description_format, false);
					delay(homeFragment, select);
				}

			}

		}
	};

	private void changeContent(BaseFragment baseFragment) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_ll, baseFragment);
		// The delayed change may come after the state is saved, when commit() would throw.
		ft.commitAllowingStateLoss();
	}

	/**
	 * The menu list has no header, so position is used directly as the App.menus index.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		toggle();
		changeFragment(position);
	}

	/**
	 * Index 0 is always home and the last index is always settings, whatever those entries hold;
	 * for example, with six entries, select 5 gives SetFragment even if its at_id is 4. The
	 * remaining indices choose by at_id, then nt_id.
	 */
	public void changeFragment(int select) {
		if (select == 0) {
			MainFragment mainFragment = new MainFragment(topUrl, -1, App.menus.get(1)
					.getG_id(), -1, g_description_format, onChangeFragment);
			// Home is replaced at once. The delayed pass only updates the menu highlight, since
			// home is already added by then.
			changeContent(mainFragment);
			delay(mainFragment, select);
		} else if (select == App.menus.size() - 1) {
			SetFragment setFragment = new SetFragment();
			delay(setFragment, select);
		} else if (4 == App.menus.get(select).getAt_id()) {
			ScreenshotFragment screenshotFragment = new ScreenshotFragment(App.menus.get(select)
					.getAt_id(), App.menus.get(select).getG_id(), App.menus
					.get(select).getT_ids());
			delay(screenshotFragment, select);

		} else if (App.menus.get(select).getNt_id() == 2) {
			RecommendFragment recommendFragment = new RecommendFragment();
			delay(recommendFragment, select);
		} else if (App.menus.get(select).getNt_id() == 3) {
			VideoFragment videoFragment = new VideoFragment(topUrl, App.menus.get(select)
					.getVideo_type(), App.menus.get(select).getAt_id(),
					App.menus.get(select).getG_id(), App.menus.get(select)
							.getT_ids(), g_description_format, false);
			delay(videoFragment, select);
		} else {
			HomeFragment homeFragment = new HomeFragment(topUrl, App.menus.get(select)
					.getAt_id(), App.menus.get(select).getG_id(), App.menus
					.get(select).getT_ids(), g_description_format, false);
			delay(homeFragment, select);
		}
		// This first assignment is overwritten by the branch below; index 0 shows the fixed home
		// text instead of the entry's name.
		App.title = App.menus.get(select).getN_name();
		if (select == 0) {
			top_center_tv.setText("首页");
			App.title = "首页";
		} else {

			top_center_tv.setText(App.menus.get(select).getN_name());
			App.title = App.menus.get(select).getN_name();

		}
		Log.i(TAG, "App.title:" + App.title);
	}

	/**
	 * Each call uses its own Timer and cancels it inside run, so the timer thread ends after its
	 * single task. If two picks come quickly, both messages arrive, and the later one replaces the
	 * content last.
	 */
	void delay(final BaseFragment baseFragment, final int index) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Message msg = mHandler.obtainMessage(11111, index, index,
						baseFragment);
				mHandler.sendMessage(msg);

				timer.cancel();
			}
		}, 500);
	}

	/**
	 * If index is in range, exactly one entry ends up selected; -1 or an out-of-range index clears
	 * all of them.
	 */
	void setMenuSelect(int index) {
		for (int j = 0; j < App.menus.size(); j++) {

			if (j == index) {
				App.menus.get(j).setSelect(true);
			} else {
				App.menus.get(j).setSelect(false);

			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Looks for the first entry with nt_id 2; if there is none, the intent is ignored.
			int index = -1;
			for (int i = 0; i < App.menus.size(); i++) {
				if (App.menus.get(i).getNt_id() == 2) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				return;
			}
			// The title changes even when the intent has no recommend extra.
			top_center_tv.setText(App.menus.get(index).getN_name());

			String recommend = intent.getStringExtra("recommend");

			// The switch happens only when the extra equals "recommend" and the entry is not index
			// 0, which always shows home.
			if ("recommend".equals(recommend) && index > 0) {

				RecommendFragment recommendFragment = new RecommendFragment();
				delay(recommendFragment, index);
			}

		}

	}
}
