/*
 * Plain holder for the four text views, one image view and one relative layout of a video row; it
 * has no behavior of its own.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoViewHolder {

	public TextView name_tv, time_tv, content_tv, name3_tv;
	public ImageView pic_iv;
	public RelativeLayout onr_rl ;
}
