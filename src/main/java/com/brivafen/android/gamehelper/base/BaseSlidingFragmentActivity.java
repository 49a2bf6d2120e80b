/*
 * Wraps each screen of a FragmentActivity in a SlidingMenu: onCreate installs the menu as the real
 * window content, and the overridden setContentView methods then put layouts inside it instead of
 * replacing it.
 */
package com.brivafen.android.gamehelper.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：窗口里放一个SlidingMenu，setBehindContentView放菜单，
 * setContentView放内容，两者都能用findViewById找到。
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// Calls super directly because the overridden setContentView below would try to put the
		// menu inside itself.
		super.setContentView(mSlidingMenu);
	}

	/** 设置菜单布局 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}
}
