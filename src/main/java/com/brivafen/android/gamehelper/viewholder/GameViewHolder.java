/*
 * Caches the views of one recommended-game row, including its download button and progress
 * widgets, so an adapter looks them up only once.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

//推荐游戏适配器类
public class GameViewHolder {

	public TextView name_tv, type_tv, capacity_tv, progress_tv;
	public ImageView icon_iv;
	public ImageButton down_btn;
	public LinearLayout detail_ll, progress_ll;
	public ProgressBar def_pb;
}
