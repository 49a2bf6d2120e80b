/*
 * Shows one game column as a paged list of strategy articles, with pull-down refresh, pull-up
 * loading and an optional header image. The constructor copies its values into fields and into the
 * arguments Bundle, and onCreate reads them back from the Bundle. onCreateView builds the list and
 * starts the first load; excThread posts the request through TANetUtil, and the response comes
 * back to mHandler. On success mHandler calls updataListView, which appends rows and moves the
 * paging state on. Item clicks put the chosen strategy's contents into App.strategyContents and
 * open StrategyActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.adapter.HomeAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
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

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	String TAG = "HomeFragment";
	int type;
	private ProgressBar list_pb;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Next page to request; it starts at 1, returns to 1 when a response has arg1 == 1, and grows
	 * by one after each response that leaves pages to load.
	 */
	private int page = 1;
	private Context mContext;
	private HomeAdapter mAdapter;
	private View foot;//上拉加载显示的脚
	private Home home;//主页的下载的数据实体
	/**
	 * Also shifts list positions, because the header row takes position 0 (see onItemClick).
	 */
	private boolean t;//t==true表示有滚动图片，false表示没有滚动图片

	private ImageView home_top_iv;//头的图片
	private String topUrl;//头图片的网络地址
	private View topImageView;//头图片的视图所需参数布局
	private int at_id;//一级菜单栏目的id，与数据库的字段一一对应
	private int g_id;//游戏的id，与数据库的字段一一对应
	private String t_ids;//一级菜单栏目的id在二级中的分类
	private String g_description_format;//一级菜单点击进入时的简介在二级中的跳转
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

	/**
	 * A fragment the system re-creates is built through this no-argument constructor, so its
	 * fields come only from the arguments read in onCreate.
	 */
	public HomeFragment() {
		
	}

	/**
	 * @param topUrl
	 *            第二行的滚动图url地址
	 * @param at_id
	 *            本fragment对应的一级菜单名的id，与数据库字段一一对应
	 * @param g_id
	 *            游戏id，与数据库字段一一对应
	 * @param t_ids
	 *            本fragment在二级菜单的类型
	 * @param g_description_format
	 *            游戏简介在二级界面的数据
	 * @param t
	 *            t==true表示有滚动图片，false表示没有滚动图片
	 */
	public HomeFragment(String topUrl, int at_id, int g_id, String t_ids,
			String g_description_format, boolean t) {
		this.t = t;
		this.topUrl = topUrl;
		this.at_id = at_id;
		this.g_id = g_id;
		this.t_ids = t_ids;
		this.g_description_format = g_description_format;
		// Kept as arguments too, so a fragment re-created by the system gets them back.
		Bundle args = new Bundle();
		args.putString("topUrl", topUrl);
		args.putInt("at_id", at_id);
		args.putInt("g_id", g_id);
		args.putString("t_ids", t_ids);
		args.putString("g_description_format", g_description_format);
		args.putBoolean("t", t);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle args = getArguments();
		// Arguments are null only when this no-argument constructor was used without setArguments;
		// the fields then keep their defaults (t false, ids 0, strings null).
		if (args != null) {
			topUrl = args.getString("topUrl");
			at_id = args.getInt("at_id");
			g_id = args.getInt("g_id");
			t_ids = args.getString("t_ids");
			g_description_format = args.getString("g_description_format");
			t = args.getBoolean("t");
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
		// 设置上拉下拉监听器
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays off until the first response arrives; updataListView, or a failure, switches
		// the mode on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();// 获得ListView视图对象
		foot = inflater.inflate(R.layout.foot, null);// 加载监听显示参数布局
		if (t) {
			topImageView = inflater.inflate(R.layout.main_fragment_top, null);
			mListView.addHeaderView(topImageView);
			// 获取头滚动图的视图
			home_top_iv = (ImageView) topImageView
					.findViewById(R.id.main_top_iv);
		
			home_top_iv.setTag("" + topUrl+"topImageView");
			bitmapUtils.display(home_top_iv, topUrl, bitmapDisplayConfig);
		}
		// The adapter is given the same strategies list, so updataListView changes it in place and
		// only has to notify.
		mAdapter = new HomeAdapter(mContext, strategies, mListView,
				bitmapUtils, bitmapDisplayConfig);
		swingBottomInAnimationAdapter=new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		// 滑动监听，如果不进行滑动开启本地的图片加载
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		// Calls the listener directly to start the first load with page 1 while pulling is still
		// disabled; the result arrives in mHandler.
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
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

	/**
	 * Shared with mAdapter and never reassigned; it is only cleared or appended to.
	 */
	private List<Strategy> strategies = new ArrayList<Strategy>();

	/**
	 * @param msg
	 *            下载数据后进行的更新ListView操作
	 */
	private void updataListView(Message msg) {
		// Any response first re-enables both pull directions, and the last-page check below may
		// then narrow them.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		home = (Home) msg.obj;
		
		pullToRefreshListView.onRefreshComplete();
		// arg1 == 1 marks a result that replaces the list: rows are cleared, page goes back to 1,
		// and the footer from an earlier last page is removed.
		if (msg.arg1 == 1) {
			page = 1;
			strategies.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		// With page_total 3: after the first page, page becomes 2, and after the second it becomes
		// 3. The third response finds 3 <= 3, so only pull-down stays on, the footer is shown, and
		// page stays at 3.
		if (home.getPage_total() <= page) {// 结束上拉操作并且开启下拉
			pullToRefreshListView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);

		} else {
			page++;
		}
		Log.i(TAG, "page:" + page);
		strategies.addAll(home.getList());
		mAdapter.notifyDataSetChanged();
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// A refresh always asks for page 1; updataListView clears the old rows only if the
			// response's arg1 is 1.
			excThread(1);// 线程进行下拉刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Uses the field page, which is the next page updataListView left to fetch.
			excThread(page);// 线程进行上拉加载
		}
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

	/**
	 * The parameter shadows the field and is passed through to TANetUtil. g_id is always sent;
	 * at_id is sent only when positive; t_ids is sent only when it is neither null nor empty. The
	 * request is a POST tagged ConstantUtil.HOME, so mHandler routes its result to updataListView.
	 */
	public void excThread(int page) {
		Log.i(TAG, "g_id:" + g_id);
		Log.i(TAG, "at_id:" + at_id);
		Log.i(TAG, "t_ids:" + t_ids);
		TARequestParams params = new TARequestParams();
		// 进行网络访问的参数
		RequestParams taparams = new RequestParams();
		taparams.put("g_id", String.valueOf(g_id));
		if (at_id > 0) {
			taparams.put("at_id", String.valueOf(at_id));
		}
		if (t_ids != null && !"".equals(t_ids)) {
			
			taparams.put("t_ids", t_ids);
		}

		Log.i(TAG, "t_ids:" + t_ids);
		params.setPostOrGet("post");
		// what==3001 handler使用，识别网络请求的类型，更新的操作也是一样的
		params.setWhat(ConstantUtil.HOME);
		params.setParams(taparams);
		TANetUtil.getInstance().getData(mContext, mHandler,
				page,params);
	}

	/**
	 * 下载相关问题后的handler
	 */
	private Handler mHandler = new Handler() {
		// Stops the refresh animation and hides the progress bar on every reply, whether it
		// succeeded or failed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			Log.i(TAG, "msg.obj:" + msg.obj);
			// A null obj is taken as a failed request. The dialog is shown only while the activity
			// is not finishing, and mContext must be an Activity for the cast.
			if (object == null) {
				// 首次加载失败时开启下拉，以便重试
				if (pullToRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else {

				// A reply with any other what value is ignored.
				switch (msg.what) {
				case ConstantUtil.HOME:
					updataListView(msg);
					break;
				}
			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}

	// 二级菜单中介绍跳进文章详情展示
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts by one; with the header image (t) rows run one further. Any index outside them
		// after the shift is ignored before a lookup is made.
		position -= 1;
		Log.i(TAG, "position:"+position);
		// Example with t true and 3 strategies: shifted positions 0..3 pass this check. Position 0
		// opens the description, and position 2 opens strategies.get(1). Without t, 0..2 pass, and
		// position k opens strategies.get(k).
		if (position >= strategies.size() + (t ? 1 : 0) || position < 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, StrategyActivity.class);
		if (t) {
			if (position == 0) {// 存在滚动图的Fragment
				ReolveStrategyContent strategyContent = new ReolveStrategyContent();
				// The parsed description is handed to StrategyActivity through the static
				// App.strategyContents, not through intent extras; only topUrl or the title goes
				// in the intent.
				List<StrategyContent> reolve = strategyContent.reolve(mContext,
						g_description_format);
				App.strategyContents = reolve;
				intent.putExtra("topUrl", topUrl);
			} else {
				App.strategyContents = strategies.get(position - 1)
						.getStrategyContents();
				intent.putExtra("title", strategies.get(position - 1).getA_title());
			}
		} else {// 不存在滚动图的HomeFragment
			App.strategyContents = strategies.get(position)
					.getStrategyContents();
			intent.putExtra("title", strategies.get(position).getA_title());
		}
		Log.i(TAG, "title:" + intent.getStringExtra("title"));
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
				R.anim.none);
	}
}
