/*
 * Binds a list of Gift entries to list rows. Each row shows an icon loaded by Universal Image
 * Loader, a name, HTML-formatted content and a status image. Rows are recycled through a
 * GiftViewHolder stored in the view tag, so every bind sets each field again. Only rows whose
 * status is neither 0 nor 2 get a clickable image; its OnGiftItem listener opens
 * GiftDetailActivity for that gift's id and asks for a result.
 */
package com.brivafen.android.gamehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.GiftDetailActivity;
import com.brivafen.android.gamehelper.entity.Gift;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.viewholder.GiftViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 礼包界面主界面适配器
 */

public class GiftAdapter extends BaseAdapter {

	String TAG = "GiftAdapter";

	private LayoutInflater inflater;

	private List<Gift> mList;

	private Context mContext;

	private ListView listView;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public GiftAdapter(Context mContext, List<Gift> mList, ListView listView) {

		this.listView = listView;
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);

		this.imageLoader = ImageLoader.getInstance();
		// One set of options is shared by every row: images are scaled to exactly fill the view, a
		// placeholder drawable shows while loading, results are cached in memory and on disc, and
		// the bitmap is drawn with rounded corners.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(R.drawable.down_icon).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0xFF424242, 15)).build();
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		GiftViewHolder viewHolder;
		// A new row inflates the layout and caches its child views in the holder; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.gift_item, null);
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GiftViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(mList.get(position).getIcon(),
				viewHolder.icon_iv, options);

		// Content is parsed as HTML, so tags in it render as styling rather than as text.
		Spanned s = Html.fromHtml(mList.get(position).getContent());

		viewHolder.name_tv.setText(mList.get(position).getName());
		viewHolder.content_tv.setText(s);

		int status = mList.get(position).getStatus();

		// Reset first because the row may be recycled from a clickable one; only the last branch
		// turns clicking back on.
		viewHolder.get_gift_iv.setClickable(false);

		// Status 0 and status 2 each get their own drawable and stay unclickable; any other value,
		// for example 1, shows the default image and opens the detail screen on tap.
		if (status == 0) {
			viewHolder.get_gift_iv
					.setBackgroundResource(R.drawable.get_gift_item_over);
		} else if (status == 2) {
			viewHolder.get_gift_iv
					.setBackgroundResource(R.drawable.get_gift_down_item);
		} else {
			viewHolder.get_gift_iv
					.setBackgroundResource(R.drawable.get_gift_item);
			viewHolder.get_gift_iv.setClickable(true);
			// Each bind creates a new listener for this position's Gift, replacing the one left by
			// a recycled row.
			viewHolder.get_gift_iv.setOnClickListener(new OnGiftItem(mList
					.get(position)));
		}
		return convertView;
	}

	private void initItemView(GiftViewHolder viewHolder, View convertView) {
		viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);

		viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		viewHolder.content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		viewHolder.get_gift_iv = (ImageView) convertView
				.findViewById(R.id.get_gift_iv);
	}

	class OnGiftItem implements View.OnClickListener {

		Gift gift;

		OnGiftItem(Gift gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(mContext, GiftDetailActivity.class);
			intent.putExtra("gift_id", gift.getId());
			// mContext must be an Activity for the cast, the result request and the transition.
			Activity act = (Activity) mContext;

			// Uses request code 0, so the result from the detail screen arrives in the activity's
			// onActivityResult under code 0.
			act.startActivityForResult(intent, 0);
			act.overridePendingTransition(R.anim.push_right_in, R.anim.none);

		}

	}

}
