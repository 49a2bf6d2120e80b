/*
 * Two-layer sliding menu: the menu container sits at the left underneath, and the content
 * container covers the full width on top. Opening or closing only flips menuShowing and requests
 * layout. onLayout then shifts the content right by the width minus behindOffset, leaving a strip
 * visible, with a shadow drawn just left of it. Touch handling uses the down position to decide
 * whether to intercept, and the release sets the new state.
 */
package com.brivafen.android.libs.widget.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上。打开菜单时内容右移，只留出behindOffset宽的一条；
 * 菜单打开时点那一条内容就关上菜单；触摸方式1（全屏）下，在内容上横向拖动：右拖打开，左拖关上。
 */
public class SlidingMenu extends ViewGroup {
	String TAG = "SlidingMenu";
	private FrameLayout behind;// 菜单容器
	private FrameLayout above;// 内容容器
	private boolean menuShowing = false;
	private int behindOffset = 0;// 菜单打开后内容露出的宽度
	private int touchModeAbove = 0;// 内容区的触摸方式：0 只有边上那条，1 全屏
	private float downX, downY;// 按下的位置
	private Drawable shadow;
	private int shadowWidth = 0;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
		setWillNotDraw(false);
	}

	/** 设置菜单视图 */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 设置内容视图 */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	public void toggle() {
		setShowing(!menuShowing);
	}

	private void setShowing(boolean showing) {
		Log.i(TAG, "菜单显示:" + showing);
		menuShowing = showing;
		behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	/** 菜单打开时内容的左边位置 */
	private int aboveLeft() {
		// Example: width 1080 with behindOffset 200 puts the content at 880 when open; max keeps
		// it at 0 or more if the offset exceeds the width.
		return menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		// The menu is exactly as wide as the space the shifted content uncovers.
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(w - behindOffset, 0),
				MeasureSpec.EXACTLY), hs);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = aboveLeft();
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		// The content keeps its full width when shifted, so most of it lies past the right edge
		// while the menu is open.
		above.layout(left, 0, left + r - l, b - t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (menuShowing && shadow != null && shadowWidth > 0) {
			int left = above.getLeft();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// downX and downY are recorded only on ACTION_DOWN and reused by later moves and by
		// onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		// 菜单打开时，内容露出的那条接管触摸；全屏方式下内容上的横向拖动也接管，竖向滚动留给内容
		return menuShowing && downX >= aboveLeft() || isDrag(ev);
	}

	/** 全屏方式下，从内容上按下后横向拖动 */
	private boolean isDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// With a slop of, say, 16 px, moving 30 px right and 10 px down counts as a drag; moving
		// 10 px right does not.
		return touchModeAbove == 1 && downX >= aboveLeft()
				&& dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean strip = menuShowing && downX >= aboveLeft();
		if (ev.getAction() == MotionEvent.ACTION_UP && (strip || isDrag(ev))) {
			// On release the menu opens only for a rightward drag; a tap on the strip or a
			// leftward drag closes it.
			setShowing(isDrag(ev) && ev.getX() > downX);
		}
		// Returning true keeps the rest of the gesture arriving here.
		return strip || touchModeAbove == 1 || super.onTouchEvent(ev);
	}
}
