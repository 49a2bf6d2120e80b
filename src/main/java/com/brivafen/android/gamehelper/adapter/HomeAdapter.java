/*
 * Binds Strategy entries to list rows. Each row shows either one picture with a title and content,
 * or three pictures side by side with a title, depending on the entry's image count. Picture sizes
 * are computed once in the constructor from the screen width in App.width and from dimension
 * resources, then applied to each row's image views as layout params. Images are fetched through
 * the caller's BitmapUtils with its display config, and rows are recycled through a HomeViewHolder
 * kept in the view tag.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.viewholder.HomeViewHolder;
import com.brivafen.android.libs.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 攻略界面adapter
 * 
 */

public class HomeAdapter extends BaseAdapter {

	String TAG = "HomeAdapter";

	private LayoutInflater inflater;

	private List<Strategy> mList;

	private Context mContext;

	private ListView listView;

	protected BitmapUtils bitmapUtils;

	protected BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * Width and height of every picture, in pixels; width relies on App.width being set before
	 * this adapter is built.
	 */
	private int width;
	private int height;
	private int fiveDp;
	private int tenDp;

	public HomeAdapter(Context mContext, List<Strategy> mList,
			ListView listView, BitmapUtils bitmapUtils,
			BitmapDisplayConfig bitmapDisplayConfig) {
		this.inflater = LayoutInflater.from(mContext);

		this.listView = listView;
		this.mList = mList;
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
		this.bitmapDisplayConfig = bitmapDisplayConfig;

		// Ten dp in pixels; the same value is read again into tenDp below.
		int offest = (int) mContext.getResources().getDimension(
				R.dimen.dimen_10dp);

		// Three pictures share the row with 40 dp of margins in all: 10 before the first, 5 + 5
		// between each pair and 10 after the last, as setWith3 applies them. With App.width 1080
		// and 10 dp equal to 30 px, width is (1080 - 120) / 3 = 320.
		width = (App.width - (offest * 4)) / 3;
		height = (int) mContext.getResources()
				.getDimension(R.dimen.dimen_70dp);
		Log.i(TAG, "width:" + width);
		Log.i(TAG, "height:" + height);
		fiveDp = (int) mContext.getResources().getDimension(R.dimen.dimen_5dp);
		tenDp = (int) mContext.getResources().getDimension(R.dimen.dimen_10dp);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HomeViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HomeViewHolder();
			convertView = inflater.inflate(R.layout.home_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeViewHolder) convertView.getTag();
		}

		// 攻略的数据源
		Strategy strategy = mList.get(position);

		// 只有一张时显示一张，否则显示三张图片
		if (strategy.getA_img_show_number() == 1) {
			viewHolder.onr_rl.setVisibility(View.VISIBLE);
			viewHolder.three_rl.setVisibility(View.GONE);
			setWith(viewHolder.pic_iv);
			// Clears the bitmap left from a recycled row so the old picture does not show while
			// the new one loads.
			viewHolder.pic_iv.setImageBitmap(null);
			bitmapUtils.display(viewHolder.pic_iv, strategy.getPic1(),
					bitmapDisplayConfig);

			viewHolder.name_tv.setText(strategy.getA_title());
			viewHolder.content_tv.setText(strategy.getContent());
		} else {
			viewHolder.onr_rl.setVisibility(View.GONE);
			viewHolder.three_rl.setVisibility(View.VISIBLE);
			setWith3(viewHolder.pic31_iv, viewHolder.pic32_iv,
					viewHolder.pic33_iv);
			viewHolder.pic31_iv.setImageBitmap(null);
			viewHolder.pic32_iv.setImageBitmap(null);
			viewHolder.pic33_iv.setImageBitmap(null);

			bitmapUtils.display(viewHolder.pic31_iv, strategy.getPic1(),
					bitmapDisplayConfig);
			bitmapUtils.display(viewHolder.pic32_iv, strategy.getPic2(),
					bitmapDisplayConfig);
			bitmapUtils.display(viewHolder.pic33_iv, strategy.getPic3(),
					bitmapDisplayConfig);

			viewHolder.name3_tv.setText(strategy.getA_title());
		}
		return convertView;
	}

	private void setWith(ImageView pic_iv) {
		// These are RelativeLayout params, so pic_iv's parent in the one-picture layout must be a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		pic_iv.setLayoutParams(params);
	}

	private void setWith3(ImageView pic31_iv, ImageView pic32_iv,
			ImageView pic33_iv) {

		// Each view gets its own params object because the margins differ; LinearLayout params
		// need a LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.setMargins(tenDp, 0, fiveDp, 0);
		pic31_iv.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				width, height);
		params1.setMargins(fiveDp, 0, fiveDp, 0);
		pic32_iv.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				width, height);
		params2.setMargins(fiveDp, 0, tenDp, 0);
		pic33_iv.setLayoutParams(params2);
	}

	private void initItemView(HomeViewHolder viewHolder, View convertView) {

		// The holder field onr_rl is used as declared and holds the one-picture container one_rl.
		viewHolder.onr_rl = (RelativeLayout) convertView.findViewById(R.id.one_rl);

		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);

		viewHolder.three_rl = (RelativeLayout) convertView.findViewById(R.id.three_rl);
		viewHolder.name3_tv = (TextView) convertView.findViewById(R.id.name3_tv);
		viewHolder.pic31_iv = (ImageView) convertView
				.findViewById(R.id.pic31_iv);
		viewHolder.pic32_iv = (ImageView) convertView
				.findViewById(R.id.pic32_iv);
		viewHolder.pic33_iv = (ImageView) convertView
				.findViewById(R.id.pic33_iv);

	}

}
