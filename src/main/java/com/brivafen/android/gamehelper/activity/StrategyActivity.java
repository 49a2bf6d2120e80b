/*
 * Shows one strategy article as a vertical stack of text and image views inside ed_ll. onCreate
 * picks the source from the intent: a_id with at_id fetches a strategy list and keeps the entry
 * whose a_id matches, article_id fetches one article, and otherwise the contents already stored in
 * App.strategyContents are shown at once. Network replies arrive in mHandler, which fills scs and
 * the title, builds views with addView and applies the user's text-size preference. Every
 * resizable TextView is kept in textViews with its size in sp as an Integer tag. initTextSize and
 * the popup opened from the top-right button both read and change those tags.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.utils.PopupWindowUtil;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.DensityUtil;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class StrategyActivity extends BaseActivity implements View.OnClickListener {
	String TAG = "StrategyActivity";
	private LinearLayout ed_ll;
	private ImageView top_right_iv;
	private ImageView top_left_iv;
	private TextView title_tv;
	private TextView top_center_tv;
	private LayoutInflater inflater;
	/**
	 * Every TextView whose size can be changed; each must carry an Integer tag with its current
	 * size in sp, or initTextSize fails on the cast.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	private String title;
	private List<Strategy> strategies = new ArrayList<Strategy>();
	/**
	 * Content blocks being shown; after a network load it is also published back to
	 * App.strategyContents.
	 */
	private List<StrategyContent> scs = new ArrayList<StrategyContent>();
	private Home home;
	private ScrollView ed_sv;
	private ProgressBar stra_pb;
	/**
	 * The 10dp dimension in pixels, used as the top margin of each content view.
	 */
	private int mTop;
	private int a_id = -1;
	private int at_id = -1;
	private int article_id = -1;
	private int textSizeNor;
	private int textSizeBig;
	/**
	 * Set after the first onResume so the size preference is not applied a second time on later
	 * resumes.
	 */
	private boolean textSized;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy);
		inflater = LayoutInflater.from(this);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		String topUrl = intent.getStringExtra("topUrl");
		a_id = intent.getIntExtra("a_id", -1);
		at_id = intent.getIntExtra("at_id", -1);
		article_id = intent.getIntExtra("article_id", -1);
		stra_pb = (ProgressBar) this.findViewById(R.id.stra_pb);
		stra_pb.setVisibility(View.VISIBLE);
		ed_ll = (LinearLayout) this.findViewById(R.id.ed_ll);
		ed_sv = (ScrollView) this.findViewById(R.id.ed_sv);
		top_right_iv = (ImageView) this.findViewById(R.id.top_right_iv);
		top_left_iv = (ImageView) this.findViewById(R.id.top_left_iv);
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		top_center_tv = (TextView) this.findViewById(R.id.top_center_tv);
		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		mTop = (int) getResources().getDimension(R.dimen.dimen_10dp);
		top_center_tv.setText(App.title);
		// Both ids must be present to load through the strategy list; a lone article_id takes the
		// single-article request instead.
		if ((a_id != -1) && (at_id != -1)) {
			top_center_tv.setText("最新推荐");
			excThread(1, at_id);
		}else if(article_id!=-1){
			top_center_tv.setText(App.title);
			excThreadArticle();
		} else {
			top_center_tv.setText(App.title);
			scs.clear();
			// This path depends on the caller having filled App.strategyContents before starting
			// the activity.
			scs.addAll(App.strategyContents);
			// A non-empty topUrl replaces everything in ed_ll with a 170dp-tall banner image in
			// place of the title text, so the title is not added to textViews here.
			if((topUrl!=null)&&(!"".equals(topUrl))){
				ed_ll.removeAllViews();
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 170));
				imageView.setLayoutParams(params);
				imageView.setBackgroundResource(R.drawable.normal_pic);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ed_ll.addView(imageView);
				imageView.setTag(topUrl+"ed_ll");
				bitmapUtils.display(imageView, topUrl,
						bitmapDisplayConfig);
			}else{
				Log.i(TAG, "textSizeNor:"+textSizeNor);
				Log.i(TAG, "textSizeBig:"+textSizeBig);
				title_tv.setTextSize(18);
				title_tv.setTag(18);
				title_tv.setText(title);
				textViews.add(title_tv);
			}
			// Views are built here, synchronously, so the progress bar can be hidden at once.
			addView();
			stra_pb.setVisibility(View.GONE);
		}
		Log.i(TAG, "App.title:" + App.title);
	}

	public void excThreadArticle() {
		TARequestParams taRequestParams = new TARequestParams();
		RequestParams params = new RequestParams();
		// The id is only sent when positive; otherwise the request goes out with no id.
		if (article_id > 0) {
			params.put("id", String.valueOf(article_id));
		}
		taRequestParams.setPostOrGet("post");
		taRequestParams.setWhat(ConstantUtil.ARTICLE);
		taRequestParams.setParams(params);
		// Page 0 is passed because a single article is not paged.
		TANetUtil.getInstance().getData(this, mHandler, 0, taRequestParams);
	}

	/**
	 * 下载攻略数据
	 * 
	 * @param page
	 *            页码
	 * @param at_id
	 *            攻略上的at_id
	 */
	public void excThread(int page, int at_id) {
		Log.i(TAG, "at_id:" + at_id);
		String t_ids = null;
		// Looks up the menu entry with this at_id to get its t_ids; if several match, the last one
		// wins.
		for (int i = 0; i < App.menus.size(); i++) {
			if (App.menus.get(i).getAt_id() == at_id) {
				t_ids = App.menus.get(i).getT_ids();
				Log.i(TAG, "t_ids:" + t_ids);
			}
		}
		TARequestParams taRequestParams = new TARequestParams();
		RequestParams params = new RequestParams();
		params.put("g_id", ConstantUtil.GAME_ID);
		// at_id and t_ids are only added when they are present (positive, or non-null and
		// non-empty).
		if (at_id > 0) {
			params.put("at_id", String.valueOf(at_id));
		}
		if ((t_ids != null) && (!"".equals(t_ids))) {
			params.put("t_ids", t_ids);
		}
		taRequestParams.setPostOrGet("post");
		taRequestParams.setWhat(ConstantUtil.HOME);
		taRequestParams.setParams(params);
		TANetUtil.getInstance().getData(this, mHandler, page, taRequestParams);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stra_pb.setVisibility(View.GONE);
			Object obj = msg.obj;
			// A reply with no object shows a connection-error dialog, unless the activity is
			// finishing.
			if (obj == null) {
				if (!isFinishing()) {
					new MyDialog(StrategyActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {
				switch (msg.what) {
				case ConstantUtil.HOME:
					home = (Home) msg.obj;
					strategies.clear();
					strategies.addAll(home.getList());
					Log.i(TAG, "strategies.size():" + strategies.size());
					// Only the entry whose a_id matches the intent extra supplies the content and
					// title; if none matches, scs keeps its previous contents and the title stays
					// the intent's value.
					for (int i = 0; i < strategies.size(); i++) {
						if (strategies.get(i).getA_id() == a_id) {
							List<StrategyContent> list = strategies.get(i)
									.getStrategyContents();
							scs.clear();
							scs.addAll(list);
							StrategyActivity.this.title = strategies.get(i)
									.getA_title();
						}
					}
					Log.i(TAG, "textSizeNor:"+textSizeNor);
					Log.i(TAG, "textSizeBig:"+textSizeBig);
					title_tv.setTextSize(18);
					title_tv.setTag(18);
					title_tv.setText(title);
					textViews.add(title_tv);
					addView();
					// The handler applies the size preference itself because the views are created
					// after onResume has already run.
					for (int i = 0; i < textViews.size(); i++) {
						initTextSize(textViews.get(i));
					}
					App.strategyContents = scs;
					break;
				case ConstantUtil.ARTICLE:
					Strategy strategy = (Strategy) msg.obj;
					scs.clear();
					scs.addAll(strategy.getStrategyContents());
					StrategyActivity.this.title = strategy.getA_title();
					title_tv.setTextSize(18);
					title_tv.setTag(18);
					title_tv.setText(title);
					textViews.add(title_tv);
					addView();
					for (int i = 0; i < textViews.size(); i++) {
						initTextSize(textViews.get(i));
					}
					App.strategyContents = scs;
					break;
				}
			}
		};
	};
	
	/**
	 * Adds a view for each content block in order: "text" blocks become TextViews that are also
	 * tracked in textViews, and "img" blocks become ImageViews loaded from the block's content
	 * URL. Blocks of any other type are skipped.
	 */
	void addView() {
		ImageView imageView;
		StrategyContent strategyContent;
		TextView textView;
		int j = 0;
		Log.i("TAG", "scs.size():" + scs.size());
		for (int i = 0; i < scs.size(); i++) {
			strategyContent = scs.get(i);
			Log.i("TAG", "strategyContent.getType():"
					+ strategyContent.getType());
			if ("text".equals(strategyContent.getType())) {
				textView = makeText(strategyContent);
				textViews.add(textView);
				ed_ll.addView(textView);
			} else if ("img".equals(strategyContent.getType())) {
				imageView = makeImage(strategyContent);
				ed_ll.addView(imageView);
				imageView.setTag(strategyContent.getContent()+"ed_ll");
				bitmapUtils.display(imageView, strategyContent.getContent(),
						bitmapDisplayConfig);
				Log.i(TAG, "url:"+strategyContent.getContent());
				// j counts images only, so the index passed on is the image's place among the
				// images, not among all blocks; for example text, img, text, img gives indexes 0
				// and 1.
				imageView.setOnClickListener(new PicOnclic(j));
				j++;
				Log.i("TAG", "j:" + j);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			exitActivity();
			break;
		case R.id.top_right_iv:
			// The popup gets the same textViews list, so any size change it makes reaches every
			// tracked view.
			new PopupWindowUtil<TextView>(textViews)
					.showActionWindow(v, this, inflater);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}

	ImageView makeImage(StrategyContent strategyContent) {
		ImageView imageView = new ImageView(this);
		int width = strategyContent.getWidth();
		int height = strategyContent.getHeight();
		LinearLayout.LayoutParams params;
		if ((width > 0) && (height > 0)) {
			// The image fills the screen width less 20dp and keeps its aspect ratio; for example
			// App.width 1080 with 20dp = 60px gives mw 1020, and a 600x400 image becomes 1020 by
			// 1020*400/600 = 680. Multiplying before dividing keeps integer precision.
			int mw = App.width - DensityUtil.dip2px(this, 20);
			height = mw * height / width;
			width = mw;
			params = new LinearLayout.LayoutParams(width, height);
		} else {
			// Without positive dimensions from the server, the view wraps its content.
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		params.setMargins(0, mTop, 0, 0);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.normal_pic);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	TextView makeText(StrategyContent strategyContent) {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, mTop, 0, 0);
		textView.setLayoutParams(params);
		textView.setTextColor(getResources().getColor(R.color.grey));
		textView.setTextSize(14);
		// The tag mirrors the size so initTextSize and the popup can adjust it later.
		textView.setTag(14);
		textView.setLineSpacing(3.4f, 1.5f);
		textView.setSelected(true);
		if ("strong".equals(strategyContent.getStyle())) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else if ("hstrong".equals(strategyContent.getStyle())) {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textView.setTextSize(16);
			textView.setTag(16);
		}

		// Content is parsed as HTML, so inline markup from the server is rendered.
		textView.setText(Html.fromHtml(strategyContent.getContent()));
		textView.setBackgroundColor(getResources().getColor(R.color.color_none));
		return textView;
	}

	class PicOnclic implements View.OnClickListener {
		/**
		 * The block's place among the images only, as counted in addView.
		 */
		int index;

		PicOnclic(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(StrategyActivity.this, ViewPagerActivity.class);
			i.putExtra("index", index);
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Shifts a view's tagged size by the stored preference: "big" adds 2 and "small" subtracts 2,
	 * so a 14sp body becomes 16 or 12; any other value leaves it unchanged. The tag is rewritten,
	 * so each call works from the size left by the previous one.
	 */
	void initTextSize(TextView textView) {
		int size = (Integer)textView.getTag();
		String textsize = PreferencesUtils.getPreferences(this,
				"textsize");
		if (textsize.equals("big")) {
			textView.setTextSize(size + 2);
			textView.setTag(size + 2);
		} else if (textsize.equals("small")) {
			textView.setTextSize(size - 2);
			textView.setTag(size - 2);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Applies the preference once: the tags then carry it, and the popup keeps them current.
		if (!textSized) {
			for (int i = 0; i < textViews.size(); i++) {
				initTextSize(textViews.get(i));
			}
			textSized = true;
		}
	}
}
