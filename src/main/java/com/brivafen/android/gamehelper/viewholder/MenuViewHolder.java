/*
 * Caches the views of one menu row, which carries two text-and-picture pairs in two separate
 * containers.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//菜单适配器类
public class MenuViewHolder {

	public TextView content_tv, content2_tv;
	public ImageView pic_iv, pic2_iv;
	public LinearLayout menu_item_rl;
	public RelativeLayout menu_item2_rl;
}
