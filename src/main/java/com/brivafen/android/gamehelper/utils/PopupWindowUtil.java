/*
 * Shows a popup with three text-size choices below an anchor view and applies the chosen size to a
 * supplied list of TextViews. showActionWindow places the window and greys the two options that
 * differ from the stored "textsize" preference. onClick closes the popup and passes "big", "norml"
 * or "small" to App.changeTextSize along with the stored list. onClick uses the popupWindow that
 * showActionWindow sets, so showActionWindow must run before any click.
 */
package com.brivafen.android.gamehelper.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtil<T> implements View.OnClickListener {

	String TAG = "PopupWindowUtil";
	PopupWindow popupWindow;
	private String tag;
	private List<TextView> textViews = new ArrayList<TextView>();
	int width = 0;

	/**
	 * The list replaces the empty default, and these views are the ones resized when an option is
	 * picked.
	 */
	public PopupWindowUtil(List<TextView> textViews) {
		this.textViews = textViews;
	}

	public void showActionWindow(View parent, Context context,
			LayoutInflater inflater) {

		int[] location = new int[2];
		int popWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.dimen_100dp);
		// 获取控件在屏幕上的位置信息
		parent.getLocationOnScreen(location);
		// 加载布局
		View view = inflater.inflate(R.layout.popup_view, null);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(view, popWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Outside-touch dismissal depends on a background being set on older platform versions, so
		// it is set here even though it is empty.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The right edge sits dimen_50dp from the screen edge: on a 1080 px screen with a 300 px
		// popup and a 150 px margin, x is 630.
		int xPos = (int) (windowManager.getDefaultDisplay().getWidth()
				- popupWindow.getWidth() - context.getResources().getDimension(
				R.dimen.dimen_50dp));
		// The y value places the popup 10 px below the anchor's bottom edge.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos,
				location[1] + parent.getHeight() + 10);

		TextView big_tv = (TextView) view.findViewById(R.id.big_tv);
		TextView nor_tv = (TextView) view.findViewById(R.id.nor_tv);
		TextView small_tv = (TextView) view.findViewById(R.id.small_tv);
		String textsize = PreferencesUtils.getPreferences(context, "textsize");
		// The option matching the preference keeps its layout colour. A value other than "big",
		// "small" or "norml" leaves all three unchanged.
		if (textsize.equals("big")) {
			nor_tv.setTextColor(context.getResources().getColor(R.color.grey));
			small_tv.setTextColor(context.getResources().getColor(R.color.grey));
		} else if (textsize.equals("small")) {
			nor_tv.setTextColor(context.getResources().getColor(R.color.grey));
			big_tv.setTextColor(context.getResources().getColor(R.color.grey));
		} else if (textsize.equals("norml")) {
			small_tv.setTextColor(context.getResources().getColor(R.color.grey));
			big_tv.setTextColor(context.getResources().getColor(R.color.grey));
		}
		big_tv.setOnClickListener(this);
		nor_tv.setOnClickListener(this);
		small_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The popup closes before the size changes. A click from any other id leaves tag at its
		// previous value, which is null before the first choice.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.big_tv:
			tag = "big";
			break;
		case R.id.nor_tv:
			tag = "norml";
			break;
		case R.id.small_tv:
			tag = "small";
			break;
		}
		App.changeTextSize(tag, textViews);
	}
}
