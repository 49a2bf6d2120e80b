/*
 * Binds Menu entries to list rows. Each row holds two alternative layouts, one for an unselected
 * item and one for the selected item, and the entry's isSelect flag picks which is shown. The
 * visible layout gets the entry's name and icon, and the hidden layout's icon is cleared. Row
 * views are cached in a MenuViewHolder kept in the view tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.viewholder.MenuViewHolder;

import java.util.List;

/**
 * 菜单适配器
 */

public class MenuAdapter extends BaseAdapter
{

    String TAG = "MenuAdapter";

    private LayoutInflater inflater;

    private List<Menu> mList;

    /**
     * Only the inflater is kept from the context; the ListView argument is not stored.
     */
    public MenuAdapter(Context mContext, List<Menu> mList, ListView listView)
    {

        this.inflater = LayoutInflater.from(mContext);


        this.mList = mList;

    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0)
    {

        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {

        MenuViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new MenuViewHolder();
            convertView = inflater.inflate(R.layout.menu_item, null);


            viewHolder.menu_item_rl = (LinearLayout) convertView.findViewById(R.id.menu_item_rl);
            viewHolder.menu_item2_rl = (RelativeLayout) convertView.findViewById(R.id.menu_item2_rl);

            // 没被选中
            viewHolder.content_tv = (TextView) convertView
                    .findViewById(R.id.content_tv);


            // 被选中
            viewHolder.content2_tv = (TextView) convertView
                    .findViewById(R.id.content2_tv);
            viewHolder.pic_iv = (ImageView) convertView
                    .findViewById(R.id.pic_iv);
            viewHolder.pic2_iv = (ImageView) convertView
                    .findViewById(R.id.pic2_iv);

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        String name = mList.get(position).getN_name();

        // setImageResource uses this value as a drawable resource id, so it must be a valid one.
        int icon = mList.get(position).getN_icon_index();

        // Clears icons left by a recycled row before either branch sets one.
        viewHolder.pic_iv.setImageDrawable(null);
        viewHolder.pic2_iv.setImageDrawable(null);


        // 被选中
        if (mList.get(position).isSelect())
        {
            // Selected rows show only the second layout; the first is GONE, so it takes no space.
            viewHolder.menu_item2_rl.setVisibility(View.VISIBLE);
            viewHolder.menu_item_rl.setVisibility(View.GONE);
            viewHolder.pic2_iv.setImageResource(icon);
            viewHolder.pic_iv.setImageDrawable(null);
            viewHolder.content2_tv.setText(name);
        } else
        {
            // Unselected rows show only the first layout, with the icon and name set on its own
            // views.
            viewHolder.menu_item2_rl.setVisibility(View.GONE);
            viewHolder.menu_item_rl.setVisibility(View.VISIBLE);
            viewHolder.pic_iv.setImageResource(icon);
            viewHolder.pic2_iv.setImageDrawable(null);
            viewHolder.content_tv.setText(name);
        }

        return convertView;
    }

}
