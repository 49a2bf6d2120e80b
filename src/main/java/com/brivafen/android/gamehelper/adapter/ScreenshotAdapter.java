/*
 * Lists Strategy entries as a title above a picture. The picture is loaded from the entry's pic1
 * URL through the shared BitmapUtils and config. Its box is sized from the first "img" item among
 * the entry's contents and scaled to the screen width minus 20dp, keeping that item's aspect
 * ratio. When no usable size is found, the image view wraps its content. Views are looked up on
 * every bind, with no holder.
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
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.util.DensityUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class ScreenshotAdapter extends BaseAdapter {
    String TAG = "ScreenshotAdapter";

    private List<Strategy> mList = null;
    private LayoutInflater inflater = null;
    private Context mContext = null;
    private ListView listView = null;
    /**
     * Top margin in pixels for the picture, taken from the 10dp dimension once in the constructor.
     */
    private int mTop = 0;

    protected BitmapUtils bitmapUtils;
    protected BitmapDisplayConfig bitmapDisplayConfig;

    public ScreenshotAdapter(Context context, List<Strategy> list, ListView listView, BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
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
            convertView = inflater.inflate(R.layout.screenshot_item, null);
        }
        TextView ss_title_tv = (TextView) convertView.findViewById(R.id.ss_title_tv);
        ImageView ss_iv = (ImageView) convertView.findViewById(R.id.ss_iv);

        Strategy strategy = mList.get(position);
        List<StrategyContent> sList = strategy.getStrategyContents();

        // size of the first image in the content decides the view size
        int width = 0;
        int height = 0;
        // Only the first content of type "img" counts. If none exists, or its width or height is
        // not positive, the sizes stay 0 and the wrap-content branch is used.
        for (int i = 0; i < sList.size(); i++) {
            StrategyContent sContent = sList.get(i);
            if ("img".equals(sContent.getType())) {
                width = sContent.getWidth();
                height = sContent.getHeight();
                Log.i(TAG, "width11111111111:" + width);
                Log.i(TAG, "height111111111111:" + height);
                break;
            }

        }

        LinearLayout.LayoutParams layoutParams = null;
        if (width > 0 && height > 0) {
            // Multiplying before dividing keeps precision, e.g. viewWidth 1040 and an 800x600
            // image give height 1040*600/800 = 780. Integer division truncates any fraction.
            int viewWidth = App.width - DensityUtil.dip2px(mContext, 20.0F);
            height = viewWidth * height / width;
            width = viewWidth;
            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        Log.i(TAG, "width:" + width);
        Log.i(TAG, "height:" + height);

        Log.i(TAG, "mList.get(position).getA_title():" + mList.get(position).getA_title());
        // Fresh layout params are built on every bind, so the margin has to be set each time as
        // well.
        layoutParams.setMargins(0, mTop, 0, 0);
        ss_iv.setLayoutParams(layoutParams);
        // The old bitmap is cleared and a placeholder background shown, so a recycled row does not
        // flash the previous picture before bitmapUtils finishes.
        ss_iv.setImageBitmap(null);
        ss_iv.setBackgroundResource(R.drawable.normal_pic);

        // The picture shown is pic1, while the box size comes from the first "img" content item.
        bitmapUtils.display(ss_iv, strategy.getPic1(), bitmapDisplayConfig);

        ss_title_tv.setText(mList.get(position).getA_title());

        return convertView;
    }
}
