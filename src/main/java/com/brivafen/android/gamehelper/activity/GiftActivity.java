/*
 * Shows the game's gifts in a pull-to-refresh list loaded page by page, with a search by game name
 * and a detail screen for a tapped row. Every request goes through TANetUtil with mHandler and a
 * page number. mHandler ends the refresh, handles failures and passes GIFT replies to
 * updataListView, which fills gifts and moves paging on. The field page holds the page to ask for
 * next, while isSearch and searchContent decide whether excThread asks by game_name or by game_id.
 * The list mode starts DISABLED, turns BOTH while pages remain and turns PULL_FROM_START at the
 * last page.
 */
package com.brivafen.android.gamehelper.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.activity.view.GiftSearchDialog;
import com.brivafen.android.gamehelper.adapter.GiftAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Gift;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements OnClickListener {
	String TAG = "GiftActivity";
	private LinearLayout top_add_ll;
	private LayoutInflater inflater;
	private ImageView top_right_iv, top_left_iv;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private GiftAdapter mAdapter;
	private TextView top_center_tv;
	private ProgressBar list_pb;
	private View foot;
	/**
	 * The next page to request. Each reply that is not the last page advances it.
	 */
	private int page = 1;
	private Dialog mDialog;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private List<Gift> gifts = new ArrayList<Gift>();
	int type;
	String title;
	/**
	 * Index into gifts of the last opened gift, -1 until a row is tapped. onActivityResult uses it
	 * to update that row.
	 */
	private int position = -1;
	private boolean isSearch = false;// 是否为搜索
	private String searchContent;// 搜索内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list);
		inflater = LayoutInflater.from(this);

		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		View top = inflater.inflate(R.layout.top_back, null);
		top_add_ll.addView(top);

		list_pb = (ProgressBar) findViewById(R.id.list_pb);// loading
		list_pb.setVisibility(View.VISIBLE);

		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_right_iv.setBackgroundResource(R.drawable.gift_search);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText(App.title);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();

		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		pullToRefreshListView.setMode(Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new GiftAdapter(this, gifts, mListView);
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		// Image loading pauses during flings but not during plain scrolls.
		mListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		mListView.setOnItemClickListener(new OnGiftItemcLic());
		// The first load is fired directly with page 1. The list stays in DISABLED mode until its
		// reply arrives, so the user cannot pull during the initial load.
		myOnRefreshListener.onPullUpToRefresh(pullToRefreshListView);
		mListView.setDivider(null);

		// foot marks the end of the list. updataListView adds it at the last page and removes it
		// on a page-1 reply.
		foot = inflater.inflate(R.layout.foot, null);
		Log.i(TAG, "onCreateView");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the detail screen started with request code 0 that come back with
		// result code 200 are used. A status of -1 means none was sent.
		if (data != null && requestCode == 0 && resultCode == 200) {
			int status = data.getIntExtra("status", -1);
			// position is checked again because the list may have been reloaded while the detail
			// screen was open.
			if (status != -1 && position < gifts.size() && position >= 0) {
				gifts.get(position).setStatus(status);
				Log.e(TAG, "status:" + status);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pulling down always asks for page 1, which also ends search mode inside excThread.
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pulling up requests the current page, of the search while its results are shown.
			// updataListView advances page only while more pages remain.
			excThread(page);
		}
	}

	class OnGiftItemcLic implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The row index is shifted down by one before use. Index 1 maps to gifts.get(0), and
			// the check below skips index 0.
			position = index - 1;
			if (position < gifts.size() && position >= 0) {
				Intent intent = new Intent();
				intent.setClass(GiftActivity.this, GiftDetailActivity.class);
				intent.putExtra("gift_id", gifts.get(position).getId());
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_right_in, R.anim.none);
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
			// The dialog is kept in mDialog so that search() can dismiss it.
			mDialog = new GiftSearchDialog(this, giftSearchLis).createDialog();
			mDialog.show();
			break;
		default:
			break;
		}
	}

	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, failed or not, ends the pull animation and hides the spinner.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Log.i(TAG, "mHandler");
			Object object = msg.obj;
			if (object == null) {
				// 首次加载失败时开启下拉，以便重试
				if (pullToRefreshListView.getMode() == Mode.DISABLED) {
					pullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				if (!isFinishing()) {
					// During a search a null reply is read as no matches and shown as a toast
					// instead of the network dialog.
					if (isSearch) {
						Toast.makeText(GiftActivity.this, "无结果",
								Toast.LENGTH_SHORT).show();
					} else {
						new MyDialog(GiftActivity.this, "fause", "服务器连接异常，请检测网络",
								"请检查您的网络连接").createDialog();
					}
				}
				return;
			}
			switch (msg.what) {
			case ConstantUtil.GIFT:
				updataListView(msg);
				break;
			}
		}
	};

	private void updataListView(Message msg) {
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.onRefreshComplete();

		if (msg.arg1 == 1) {// 第一页时清空列表
			// A reply with arg1 of 1 restarts paging. page goes back to 1 and the old rows and end
			// footer are dropped, so the new rows replace the list instead of being appended.
			page = 1;
			gifts.clear();
			pullToRefreshListView.setMode(Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		Common<Gift, Object> common = (Common<Gift, Object>) msg.obj;
		int page_total = common.getPageTotal();
		// Example with page_total 3: the page-1 reply moves page to 2 and the page-2 reply moves
		// it to 3. The page-3 reply finds 3 <= 3, allows only pull-down, adds the footer and
		// leaves page at 3. A page_total of 0 or 1 ends paging at once.
		if (page_total <= page) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		List<Gift> newGifts = common.getmList();

		// New rows go after any kept rows, and the adapter is then told to redraw.
		gifts.addAll(newGifts);
		mAdapter.notifyDataSetChanged();
		Log.i(TAG, "gifts.size()" + gifts.size());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; every other key goes on to the default handling.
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

	/**
	 * The parameter page hides the field of the same name. Callers pass the field to ask for the
	 * next page, or 1 to reload.
	 */
	public void excThread(int page) {
		// 搜索结果的后续页仍按搜索内容请求；第1页回到礼包列表
		boolean searchMore = isSearch && page > 1;
		TARequestParams taRequestParams = new TARequestParams();
		RequestParams requestParams = new RequestParams();
		// Example: after a search whose first reply moved page to 2, a pull-up calls excThread(2)
		// and asks by game_name again. A pull-down calls excThread(1) and asks by game_id.
		if (searchMore) {
			requestParams.put("game_name", searchContent);
		} else {
			requestParams.put("game_id", ConstantUtil.GAME_ID);
		}
		requestParams.put("device", "android");
		taRequestParams.setPostOrGet("post");
		taRequestParams.setWhat(ConstantUtil.GIFT);
		taRequestParams.setParams(requestParams);
		TANetUtil
				.getInstance()
				.getData(GiftActivity.this, mHandler, page, taRequestParams);

		isSearch = searchMore;// 此请求请求礼包列表，或搜索的下一页
	}

	private OnGiftSearchLis giftSearchLis = new OnGiftSearchLis() {
		@Override
		public void search(String content) {
			// A new search restarts at page 1 and keeps the text so excThread can ask for later
			// pages.
			page = 1;
			searchContent = content;
			TARequestParams taRequestParams = new TARequestParams();
			RequestParams requestParams = new RequestParams();
			requestParams.put("game_name", content);
			requestParams.put("device", "android");
			taRequestParams.setPostOrGet("post");
			taRequestParams.setWhat(ConstantUtil.GIFT);
			taRequestParams.setParams(requestParams);
			TANetUtil.getInstance().getData(GiftActivity.this, mHandler, page,
					taRequestParams);

			isSearch = true;// 此请求为搜索请求
			mDialog.dismiss();
			// The spinner shows again until mHandler hides it when the reply arrives.
			list_pb.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	/**
	 * Callback given to GiftSearchDialog, whose search method receives the entered text.
	 */
	public static interface OnGiftSearchLis {
		public void search(String content);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG+"-------onDestroy");
	}
}
