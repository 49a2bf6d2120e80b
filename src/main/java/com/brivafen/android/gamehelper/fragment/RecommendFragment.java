/*
 * Shows the paged list of recommended games and lets each row drive a download. onCreateView
 * builds the pull-to-refresh list and fires the first request; replies come back through mHandler,
 * which appends pages to games or replaces them. A BroadcastReceiver, registered in onCreateView
 * and unregistered in onDestroyView, copies download state from each broadcast Game onto rows with
 * the same download URL and installs the APK once progress reaches 100. The games list is shared
 * with RecommendAdapter, so every change ends with notifyDataSetChanged.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.adapter.RecommendAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.download.DownloadUtil;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.SetUpUtil;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐栏目：分页的推荐游戏列表（9001），行内可下载、暂停，下载进度由广播刷新
 */
public class RecommendFragment extends BaseFragment {

	String TAG = "RecommendFragment";
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private ProgressBar list_pb;
	private View foot;
	private int page = 1;
	/**
	 * This is the same list object the adapter reads, so it is cleared and appended in place and
	 * never replaced.
	 */
	private List<Game> games = new ArrayList<Game>();
	// 已安装过的下载地址（列表中的Game与下载中的是同一对象，其状态在广播到达前已变为完成）
	private Set<String> installed = new HashSet<String>();
	private RecommendAdapter mAdapter;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private Context mContext;

	public RecommendFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_list, container, false);
		list_pb = (ProgressBar) view.findViewById(R.id.list_pb);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays off until the first reply, so the user cannot start a second load while
		// the first is running; the handler or updataListView turns it on.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		foot = inflater.inflate(R.layout.foot, null);
		mAdapter = new RecommendAdapter(mContext, games, mListView,
				bitmapUtils, bitmapDisplayConfig);
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		// Triggers the first load by hand; page is still 1, so this asks for page 1 exactly as a
		// pull-down would.
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);
		// 接收下载进度的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadUtil.downloadIntent);
		// Registered here and unregistered in onDestroyView, so the pair follows the view's
		// lifetime; moving one call without the other leaks the receiver or unregisters one that
		// was never registered.
		mContext.registerReceiver(receiver, filter);
		return view;
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	// 将数据集放入到list中,更新adapter
	private void updataListView(Message msg) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		Common<Game, Object> common = (Common<Game, Object>) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		// arg1 is read as the page the reply is for; 1 means a fresh load, so the old rows and the
		// footer are removed before the new page is added.
		if (msg.arg1 == 1) {
			page = 1;
			games.clear();
			mListView.removeFooterView(foot);
		}
		// Example with pageTotal 3: the reply for 1 moves page to 2, the reply for 2 moves it to
		// 3, and the reply for 3 adds the footer and allows only pull-down. With pull-up off, the
		// footer cannot be added twice, and a reload removes it first.
		if (common.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		Log.i(TAG, "page:" + page);
		games.addAll(common.getmList());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies only the download fields from the broadcast copy and keeps the row's own catalogue
	 * data.
	 */
	private void copyState(Game from, Game to) {
		to.setState(from.getState());
		to.setProgress(from.getProgress());
		to.setPath(from.getPath());
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread(page);
		}
	}

	/**
	 * 异步获取数据
	 * 
	 * @param page
	 *            请求的页数
	 */
	public void excThread(int page) {
		// The page argument shadows the field and goes to getData, not into requestParams; the
		// game id comes from ConstantUtil.
		TARequestParams taRequestParams = new TARequestParams();
		RequestParams requestParams = new RequestParams();
		requestParams.put("game_id", ConstantUtil.GAME_ID);
		taRequestParams.setPostOrGet("post");
		taRequestParams.setWhat(ConstantUtil.RECOMMEND);
		taRequestParams.setParams(requestParams);
		TANetUtil.getInstance().getData(mContext, mHandler, page, taRequestParams);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Log.i(TAG, "msg.obj:" + msg.obj);
			if (msg.obj == null) {
				// 首次加载失败时开启下拉，以便重试
				if (pullToRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Skips the dialog while the host activity is finishing, because a window cannot
				// be shown on a closing activity.
				if (!((Activity) mContext).isFinishing()) {
					new MyDialog(mContext, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				}
			} else if (msg.what == ConstantUtil.RECOMMEND) {
				updataListView(msg);
			}
		}
	};

	/** 下载广播：更新对应行的状态和进度，下载完成后安装 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!DownloadUtil.downloadIntent.equals(intent.getAction())) {
				return;
			}
			Game dm = (Game) intent.getSerializableExtra("dm");
			// The download URL is the match key, so a broadcast without one cannot be placed on
			// any row.
			if (dm == null || dm.getDownUrl() == null) {
				return;
			}
			for (Game game : games) {
				if (!dm.getDownUrl().equals(game.getDownUrl())) {
					continue;
				}
				copyState(dm, game);
				// 状态 4：下载出错
				if (dm.getState() == DownloadUtil.downloaderror
						&& !((Activity) mContext).isFinishing()) {
					new MyDialog(mContext, "wrong", "下载失败", "请稍后再试或反馈意见")
							.createDialog();
				}
				// 下载完成：安装（只装一次）
				if (dm.getProgress() == 100 && installed.add(dm.getDownUrl())) {
					// installed.add returns false for a URL already handled, so repeat broadcasts
					// at 100 do not start the installer again while this fragment lives.
					Log.i(TAG, "安装:" + dm.getPath());
					SetUpUtil.setupApk(mContext, dm.getPath());
					game.setState(DownloadUtil.downloadfinished);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in onCreateView; if the fragment builds its view again, it
		// registers again there.
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG + "-------onDestroy");
	}
}
