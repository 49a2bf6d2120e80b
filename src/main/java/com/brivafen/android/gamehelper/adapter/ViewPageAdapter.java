/*
 * Pages through a list of picture items in a ViewPager, one zoomable PhotoView per page loaded
 * from the item's content URL. instantiateItem inflates a page and shows its spinner. It starts a
 * BitmapUtils load whose callback puts the bitmap in the view and hides that spinner, then adds
 * the page to the container. destroyItem removes the page again. Any tap on a picture closes the
 * hosting Activity with a fade, so the context passed in must be an Activity. A separate image
 * callback can also set a bitmap by finding a page through its URL-based tag.
 */
package com.brivafen.android.gamehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPageAdapter extends PagerAdapter implements View.OnClickListener {
    private String TAG = "PicPageAdapter";

    private Context context;
    private List<StrategyContent> picList;
    private LayoutInflater mInflater;
    private ViewPager viewPager;

    protected BitmapUtils bitmapUtils;
    protected BitmapDisplayConfig bitmapDisplayConfig;

    public ViewPageAdapter(Context con, List<StrategyContent> list, ViewPager vp, BitmapUtils bitmapUtils, BitmapDisplayConfig bitmapDisplayConfig) {
        context = con;
        picList = list;
        mInflater = LayoutInflater.from(context);
        viewPager = vp;
        this.bitmapUtils = bitmapUtils;
        this.bitmapDisplayConfig = bitmapDisplayConfig;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes the
        // addView done there.
        container.removeView((View) object);

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.pic_pager_item, null);
        PhotoView image_iv = (PhotoView) view.findViewById(R.id.image_iv);
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);

        // The spinner stays visible until a load completes; a failed load leaves it showing.
        loading.setVisibility(View.VISIBLE);

        // The tag is the content URL plus "photo_view"; imageCallback looks pages up by this exact
        // key inside the pager.
        image_iv.setTag(picList.get(position).getContent() + "photo_view");
        image_iv.setOnClickListener(this);
        // Once a picture shows, PhotoView takes the touches itself, so taps come as view taps.
        image_iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onClick(view);
            }
        });

        // Each page gets its own callback holding that page's spinner, so completion hides only
        // that one.
        bitmapUtils.display(image_iv, picList.get(position).getContent(), bitmapDisplayConfig, new CustomBitmapLoadCallBack(loading));

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {
        @Override
        public void imageLoaded(Bitmap mBitmap, String imageUrl) {
            Log.i(TAG, "ImageCallback:" + imageUrl);
            // Only a live bitmap is used, and only if the page with the matching tag is still
            // inside the pager.
            if (mBitmap != null && !mBitmap.isRecycled()) {

                ImageView iv = (ImageView) viewPager.findViewWithTag(imageUrl + "photo_view");
                Log.i(TAG, "imageView" + iv);
                if (iv != null) {
                    iv.setImageBitmap(mBitmap);
                }
            }
        }
    };

    @Override
    public void onClick(View arg0) {
        // The cast throws if the adapter was built with a context that is not an Activity.
        Activity con = (Activity) context;
        con.finish();
        // Called right after finish so the fade animations apply to this Activity closing.
        con.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Load callback that logs progress and, on success, sets the bitmap and hides the page's
     * spinner.
     */
    public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {
        private ProgressBar progressBar;

        public CustomBitmapLoadCallBack(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
            super.onLoading(container, uri, config, total, current);
            // Logs whole percent, e.g. 512 of 2048 bytes logs 25.
            Log.i(TAG, "onLoading..." + (int) (100 * current / total));
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            Log.i(TAG, "onLoadFailed");
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
            Log.i(TAG, "onLoadStarted");
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);

            // The bitmap is set again after the parent's handling, then the spinner is hidden; the
            // failure path never hides it.
            container.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
        }

    }
}
