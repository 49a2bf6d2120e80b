/*
 * Caches the views of one strategy-list row, holding both a one-picture layout and a three-picture
 * layout.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//攻略适配器类
public class HomeViewHolder {

	public TextView name_tv, content_tv, name3_tv;
	public ImageView pic_iv, pic31_iv, pic32_iv, pic33_iv;
	public RelativeLayout onr_rl, three_rl;
}
