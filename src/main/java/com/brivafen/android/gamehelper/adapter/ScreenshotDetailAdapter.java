/*
 * Lists the content items of one strategy, each as a single picture loaded from the item's content
 * URL through the shared BitmapUtils and config. Each picture's box is scaled to the screen width
 * minus 20dp, keeping the item's own width-to-height ratio. The box falls back to wrap content
 * when either size is not positive.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.DensityUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class ScreenshotDetailAdapter extends BaseAdapter {
    String TAG = "ScreenshotDetailAdapter";

    private List<StrategyContent> mList = null;
    private LayoutInflater inflater = null;
    private Context mContext = null;
    private ListView listView = null;
    /**
     * Top margin in pixels above each picture, read once from the 10dp dimension.
     */
    private int mTop = 0;

    protected BitmapUtils bitmapUtils;
    protected BitmapDisplayConfig bitmapDisplayConfig;

    public ScreenshotDetailAdapter(Context context, List<StrategyContent> list, ListView listView, BitmapUtils bitmapUtils,
            BitmapDisplayConfig bitmapDisplayConfig) {
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.mList = list;
        mContext = context;

        mTop = (int) mContext.getResources().getDimension(R.dimen.dimen_10dp);
        this.bitmapUtils = bitmapUtils;
        this.bitmapDisplayConfig = bitmapDisplayConfig;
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screenshot_detail_item, null);
        }

        StrategyContent strategyContent = mList.get(position);

        ImageView ss_iv = (ImageView) convertView.findViewById(R.id.ss_iv);

        // Sizes come from the item itself; a zero or negative value on either side selects the
        // wrap-content params.
        int width = strategyContent.getWidth();
        int height = strategyContent.getHeight();

        LinearLayout.LayoutParams layoutParams = null;
        if (width > 0 && height > 0) {
            int viewWidth = App.width - DensityUtil.dip2px(mContext, 20.0F);
            // e.g. viewWidth 1040 and a 520x400 item give height 1040*400/520 = 800. The product
            // is formed before dividing, and the result truncates.
            height = viewWidth * height / width;
            width = viewWidth;
            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.setMargins(0, mTop, 0, 0);
        ss_iv.setLayoutParams(layoutParams);
        // Clearing the bitmap and showing the placeholder keeps a recycled row from showing the
        // last item's picture while the new one loads.
        ss_iv.setImageBitmap(null);
        ss_iv.setBackgroundResource(R.drawable.normal_pic);

        // Here getContent is used as the image URL that bitmapUtils loads into the view.
        bitmapUtils.display(ss_iv, strategyContent.getContent(), bitmapDisplayConfig);

        return convertView;
    }
}
