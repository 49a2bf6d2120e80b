/*
 * Binds Video records to list rows showing a thumbnail, title, description and length. Rows use a
 * VideoViewHolder: initItemView finds the child views once per inflated row and stores them in the
 * holder. The holder is kept as the view's tag, and later binds only refill text and start a
 * thumbnail load through the shared BitmapUtils and config.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.viewholder.VideoViewHolder;
import com.brivafen.android.libs.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    String TAG = "VideoAdapter";

    private List<Video> mList = null;
    private LayoutInflater inflater = null;
    private Context mContext = null;
    private ListView listView = null;
    /**
     * Computed once in the constructor from screen width and dimensions.
     */
    private int width, height;

    protected BitmapUtils bitmapUtils;
    protected BitmapDisplayConfig bitmapDisplayConfig;

    public VideoAdapter(Context context, List<Video> list, ListView listView, BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.mList = list;
        mContext = context;
        this.bitmapUtils = bitmapUtils;
        this.bitmapDisplayConfig = bitmapDisplayConfig;

        int offest = (int) mContext.getResources().getDimension(R.dimen.dimen_10dp);
        // Screen width minus four 10dp gaps, split three ways, e.g. (1080 - 4*20) / 3 = 333 pixels
        // when 10dp is 20 pixels.
        width = (App.width - offest * 4) / 3;
        height = (int) mContext.getResources().getDimension(R.dimen.dimen_70dp);

        Log.i(TAG, "width:" + width);
        Log.i(TAG, "height:" + height);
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

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        VideoViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new VideoViewHolder();
            convertView = inflater.inflate(R.layout.video_item, null);

            initItemView(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }

        Video video = mList.get(position);

        // Made visible on every bind, so a recycled row always shows its container whatever was
        // set before.
        viewHolder.onr_rl.setVisibility(View.VISIBLE);

        // The old thumbnail is cleared so a reused row does not show another video's picture while
        // loading.
        viewHolder.pic_iv.setImageBitmap(null);
        bitmapUtils.display(viewHolder.pic_iv, video.getThumbnail(), bitmapDisplayConfig);

        viewHolder.name_tv.setText(video.getTitle());
        viewHolder.content_tv.setText(video.getDescription());
        viewHolder.time_tv.setText(video.getLength());



        return convertView;
    }

    /**
     * Fills the holder from a freshly inflated row; it must run before the holder is stored as the
     * view's tag.
     */
    private void initItemView(VideoViewHolder viewHolder, View convertView) {
        viewHolder.onr_rl = (RelativeLayout) convertView.findViewById(R.id.one_rl);

        viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
        viewHolder.time_tv = (TextView) convertView.findViewById(R.id.video_time_tv);
    }
}
