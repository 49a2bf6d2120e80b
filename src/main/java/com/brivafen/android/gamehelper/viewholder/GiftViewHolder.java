/*
 * Plain holder for the two text views and two image views of one gift row, filled and read by its
 * caller.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

//礼包适配器类
public class GiftViewHolder {

	public TextView name_tv, content_tv ;
	public ImageView icon_iv,get_gift_iv ;
}
