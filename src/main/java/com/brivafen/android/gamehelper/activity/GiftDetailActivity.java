/*
 * Shows one gift pack fetched by its id and lets the user claim an activation code, copy it, and
 * download the related game. onCreate reads the id from the intent, binds the views, then posts a
 * detail request through TANetUtil. Replies arrive on mHandler, which picks a branch from the what
 * field: a detail object fills the views through updateData, and a code string reveals the code
 * box and lowers the remaining count. While the activity is started, a receiver follows download
 * broadcasts for the gift's URL and launches the installer. Leaving through back or the top-left
 * icon returns the gift status to the caller.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.GiftDetail;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.download.DownloadUtil;
import com.brivafen.android.libs.net.HttpClientConn;
import com.brivafen.android.libs.net.TANetUtil;
import com.brivafen.android.libs.util.PhoneUtils;
import com.brivafen.android.libs.util.SetUpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ta.util.http.RequestParams;

public class GiftDetailActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Log tag used by the handler and by the download listener.
	 */
	String TAG = "GetGiftActivity";
	
	private LayoutInflater inflater;
	private TextView top_center_tv;
	
	private ImageView top_left_iv,top_right_iv;
	
	private LinearLayout top_add_ll;
	
	/**
	 * Null until the detail reply arrives, which is why onClick, exitActivity and the receiver
	 * check it before use.
	 */
	private GiftDetail giftDetail = null;
	
	/**
	 * Selects the branch mHandler takes for the next reply by comparison with ConstantUtil codes;
	 * a claim click reassigns it after sending its request.
	 */
	private int what = 8002;

	/**
	 * Stays -1 when the intent carries no gift_id extra, and is still sent as the id in both
	 * requests.
	 */
	private int gift_id = -1;
	
	/** 礼包名称 */
	private TextView name_tv;
	
	/** 礼包内容 */
	private TextView gift_content_tv;
	
	/** 特权说明 */
	private TextView use_tv;
	
	/** 领取按钮 */
	private ImageView get_gift_iv;
	
	/** 激活码布局 */
	private LinearLayout get_gift_ll;
	
	/** 进度条 */
	private ProgressBar get_gift_pb;
	
	/** 激活码 */
	private TextView get_gift_tv;
	
	/** 复制按钮 */
	private ImageButton get_gift_ib;
	
	/** 剩余数量 */
	private TextView count_tv;
	
	/** 限制系统 */
	private TextView sys_tv;
	
	/** 截止日期 */
	private TextView time_tv;
	
	/** 图标 */
	private ImageView icon_iv;
	
	/** 下载 */
	private ImageView install_iv;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	// 默认的进度条
	private ProgressBar detail_def_pb;
	
	/**
	 * Created on the thread that builds the activity, so replies are handled there and may touch
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading spinner is hidden for every reply, failures included.
			detail_def_pb.setVisibility(View.GONE);
			Object object = msg.obj;
			Log.i(TAG, "msg.obj:" + msg.obj);
			// A null obj is treated as a failed request for either kind of call.
			if (object == null) {
				// 领取失败时恢复领取按钮，以便重试
				if (what == ConstantUtil.GIFT_CODE) {
					get_gift_pb.setVisibility(View.GONE);
					get_gift_iv.setVisibility(View.VISIBLE);
				}
				// 服务器连接异常,请检查网络
				if (!isFinishing()) {
					// The isFinishing check keeps a dialog from being attached to an activity that
					// is closing.
					new MyDialog(GiftDetailActivity.this, "fause",
							"服务器连接异常，请检测网络", "请检查您的网络连接").createDialog();
				}
			} else {
				switch (what) {
					case ConstantUtil.GIFT_DETAIL :
						// 重置UI
						giftDetail = (GiftDetail) object;
						updateData();
						break;
					case ConstantUtil.GIFT_CODE :
						String code = (String) object;
						// The code is kept in giftDetail so the claimed state lives with the rest
						// of the gift data.
						giftDetail.setCode(code);
						get_gift_pb.setVisibility(View.GONE);
						get_gift_iv.setVisibility(View.GONE);
						get_gift_ll.setVisibility(View.VISIBLE);
						// Example: a count of 5 becomes 4 and is shown as such; a count already at
						// 0 is clamped and stays 0.
						int count = giftDetail.getNum() - 1;
						if (count < 0) {
							count = 0;
						}
						giftDetail.setNum(count);
						get_gift_tv.setText(code);
						count_tv.setText("剩余数量：" + count);
						// exitActivity hands this status back to the caller in the result intent.
						giftDetail.setStatus(2);
						break;
				}
			}
		}
	};
	/**
	 * Time of the last accepted download click, shared by every Down listener for the 500 ms
	 * guard.
	 */
	private long time = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_get);
		gift_id = getIntent().getIntExtra("gift_id", -1);
		inflater = LayoutInflater.from(GiftDetailActivity.this);
		imageLoader = ImageLoader.getInstance();
		// Icon options: a stub image while loading, memory and disk caching, and rounded corners
		// of radius 15.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showStubImage(R.drawable.down_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0xff424242, 15))
		.build();
		initUI();
		// Must be assigned before excThread runs, because mHandler hides this spinner on every
		// reply.
		detail_def_pb = (ProgressBar)findViewById(R.id.detail_def_pb);
		detail_def_pb.setVisibility(View.VISIBLE);
		excThread();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exitActivity so the result status is set and the slide-out
		// animation plays; returning true skips the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取数据
	 * 
	 */
	public void excThread() {

		// Builds a POST for the gift detail with the gift id, device android and power_id 2; the
		// reply goes to mHandler.
		TARequestParams params = new TARequestParams();

		RequestParams taparams = new RequestParams();

		// 请求方式
		// 回响消息，在mHandler中处理
		taparams.put("id", String.valueOf(gift_id));
		taparams.put("device", "android");
		taparams.put("power_id", "2");
		params.setPostOrGet("post");
		params.setWhat(ConstantUtil.GIFT_DETAIL);
		params.setParams(taparams);
		TANetUtil.getInstance().getData(this, mHandler, 0, params);
	}
	void initUI() {
		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		// The shared title bar is inflated into top_add_ll, and the top views below can only be
		// found after this addView.
		View top_view = inflater.inflate(R.layout.top_back, null);
		top_add_ll.addView(top_view);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		top_right_iv.setVisibility(View.INVISIBLE);
		top_left_iv.setOnClickListener(this);
		
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText(App.title);
		
		get_gift_ll = (LinearLayout)findViewById(R.id.get_gift_ll);
		get_gift_tv = (TextView)findViewById(R.id.get_gift_tv);
		get_gift_ib = (ImageButton)findViewById(R.id.get_gift_ib);
		get_gift_pb = (ProgressBar)findViewById(R.id.get_gift_pb);
		name_tv = (TextView)findViewById(R.id.name_tv);
		gift_content_tv = (TextView)findViewById(R.id.gift_content_tv);
		use_tv = (TextView)findViewById(R.id.use_tv);
		count_tv = (TextView)findViewById(R.id.count_tv);
		sys_tv = (TextView)findViewById(R.id.sys_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		icon_iv = (ImageView)findViewById(R.id.icon_iv);
		install_iv = (ImageView)findViewById(R.id.install_iv);
		// The download icon stays hidden until the detail supplies a URL.
		install_iv.setVisibility(View.INVISIBLE);
		get_gift_iv = (ImageView)findViewById(R.id.get_gift_iv);
		
		get_gift_ib.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so setClickable(false) has to follow it;
		// updateData enables these controls once data exists.
		get_gift_ib.setClickable(false);
		get_gift_iv.setOnClickListener(this);
		get_gift_iv.setClickable(false);
	}

	
	/** 根据服务器的数据，更新视图 */
	private void updateData() {
		name_tv.setText(giftDetail.getName());
		count_tv.setText("剩余数量：" + giftDetail.getNum());
		sys_tv.setText(giftDetail.getDevice());
		time_tv.setText(giftDetail.getTime());
		
		// Server text holds literal backslash-n pairs, which are turned into real line breaks
		// here.
		gift_content_tv.setText(giftDetail.getContent().replace("\\n", "\n"));
		use_tv.setText(giftDetail.getExplanation().replace("\\n", "\n"));
		
		imageLoader.displayImage(giftDetail.getIcon(), icon_iv, options);
		
		get_gift_ib.setClickable(true);
		
		// Download is offered only for a non-null, non-empty URL; Down checks for the .apk suffix
		// later, at click time.
		if (giftDetail.getDownurl() != null && !"".equals(giftDetail.getDownurl())) {
			install_iv.setVisibility(View.VISIBLE);
			install_iv.setOnClickListener(new Down(giftDetail.getDownurl()));
		
		} else {
			install_iv.setVisibility(View.INVISIBLE);
			install_iv.setClickable(false);
		}
		
		// An existing code means the gift was already claimed, so the code box is shown instead of
		// the claim button.
		if (giftDetail.getCode() != null && !"".equals(giftDetail.getCode())) {
			get_gift_pb.setVisibility(View.GONE);
			get_gift_iv.setVisibility(View.GONE);
			get_gift_ll.setVisibility(View.VISIBLE);
			get_gift_tv.setText(giftDetail.getCode());
		} else {
			get_gift_pb.setVisibility(View.GONE);
			get_gift_iv.setVisibility(View.VISIBLE);
			get_gift_ll.setVisibility(View.GONE);
			// Status is checked before stock, so status 0 shows the ended image even when num is
			// above zero.
			if (giftDetail.getStatus() == 0) {
				get_gift_iv.setBackgroundResource(R.drawable.giftdetail_over);
				get_gift_iv.setClickable(false);
			} else if (giftDetail.getNum() == 0){
				get_gift_iv.setBackgroundResource(R.drawable.gift_has_none);
				get_gift_iv.setClickable(false);
			} else {
				get_gift_iv.setBackgroundResource(R.drawable.get_gift_detail);
				get_gift_iv.setClickable(true);
			}
		}
	}

	/**
	 * Broadcasts are matched to this gift by comparing the download URL; all others are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DownloadUtil.downloadIntent.equals(intent.getAction())) {
				Game dm = (Game) intent
						.getSerializableExtra("dm");
				if (dm != null && giftDetail != null) {
					if(dm.getDownUrl().equals(giftDetail.getDownurl())){
						// The failure dialog does not return, so the progress check below still
						// runs for the same broadcast.
						if (!HttpClientConn.isConnect(GiftDetailActivity.this) || dm.getState() == DownloadUtil.downloaderror) {
							if (!isFinishing()) {
								new MyDialog(GiftDetailActivity.this, "wrong",
										"下载失败",
										"请稍后再试或反馈意见").createDialog();
							}
						}
						// At 100 percent, the file path is handed to the installer and the
						// received copy is marked finished.
						if (dm.getProgress() == 100) {// 安装
							SetUpUtil.setupApk(GiftDetailActivity.this,
									dm.getPath());
							dm.setState(DownloadUtil.downloadfinished);
						} 
					}
				}
			}
		}
	
	};
	
	// Registered in onStart to pair with the unregister in onStop.
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadUtil.downloadIntent);
		// Paired with the unregister in onStop, so download updates are handled only while the
		// activity is started.
		registerReceiver(receiver, filter);
	}
	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_left_iv:
				exitActivity();
				break;
			case R.id.get_gift_ib:
				// Copies the shown code with surrounding whitespace trimmed.
				PhoneUtils.copy(get_gift_tv.getText().toString().trim(), this);
				Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				break;
			case R.id.get_gift_iv:
				if (giftDetail != null) {
					// Swaps the claim button for a spinner; the failure branch in mHandler
					// restores the button so the user can retry.
					get_gift_pb.setVisibility(View.VISIBLE);
					get_gift_iv.setVisibility(View.GONE);
					// 设置请求参数
					TARequestParams params = new TARequestParams();
					RequestParams taparams = new RequestParams();
					taparams.put("id", String.valueOf(gift_id));
					taparams.put("device", "android");
					params.setPostOrGet("post");
					params.setWhat(ConstantUtil.GIFT_CODE);
					params.setParams(taparams);
					TANetUtil.getInstance().getData(this, mHandler, 0, params);
					// From here on, mHandler reads the next reply as a code string.
					what = 8003;
				}
				break;
		}
	}
	
	/**
	 * A result is set only once the detail has loaded; otherwise the activity finishes without
	 * one, and the result code is 200.
	 */
	void exitActivity() {
		if (giftDetail != null) {
			Intent intent = new Intent();
			intent.setClass(GiftDetailActivity.this, GiftActivity.class);
			intent.putExtra("status", giftDetail.getStatus());
			setResult(200,intent);
		}
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}
	
	/**
	 * Click listener bound to one download URL.
	 */
	public class Down implements View.OnClickListener {
		String url = null;
		Down(String url){
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			// 500 毫秒内的重复点击忽略
			if (System.currentTimeMillis() - time < 500) {
				return;
			}
			if (!url.endsWith(".apk")) {
				new MyDialog(GiftDetailActivity.this, "wrong",
						"下载地址获取失败",
						"请稍后再试或反馈意见").createDialog();
				return;
			}
			time = System.currentTimeMillis();
			Log.i(TAG, "url:" + url);
			// A fresh Game carrying only the URL; the receiver matches later broadcasts against
			// this same URL.
			Game dm = new Game();
			dm.setDownUrl(url);
			DownloadUtil.download(GiftDetailActivity.this, dm);
		}
	}
}
