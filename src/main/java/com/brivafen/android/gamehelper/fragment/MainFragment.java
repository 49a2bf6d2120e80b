/*
 * Shows a game's home page: a header image that opens the game description, above a list of First
 * entries loaded once when the view is built. The constructor stores its values in fields and in
 * the arguments Bundle, and onCreate restores them from the Bundle. onCreateView sets up the
 * header and the adapter, then calls excThread, which posts the request through TANetUtil to
 * mHandler. On success mHandler replaces the list through updataListView. Pulling stays disabled,
 * so a new load happens only when the view is created again.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.adapter.MainAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.entity.First;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.reolve.ReolveStrategyContent;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener{

	String TAG = "MainFragment";
	int type;
	private ProgressBar list_pb;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView;

	private Context mContext;
	private MainAdapter mAdapter;

	// 第一行大图
	private ImageView main_top_iv;
	private String topUrl;
	private View topImageView;
	/**
	 * Handed to MainAdapter. It is not stored in the Bundle, so it is null after re-creation or
	 * when the no-argument constructor is used.
	 */
	private OnChangeFragment onChangeFragment;

	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	public MainFragment() {
	}

	/**
	 * t_ids is an int here, while HomeFragment takes it as a String.
	 */
	public MainFragment(String topUrl,
			int at_id, int g_id, int t_ids,
			String g_description_format,
			OnChangeFragment onChangeFragment) {
		this.topUrl = topUrl;
		this.at_id = at_id;
		this.g_id = g_id;
		this.t_ids = t_ids;
		this.g_description_format = g_description_format;
		this.onChangeFragment = onChangeFragment;
		// Kept as arguments too, so a fragment re-created by the system gets them back; the
		// callback cannot be, and a re-created home has none.
		Bundle args = new Bundle();
		args.putString("topUrl", topUrl);
		args.putInt("at_id", at_id);
		args.putInt("g_id", g_id);
		args.putInt("t_ids", t_ids);
		args.putString("g_description_format", g_description_format);
		setArguments(args);
	}

	private int at_id;// 文章分类，栏目ID
	private int g_id;// 显示游戏的相关，游戏的ID
	private int t_ids;
	private String g_description_format;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle args = getArguments();
		if (args != null) {
			topUrl = args.getString("topUrl");
			at_id = args.getInt("at_id");
			g_id = args.getInt("g_id");
			t_ids = args.getInt("t_ids");
			g_description_format = args.getString("g_description_format");
		}
		Log.i(TAG, "g_description_format" + g_description_format);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pull_list, container, false);
		list_pb = (ProgressBar) v.findViewById(R.id.list_pb);
		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.def_pull_lv);
	
		// No refresh listener is set and the mode is never changed, so the onRefreshComplete call
		// in mHandler has no visible effect here.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();// 获得ListView视图对象
		// List rows get no item-click listener; the header image handles its own click through
		// onTopClic.
		mListView.setOnItemClickListener(null);
		mListView.setSelector(R.color.color_none);

		topImageView = inflater.inflate(R.layout.main_fragment_top, null);
		main_top_iv = (ImageView) topImageView.findViewById(R.id.main_top_iv);
		main_top_iv.setTag("" + topUrl+"topImageView");
		main_top_iv.setOnClickListener(new onTopClic());
		mListView.addHeaderView(topImageView);
		bitmapUtils.display(main_top_iv, topUrl, bitmapDisplayConfig);

		mAdapter = new MainAdapter(mContext, firsts, mListView, bitmapUtils,
				bitmapDisplayConfig,onChangeFragment);
		mListView.setAdapter(mAdapter);
		swingBottomInAnimationAdapter=new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		// This replaces the adapter set just above with the animation wrapper around the same
		// mAdapter, so the list shows the wrapper.
		mListView.setAdapter(swingBottomInAnimationAdapter);
		// 滑动监听，如果不进行滑动开启本地的图片加载
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setDivider(null);
		// The only load request; page 1 is passed through to TANetUtil.
		excThread(1);
		return v;
	}

	// 为PullToRefreshListView添加更新时间
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private List<First> firsts = new ArrayList<First>();

	/**
	 * Each response replaces the whole list, because there is no paging here. firsts is the list
	 * MainAdapter was given.
	 */
	private void updataListView(Message msg) {
		firsts.clear();
		Main main = (Main) msg.obj;
		firsts.addAll(main.getFirsts());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		String textsize = PreferencesUtils.getPreferences(
				getActivity(), "textsize");
		Log.i(TAG, "textsize" + textsize);
	}

	public void excThread(int page ) {
		Log.i(TAG, "g_id:" + g_id);
		Log.i(TAG, "at_id:" + at_id);
		Log.i(TAG, "t_ids:" + t_ids);
		TARequestParams params = new TARequestParams();
		// 进行网络访问的参数
		RequestParams taparams = new RequestParams();
		// Only game_id and a fixed power_id are sent; at_id and t_ids are only logged.
		taparams.put("game_id", String.valueOf(g_id));
		taparams.put("power_id", "4");
		params.setPostOrGet("post");
		// what==3003 handler使用，识别网络请求的类型
		params.setWhat(ConstantUtil.MAIN);
		params.setParams(taparams);
		TANetUtil.getInstance().getData(mContext, mHandler,
				page,params);
	}

	/**
	 * 下载相关问题后的handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			Log.i(TAG, "msg.obj:" + msg.obj);
			// On failure the mode stays DISABLED, unlike in HomeFragment, so no pull gesture
			// becomes available.
			if (object == null) {
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {

				switch (msg.what) {
				case ConstantUtil.MAIN:
					updataListView(msg);
					break;
				}
			}

		};
	};

	// 点击顶部大图进入游戏简介
	class onTopClic implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Parses g_description_format into StrategyContent items and passes them through
			// App.strategyContents, as the header branch of HomeFragment.onItemClick does.
			Intent intent=new Intent();
			intent.setClass(mContext, StrategyActivity.class);
			ReolveStrategyContent strategyContent = new ReolveStrategyContent();
			List<StrategyContent> reolve = strategyContent.reolve(mContext,
					g_description_format);
			App.strategyContents=reolve;
			intent.putExtra("topUrl", topUrl);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
					R.anim.none);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}

	/**
	 * Callback with a Menu, handed to MainAdapter; this fragment itself never calls change.
	 */
	public interface OnChangeFragment {
		public void change(Menu menu);
	}
}
