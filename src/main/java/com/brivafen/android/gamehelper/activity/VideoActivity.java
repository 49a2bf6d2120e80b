/*
 * Shows one video's title, description, length and thumbnail, and opens the video in an outside
 * player when the thumbnail is tapped. The data comes from one of two places: a serialized Video
 * in the launching Intent, or, when only an id is given, a POST request whose reply mHandler
 * writes into the same fields. With neither, the screen closes at once. The progress bar that
 * initUI shows is hidden once local data is in place or the request returns. video_url, set on
 * either path, decides whether a tap can start playback.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.ta.util.http.RequestParams;

public class VideoActivity extends BaseActivity implements View.OnClickListener{
	String TAG = "VideoActivity";
	
	private LinearLayout ed_ll;
	private ScrollView ed_sv;
	private ImageView top_left_iv;
	private ImageView top_right_iv;
	private TextView top_center_tv;
	private ImageView surface_iv;
	private TextView title_tv;
	private TextView introduce_tv;
	
	private TextView video_time_tv;
	private ProgressBar stra_pb;
	
	private Video video;
	private String video_url;
	private String pic_url;
	private String introduce;
	private String title;
	/**
	 * -1 means no id was supplied; it matches the default passed to getIntExtra, so a missing
	 * extra with no Video leads to exitActivity.
	 */
	private int video_id = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		Intent intent = getIntent();
		video = (Video) intent.getSerializableExtra("video");
		video_id = intent.getIntExtra("video_id", -1);
		// Must run before the code below, since every view field is bound here; setText on an
		// unbound field would throw NullPointerException.
		initUI();
		top_center_tv.setText(App.title);
		if (video != null) {
			title = video.getTitle();
			introduce = video.getDescription();
			video_url = video.getUrl_android();
			pic_url = video.getThumbnail();
			title_tv.setText(title);
			introduce_tv.setText(introduce);
			video_time_tv.setText(video.getLength());
			// bitmapUtils and bitmapDisplayConfig are inherited fields; the thumbnail loads into
			// surface_iv from pic_url.
			bitmapUtils.display(surface_iv, pic_url, bitmapDisplayConfig);
			// The data is already local, so the spinner that initUI showed is hidden right away.
			stra_pb.setVisibility(View.GONE);
			Log.i(TAG, "App.title:"+App.title);
			Log.i(TAG, "video_url:"+video_url);
		} else {
			if (video_id != -1) {
				// The spinner stays visible until mHandler receives the reply.
				excThread();
			} else {
				// Neither a Video nor an id was passed, so there is nothing to show.
				exitActivity();
			}
		}
	}
	
	/**
	 * 视频描述页面UI初始化
	 */
	void initUI(){
		video_time_tv = (TextView) findViewById(R.id.video_time_tv);
		stra_pb = (ProgressBar)findViewById(R.id.stra_pb);
		stra_pb.setVisibility(View.VISIBLE);
		ed_ll = (LinearLayout) findViewById(R.id.ed_ll);
		ed_sv = (ScrollView) findViewById(R.id.ed_sv);
		surface_iv = (ImageView) findViewById(R.id.surface_iv);
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		// INVISIBLE hides the right button but keeps its layout space, unlike GONE.
		top_right_iv.setVisibility(View.INVISIBLE);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		introduce_tv = (TextView) findViewById(R.id.introduce_tv);
		
		top_left_iv.setOnClickListener(this);
		surface_iv.setOnClickListener(this);
		
		top_center_tv.setText(App.title);
	}
	
	/**
	 * 按视频id请求视频详情，结果由mHandler处理
	 */
	public void excThread(){
		TARequestParams reqParams = new TARequestParams();
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(video_id));
		reqParams.setPostOrGet("post");
		reqParams.setWhat(ConstantUtil.VIDEODETAIL);
		reqParams.setParams(params);
		// The reply arrives later on mHandler, tagged with VIDEODETAIL as msg.what, or with a null
		// obj when the request failed.
		TANetUtil.getInstance().getData(this, mHandler, 0, reqParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			exitActivity();
			break;
		case R.id.surface_iv:
			// 视频详情未取到时没有播放地址
			if (video_url == null) {
				break;
			}
			//使用多媒体硬件调用
			Uri uri = Uri.parse(video_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets the player start in its own task.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setDataAndType replaces the data set by the constructor and adds the video MIME
			// type, so apps registered for video types can match.
			it.setDataAndType(uri, "video/*");
			startActivity(it);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on that thread's Looper;
	 * the anonymous class keeps a reference to this activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for success and failure alike.
			stra_pb.setVisibility(View.GONE);
			Object obj = msg.obj;
			if (obj == null) {
				// No dialog is shown once the activity is finishing, because its window may
				// already be going away.
				if(!isFinishing())
					new MyDialog(VideoActivity.this, "fause", 
							"\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc",
							"\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5").createDialog();
			}else {
				switch (msg.what) {
				case ConstantUtil.VIDEODETAIL:
					// The cast assumes a VIDEODETAIL reply always carries a Video; it fills the
					// same fields as the Intent path, so onClick can then play it.
					video = (Video) msg.obj;
					title = video.getTitle();
					introduce = video.getDescription();
					video_url = video.getUrl_android();
					pic_url = video.getThumbnail();
					title_tv.setText(title);
					introduce_tv.setText(introduce);
					video_time_tv.setText(video.getLength());
					bitmapUtils.display(surface_iv, pic_url, bitmapDisplayConfig);
					break;

				default:
					break;
				}
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the same exit as the toolbar button, so the slide-out animation
			// plays and the key is consumed.
			exitActivity();
			return true;
		}
		// 其他按键（如音量键）交给默认处理
		return super.onKeyDown(keyCode, event);
	}
	
	void exitActivity(){
		finish();
		// Called right after finish() so that these animations replace the default exit
		// transition.
		overridePendingTransition(R.anim.none, R.anim.push_right_out);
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
	}
}
