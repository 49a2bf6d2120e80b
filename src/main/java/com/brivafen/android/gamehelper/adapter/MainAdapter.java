/*
 * Lays out First entries two per list row, each cell showing a thumbnail and a title loaded
 * through the caller's BitmapUtils. A tap on a thumbnail stores the entry's title in App.title and
 * then acts on the entry's type string. It starts StrategyActivity, VideoActivity or GiftActivity,
 * or, for "nav", passes the entry's menu to the MainFragment.OnChangeFragment callback instead of
 * starting anything. Rows are not cached in holders, so each bind looks up its child views again.
 */
package com.brivafen.android.gamehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.GiftActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.entity.First;
import com.brivafen.android.gamehelper.fragment.MainFragment;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

/**
 * 主专题主界面适配器
 */

public class MainAdapter extends BaseAdapter
{

    String TAG = "MainAdapter";

    private LayoutInflater inflater;

    private List<First> mList;

    private Context mContext;

    private ListView listView;

    protected BitmapUtils bitmapUtils;

    protected BitmapDisplayConfig bitmapDisplayConfig;

    private MainFragment.OnChangeFragment onChangeFragment;

    public MainAdapter(Context mContext, List<First> mList, ListView listView,
                       BitmapUtils bitmapUtils,
                       BitmapDisplayConfig bitmapDisplayConfig,
                       MainFragment.OnChangeFragment onChangeFragment)
    {
        this.inflater = LayoutInflater.from(mContext);

        this.listView = listView;
        this.mList = mList;
        this.mContext = mContext;
        this.bitmapUtils = bitmapUtils;
        this.bitmapDisplayConfig = bitmapDisplayConfig;
        this.onChangeFragment = onChangeFragment;

    }

    // 每行显示两项
    @Override
    public int getCount()
    {

        // Rounds up so an odd count still gets a last row: 5 entries give (5 + 1) / 2 = 3 rows, 4
        // give 2, and 0 give 0.
        return (mList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int arg0)
    {

        // Returns the row index rather than a First, since one row covers two entries.
        return arg0;
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.main_item, null);
        }

        // Row 2 covers entries 4 and 5; with 5 entries, index 5 is out of range and the right cell
        // is hidden.
        int first = position * 2;
        int second = position * 2 + 1;
        LinearLayout main_ll1 = (LinearLayout) convertView
                .findViewById(R.id.main_ll1);
        LinearLayout main_ll2 = (LinearLayout) convertView
                .findViewById(R.id.main_ll2);

        ImageView main_pic_iv1 = (ImageView) convertView
                .findViewById(R.id.main_pic_iv1);
        ImageView main_pic_iv2 = (ImageView) convertView
                .findViewById(R.id.main_pic_iv2);
        TextView main_tv1 = (TextView) convertView.findViewById(R.id.main_tv1);
        TextView main_tv2 = (TextView) convertView.findViewById(R.id.main_tv2);

        // Each cell is filled only when its index exists in the list.
        if (first < mList.size())
        {
            bitmapUtils.display(main_pic_iv1, mList.get(first).getThumbnail(),
                    bitmapDisplayConfig);
            main_tv1.setText(mList.get(first).getTitle());
            main_ll1.setVisibility(View.VISIBLE);
            // Each bind sets a new listener, replacing any left by a recycled row.
            main_pic_iv1.setOnClickListener(new PicOnclic(mList.get(first)));
            main_pic_iv2.setClickable(true);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the cell's space, so a lone last entry stays in the
            // left half.
            main_ll1.setVisibility(View.INVISIBLE);
            main_pic_iv2.setClickable(false);
        }

        if (second < mList.size())
        {
            bitmapUtils.display(main_pic_iv2, mList.get(second).getThumbnail(),
                    bitmapDisplayConfig);
            main_tv2.setText(mList.get(second).getTitle());
            main_ll2.setVisibility(View.VISIBLE);
            main_pic_iv2.setOnClickListener(new PicOnclic(mList.get(second)));
            main_pic_iv2.setClickable(true);

        }
        else
        {
            main_ll2.setVisibility(View.INVISIBLE);
            main_pic_iv2.setClickable(false);
        }

        return convertView;
    }

    // 图片点击事件
    class PicOnclic implements View.OnClickListener
    {
        /**
         * May be null; onClick then does nothing.
         */
        First first = null;

        PicOnclic(First first)
        {
            this.first = first;
        }

        @Override
        public void onClick(View v)
        {

            if (first == null)
                return;

            String type = first.getType();
            if (type == null)
                return;

            Intent intent = null;
            // Set before any branch so the next screen can read it, for example GiftSearchDialog's
            // title bar; it is also set for unknown types that start nothing.
            App.title = first.getTitle();
            // A null type has already returned above, so only the known strings reach these
            // comparisons.
            if ("article".equals(type))
            {
                intent = new Intent();
                intent.setClass(mContext, StrategyActivity.class);
                intent.putExtra("article_id", first.getArticle_id());

            }
            else if ("video".equals(type))
            {
                intent = new Intent();
                intent.setClass(mContext, VideoActivity.class);
                intent.putExtra("video_id", first.getVideo_id());

            }
            else if ("gift".equals(type))
            {
                intent = new Intent();
                intent.setClass(mContext, GiftActivity.class);
                intent.putExtra("video_id", first.getVideo_id());

            }

            else if ("nav".equals(type))
            {

                // With no callback, "nav" falls through with a null intent and the click is
                // ignored.
                if (onChangeFragment != null)
                {

                    // Returns here because this navigation swaps fragments and does not use an
                    // Intent.
                    onChangeFragment.change(first.getMenu());
                    return;
                }

            }

            // 未知类型没有可跳转的界面
            if (intent == null)
                return;

            // Started without a request code; mContext must be an Activity for the transition cast
            // below.
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(
                    R.anim.push_right_in, R.anim.none);

        }
    }

}
