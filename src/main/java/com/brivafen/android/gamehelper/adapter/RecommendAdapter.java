/*
 * Binds a list of Game records to download rows, each showing name, type, size, a rounded icon,
 * download progress and a download button. getView fills a reused row through a GameViewHolder and
 * gives the row's button a fresh Down listener holding that row's position and holder. A click
 * flips the Game between downloading and paused. It writes the new state into the shared list,
 * starts or pauses the transfer, and swaps the row's visible panel and button image. The next
 * getView reads that stored state again, so rows stay consistent after scrolling. One click
 * timestamp is shared by all rows, so the 500 ms guard applies across the whole list.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.viewholder.GameViewHolder;
import com.brivafen.android.libs.download.DownloadMothed;
import com.brivafen.android.libs.download.DownloadUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    String TAG = "RecommendAdapter";

    private List<Game> list = null;
    private LayoutInflater inflater = null;
    /**
     * Icon display settings built once in the constructor and reused for every row.
     */
    private DisplayImageOptions options = null;
    private Context mContext = null;
    /**
     * Shared ImageLoader singleton; each getView hands it the icon URL and the target view.
     */
    private ImageLoader imageLoader = null;
    private ListView listView = null;

    protected BitmapUtils bitmapUtils;
    protected BitmapDisplayConfig bitmapDisplayConfig;

    /**
     * Time of the last accepted click on any row. It starts at 0, so the first click always passes
     * the 500 ms check.
     */
    private long time = 0;

    public RecommendAdapter(Context context, List<Game> list, ListView listView, BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.list = list;
        mContext = context;
        // Rows are drawn scaled exactly, with a stub drawable while loading, cached in memory and
        // on disc, and with rounded corners.
        this.imageLoader = ImageLoader.getInstance();
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)// 缩放
                .showStubImage(R.drawable.down_icon)// 设置图片在下载期间显示的图片
                .cacheInMemory()// 设置下载的图片是否缓存在内存中
                .cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0xff424242, 15))
                .build();// 构建完成

        this.bitmapUtils = bitmapUtils;
        this.bitmapDisplayConfig = bitmapDisplayConfig;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are only stable while the list order does not
        // change.
        return arg0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Logged at error level so every refresh shows up in the log regardless of filter level.
        Log.e(TAG, "notifyDataSetChanged");
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        Log.e(TAG, "notifyDataSetInvalidated");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GameViewHolder viewHolder = null;

        ImageView icon_iv;
        // Views are looked up once per inflated row and kept in the holder set as the view's tag;
        // recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new GameViewHolder();
            convertView = inflater.inflate(R.layout.down_item, null);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            viewHolder.capacity_tv = (TextView) convertView.findViewById(R.id.capacity_tv);
            viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            viewHolder.down_btn = (ImageButton) convertView.findViewById(R.id.down_ib);

            viewHolder.detail_ll = (LinearLayout) convertView.findViewById(R.id.detail_ll);
            viewHolder.progress_ll = (LinearLayout) convertView.findViewById(R.id.progress_ll);
            viewHolder.def_pb = (ProgressBar) convertView.findViewById(R.id.def_pb);
            viewHolder.progress_tv = (TextView) convertView.findViewById(R.id.progress_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameViewHolder) convertView.getTag();
        }


        viewHolder.name_tv.setText(list.get(position).getName());
        viewHolder.type_tv.setText(list.get(position).getType());
        viewHolder.capacity_tv.setText(list.get(position).getCapacity());

        icon_iv = viewHolder.icon_iv;

        // The icon URL is stored as the view's tag, and the old bitmap is cleared so a recycled
        // row does not show the previous game's icon while the new one loads.
        icon_iv.setTag(list.get(position).getIcon());
        icon_iv.setImageBitmap(null);
        imageLoader.displayImage(list.get(position).getIcon(), icon_iv, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
            }
        });

        // The same Game progress value drives the bar and the label, e.g. 42 becomes a bar at 42
        // and the text "42%".
        viewHolder.def_pb.setProgress(list.get(position).getProgress());
        viewHolder.progress_tv.setText(list.get(position).getProgress() + "%");

        // A new listener is set on every bind because the view may now show a different position;
        // it captures this position and this holder.
        viewHolder.down_btn.setOnClickListener(new Down(position, viewHolder));

        // setupState 0 and 2, the ones a click toggles, set the visibilities and button image here.
        // For any other value, the row keeps whatever the last bind of this view set.
        switch (list.get(position).getSetupState()) {
            case 0:
            case 2:
                if (list.get(position).getState() == DownloadUtil.downloading) {
                    viewHolder.detail_ll.setVisibility(View.GONE);
                    viewHolder.progress_ll.setVisibility(View.VISIBLE);
                    viewHolder.down_btn.setBackgroundResource(R.drawable.pause);

                } else {
                    viewHolder.detail_ll.setVisibility(View.VISIBLE);
                    viewHolder.progress_ll.setVisibility(View.GONE);
                    viewHolder.down_btn.setBackgroundResource(R.drawable.download);
                }
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Click handler for one row's download button, acting on list entry index and updating the
     * views in its holder.
     */
    public class Down implements View.OnClickListener {

        /**
         * Position in the list; -1 only until the constructor assigns it.
         */
        int index = -1;

        GameViewHolder viewHolder;

        Down(int ind, GameViewHolder viewHolder) {
            index = ind;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View arg0) {

            // ignore clicks less than 500 ms after the last accepted one
            if (System.currentTimeMillis() - time >= 500) {
                String url = list.get(index).getDownUrl();

                // A URL not ending in ".apk" shows an error dialog and returns before time is
                // updated, so such clicks are never throttled.
                if (!url.endsWith(".apk")) {
                    new MyDialog(mContext, "wrong", "下载地址获取失败", "请稍后再试或反馈意见").createDialog();
                    return;
                }

                // Time is recorded only for clicks that reach the state logic, whatever setupState
                // turns out to be.
                time = System.currentTimeMillis();
                int state = list.get(index).getState();
                Log.i(TAG, "点击状态：" + state);
                Log.i(TAG, "点击game：" + list.get(index));
                Log.i(TAG, "url:" + url);
                int setupState = list.get(index).getSetupState();
                // For any setupState other than 0 or 2 the click changes nothing beyond the
                // timestamp and logs.
                switch (setupState) {
                    case 0:
                    case 2:
                        // Downloading goes to paused; any other state, including paused, starts a
                        // download.
                        if (state == DownloadUtil.downloading) {
                            viewHolder.down_btn.setBackgroundResource(R.drawable.download);
                            // The state is stored in the Game itself so the next getView of this
                            // position draws the paused look.
                            list.get(index).setState(DownloadUtil.downloadpause);
                            DownloadMothed.getDowloadMothed(mContext).pauseDownload(url);

                            viewHolder.detail_ll.setVisibility(View.VISIBLE);
                            viewHolder.progress_ll.setVisibility(View.GONE);

                        } else {
                            viewHolder.detail_ll.setVisibility(View.GONE);
                            viewHolder.progress_ll.setVisibility(View.VISIBLE);
                            // State is set before the download call, so the Game passed to
                            // DownloadUtil.download already reads as downloading.
                            list.get(index).setState(DownloadUtil.downloading);
                            DownloadUtil.download(mContext, list.get(index));
                            Log.i(TAG, "url:" + url);
                            viewHolder.down_btn.setBackgroundResource(R.drawable.pause);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    }
}
