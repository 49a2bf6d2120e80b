/*
 * Shows a paged, pull-to-refresh list of videos of one type for the game, and opens VideoActivity
 * for the tapped item. excThread builds a POST request and hands it, with a page number, to
 * TANetUtil; the reply comes back to mHandler. On a non-null reply, updataListView merges the page
 * into videos and decides which pull directions stay on. MyOnRefreshListener ties the gestures to
 * excThread: pulling down asks for page 1, pulling up asks for the current page counter.
 * onCreateView calls the pull-up handler once to load the first page while pulling is still
 * disabled.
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

import com.brivafen.android.gamehelper.activity.VideoActivity;
import com.brivafen.android.gamehelper.adapter.VideoAdapter;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	String TAG = "VideoFragment";
	
	/**
	 * g_id, at_id and t_ids are only logged in excThread; the request uses ConstantUtil.GAME_ID
	 * and video_type.
	 */
	private int g_id;
	private int at_id;
	private String t_ids;
	private VideoAdapter mAdapter;
	
	private PullToRefreshListView pullToRefreshListView;
	private ProgressBar list_pb;
	private View foot;
	/**
	 * The next page to ask for. It starts at 1, goes back to 1 on a refresh, and goes up after
	 * each reply while pages remain.
	 */
	private int page = 1;
	/**
	 * Shared with mAdapter, so each change here is followed by notifyDataSetChanged.
	 */
	private List<Video> videos = new ArrayList<Video>();
	private Common<Video, Object> vl;
	private ListView mListView;
	private Home home;

	private String video_type;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	
	private Context mContext;
	private String topUrl;
	private String g_description_format;
	private boolean t;

	private View topImageView;

	/**
	 * Android re-creates fragments through the public no-argument constructor; onCreate then fills
	 * the fields from the saved arguments.
	 */
	public VideoFragment() {
	}
	public VideoFragment(String topUrl,String video_type, int at_id, int g_id, String t_ids,String g_description_format, boolean t) {
		this.video_type = video_type;
		this.t=t;
		this.topUrl=topUrl;
		this.at_id=at_id;
		this.g_id=g_id;
		this.t_ids=t_ids;
		this.g_description_format=g_description_format;
		// Kept as arguments too, so a fragment re-created by the system gets them back.
		Bundle args = new Bundle();
		args.putString("topUrl", topUrl);
		args.putString("video_type", video_type);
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
		mContext=getActivity();
		Bundle args = getArguments();
		// Arguments are missing only when the no-argument constructor is used directly, and then
		// the fields keep their defaults.
		if (args != null) {
			topUrl = args.getString("topUrl");
			video_type = args.getString("video_type");
			at_id = args.getInt("at_id");
			g_id = args.getInt("g_id");
			t_ids = args.getString("t_ids");
			g_description_format = args.getString("g_description_format");
			t = args.getBoolean("t");
		}
		Log.i(TAG, "g_description_format"+g_description_format);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_list, container, false);
		list_pb = (ProgressBar) view.findViewById(R.id.list_pb);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays off until the first reply, so no gesture can start while the first page
		// loads.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		
		// Footer added to the list once the last page has been loaded.
		foot = inflater.inflate(R.layout.foot, null);
		
		mAdapter = new VideoAdapter(mContext, videos,mListView,bitmapUtils,bitmapDisplayConfig);
		// The animation adapter wraps mAdapter and is given the list it animates before it is set
		// on mListView.
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// page is still 1 here, so this asks for the first page.
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
			mListView.setDivider(null);
			mListView.setOnItemClickListener(this);
		return view;
	}

	/** 设置刷新的状态 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		// Builds a label with abbreviated date and time and shows it as the last-update text of
		// the refresh header.
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新标签
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	// 将数据集放入到list中,更新adapter
	private void updataListView(Message msg) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		// msg.arg1 is taken as the page of the request, and 1 means a fresh load.
		vl = (Common<Video, Object>) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		// A fresh load empties the list and takes the footer off, so it can be added again once
		// the last page arrives.
		if (msg.arg1 == 1) {
			page = 1;
			videos.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		// Worked case with pageTotal 3: the page 1 reply makes page 2, the page 2 reply makes page
		// 3, and the page 3 reply hits 3 <= 3. Only pull-down stays on, the footer shows, and page
		// stays at 3.
		if (vl.getPageTotal() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		Log.i(TAG, "page:"+page);
		videos.addAll(vl.getmList());
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		String textsize = PreferencesUtils.getPreferences(getActivity(), "textsize");
		
		Log.i(TAG, "textsize"+textsize);
	}

	/**
	 * 异步获取数据
	 * 
	 * @param page
	 *            请求的页数
	 */
	public void excThread(int page){
		Log.i(TAG, "g_id:"+g_id);
		Log.i(TAG, "at_id:"+at_id);
		Log.i(TAG, "t_ids:"+t_ids);
		
		
		// The page number goes to getData, not into the request parameters.
		TARequestParams taRequestParams = new TARequestParams();
		RequestParams requestParams = new RequestParams();
		requestParams.put("game_id", ConstantUtil.GAME_ID);
		requestParams.put("type", video_type);
		
		taRequestParams.setPostOrGet("post");
		taRequestParams.setWhat(ConstantUtil.VIDEO);
		taRequestParams.setParams(requestParams);
		TANetUtil.getInstance().getData(mContext, mHandler, page,taRequestParams);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, ends the refresh animation and hides the first-load
			// spinner.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			Log.i(TAG, "msg.obj:"+msg.obj);
			// A null result means the request failed.
			if (object == null) {
				// 首次加载失败时开启下拉，以便重试
				if (pullToRefreshListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				Activity activity = (Activity) mContext;
				// No dialog is built for an activity that is already finishing.
				if (activity.isFinishing()) {
					return;
				}
				
				new MyDialog(mContext, "fause",
						"服务器连接异常，请检测网络", "请检查您的网络连接").createDialog();
				
				return;
			}
			
			// Only ConstantUtil.VIDEO replies change the list; other codes stop only the
			// indicators above.
			switch (msg.what) {
			case ConstantUtil.VIDEO:
				updataListView(msg);
				break;	
			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG+"-------onDestroy");
	}
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// page already points to the next page not yet loaded, so pulling up fetches the
			// following page.
			excThread(page);
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 runs one ahead of the index in videos. Tapping the first video gives 1 and maps to
		// 0; tapping the footer gives videos.size() + 1 and fails the bounds check.
		int position = arg2-1;
		Log.i(TAG, "position:"+position);
		if (position < videos.size() && position >= 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, VideoActivity.class);
			intent.putExtra("video", videos.get(position));
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
					R.anim.none);
		}
	}


	
}
