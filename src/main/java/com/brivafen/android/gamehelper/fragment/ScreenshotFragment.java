/*
 * Shows the paged list of screenshot sets for one game and section, and opens a set's pictures on
 * tap. The filter ids arrive through the constructor and are copied into the arguments; onCreate
 * reads them back, and excThread sends them with each request. Replies reach mHandler, which
 * passes a Home page to updataListView. The strategies list is shared with ScreenshotAdapter and
 * is only cleared or appended in place.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.ScreenshotDetailActivity;
import com.brivafen.android.gamehelper.adapter.ScreenshotAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图栏目：分页的截图集列表（3001），点一个截图集进入它的图片列表
 */
public class ScreenshotFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	String TAG = "ScreenshotFragment";
	private ProgressBar list_pb;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView;
	private int page = 1;
	private Context mContext;
	private ScreenshotAdapter mAdapter;
	private View foot;// 上拉加载显示的脚
	private int at_id;// 一级菜单栏目的id
	private int g_id;// 游戏的id
	private String t_ids;// 栏目在二级中的分类
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private List<Strategy> strategies = new ArrayList<Strategy>();

	/**
	 * The system needs this to re-create the fragment; the fields then come only from the
	 * arguments set by the other constructor.
	 */
	public ScreenshotFragment() {
	}

	public ScreenshotFragment(int at_id, int g_id, String t_ids) {
		this.at_id = at_id;
		this.g_id = g_id;
		this.t_ids = t_ids;
		// Kept as arguments too, so a fragment re-created by the system gets them back.
		Bundle args = new Bundle();
		args.putInt("at_id", at_id);
		args.putInt("g_id", g_id);
		args.putString("t_ids", t_ids);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle args = getArguments();
		// With no arguments, as after the empty constructor with none set, the ids stay 0 and
		// null, and excThread sends only g_id as "0".
		if (args != null) {
			at_id = args.getInt("at_id");
			g_id = args.getInt("g_id");
			t_ids = args.getString("t_ids");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pull_list, container, false);
		list_pb = (ProgressBar) v.findViewById(R.id.list_pb);
		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pull stays off until the first reply; the handler or updataListView turns it on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		// Added only once the last page is in and removed on a reload, so it is never on the list
		// twice.
		foot = inflater.inflate(R.layout.foot, null);
		mAdapter = new ScreenshotAdapter(mContext, strategies, mListView,
				bitmapUtils, bitmapDisplayConfig);
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		// 第一次加载
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		return v;
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/** 下载数据后更新列表：第一页清空，最后一页加脚并只留下拉 */
	private void updataListView(Message msg) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		Home home = (Home) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		if (msg.arg1 == 1) {
			page = 1;
			strategies.clear();
			mListView.removeFooterView(foot);
		}
		// Example with page_total 2: the reply for page 1 moves page to 2; the reply for page 2
		// adds the footer and allows only pull-down, so page stays at 2.
		if (home.getPage_total() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
			excThread(1);// 下拉刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// page already names the next page to fetch, because updataListView advances it after
			// each reply.
			excThread(page);// 上拉加载
		}
	}

	public void excThread(int page) {
		Log.i(TAG, "g_id:" + g_id + " at_id:" + at_id + " t_ids:" + t_ids);
		TARequestParams params = new TARequestParams();
		RequestParams taparams = new RequestParams();
		// g_id is always sent; at_id only when positive and t_ids only when non-empty, so at_id 0
		// with t_ids "" sends g_id alone.
		taparams.put("g_id", String.valueOf(g_id));
		if (at_id > 0) {
			taparams.put("at_id", String.valueOf(at_id));
		}
		if (t_ids != null && !"".equals(t_ids)) {
			taparams.put("t_ids", t_ids);
		}
		params.setPostOrGet("post");
		// HOME is also the what the handler checks before reading obj as a Home.
		params.setWhat(ConstantUtil.HOME);
		params.setParams(taparams);
		TANetUtil.getInstance().getData(mContext, mHandler, page, params);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Log.i(TAG, "msg.obj:" + msg.obj);
			// A null obj counts as failure, whatever what is.
			if (msg.obj == null) {
				// 首次加载失败时开启下拉，以便重试
				if (pullToRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// No dialog once the host activity is finishing, because a window cannot be shown
				// on a closing activity.
				if (!((Activity) mContext).isFinishing()) {
					new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else if (msg.what == ConstantUtil.HOME) {
				updataListView(msg);
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}

	// 进入截图集的图片列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position -= 1;// 列表自带一个头
		Log.i(TAG, "position:" + position);
		// A tap on the header lands at -1 and a tap on the footer at strategies.size(); for
		// example, with 10 rows the footer sits at 11, which becomes 10 here. Both are rejected.
		if (position >= strategies.size() || position < 0) {
			return;
		}
		// The content blocks go through the static App.strategyContents, not the Intent; only the
		// title travels as an extra, and each tap overwrites the field.
		App.strategyContents = strategies.get(position).getStrategyContents();
		Intent intent = new Intent();
		intent.setClass(mContext, ScreenshotDetailActivity.class);
		intent.putExtra("title", strategies.get(position).getA_title());
		// The slide-in transition is applied right after this call, which is when
		// overridePendingTransition takes effect.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
				R.anim.none);
	}
}
