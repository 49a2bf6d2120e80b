/*
 * Builds a settings screen with two panels that open and close, a font-size chooser and a cache
 * cleaner, plus a link to the feedback screen. The chosen font size is saved under the preference
 * key "textsize", and setTS reads it back to mark the matching icon. A cache clean starts in
 * onClick and waits on a Timer before posting message 300 to mHandler. That message lists the
 * files under BitmapHelp.PATH and hands them to cleanCache, whose background thread reports
 * progress to mHandler as message 200 until the bar gives way to the success row.
 */
package com.brivafen.android.gamehelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivafen.android.gamehelper.activity.FeedBackActivity;
import com.brivafen.android.gamehelper.base.BaseFragment;
import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.util.PreferencesUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置页面
 */
public class SetFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Panel headers, the panels they open, and the progress and success views of the cache panel.
	 */
	private LinearLayout set_text_size, text_size_ll,feed_back_ll,set_cache,cache_clean_ll,clean_success_ll;
	/**
	 * True while the font-size panel is hidden, so the next header click opens it.
	 */
	private boolean textSizeFlag=true;
	/**
	 * True while the cache panel is hidden; each opening of the panel starts a new clean.
	 */
	private boolean cleanFlag=true;
	private ProgressBar clean_pb;
	String title;
	String TAG="SetFragment";
	private LinearLayout big_ll,small_ll,nor_ll;
	private ImageView big_iv,small_iv,nor_iv;
	/**
	 * Hosting activity, taken in onCreate; the feedback case casts it to Activity to set the
	 * transition.
	 */
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.set, container, false);
		
		initUI(view);
		
		return view;
	}

	/**
	 * Finds every view before setTS runs, because setTS writes to the three icon views.
	 */
	private void initUI(View view){
		set_text_size = (LinearLayout) view
				.findViewById(R.id.set_text_size);
		text_size_ll = (LinearLayout) view
				.findViewById(R.id.text_size_ll);
		feed_back_ll = (LinearLayout) view
				.findViewById(R.id.feed_back_ll);
		set_cache = (LinearLayout) view
				.findViewById(R.id.set_cache);
		cache_clean_ll = (LinearLayout) view
				.findViewById(R.id.cache_clean_ll);
		clean_success_ll = (LinearLayout) view.findViewById(R.id.clean_success_ll);
		clean_pb = (ProgressBar) view.findViewById(R.id.clean_pb);
	
		set_cache.setOnClickListener(this);
		set_text_size.setOnClickListener(this);
		feed_back_ll.setOnClickListener(this);
		
		big_ll = (LinearLayout) view.findViewById(R.id.big_ll);
		small_ll = (LinearLayout) view.findViewById(R.id.small_ll);
		nor_ll = (LinearLayout) view.findViewById(R.id.nor_ll);

		big_ll.setOnClickListener(this);
		small_ll.setOnClickListener(this);
		nor_ll.setOnClickListener(this);
		
		big_iv = (ImageView) view.findViewById(R.id.big_iv);
		small_iv = (ImageView) view.findViewById(R.id.small_iv);
		nor_iv = (ImageView) view.findViewById(R.id.nor_iv);
		
		setTS();
	}
	
	
	/**
	 * 设置字体大小的选中状态*/
	private void setTS() {
		// Only "big" and "small" change the icons here; any other stored value leaves them as they
		// are.
		String textsize = PreferencesUtils.getPreferences(getActivity(), "textsize");
		
		if (textsize.equals("big")) {
			big_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_select));
			small_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
		} else if (textsize.equals("small")) {
			big_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_select));
			nor_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_text_size:
			// Each click on the header flips the panel and the flag together, so they stay in
			// step.
			if (textSizeFlag) {
				text_size_ll.setVisibility(View.VISIBLE);
				textSizeFlag=false;
			}else{
				text_size_ll.setVisibility(View.GONE);
				textSizeFlag=true;
			}
			break;
		case R.id.set_cache:
			// Opening the panel resets its state: the progress bar shows again and any earlier
			// success row is hidden.
			if (cleanFlag) {
				cache_clean_ll.setVisibility(View.VISIBLE);
				cleanFlag=false;
				clean_pb.setVisibility(View.VISIBLE);
				clean_success_ll.setVisibility(View.GONE);
				String path=BitmapHelp.PATH;
				File file=new File(path);
				// The clean is scheduled only when the cache directory exists. Otherwise there is
				// nothing to clean, and success shows at once.
				if (file.exists()&&file.isDirectory()) {
					// After 700 ms the timer thread posts message 300, so the directory listing
					// and all view changes run on mHandler's thread, not on the timer's.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendMessage(mHandler.obtainMessage(300));
							// The task runs once. Cancelling the timer also ends its thread.
							timer.cancel();
						}
					}, 700L);
					
				} else {
					clean_pb.setVisibility(View.GONE);
					clean_success_ll.setVisibility(View.VISIBLE);
				}
			}else{
				// Closing only hides the panel; a clean thread that is already running keeps
				// going.
				cache_clean_ll.setVisibility(View.GONE);
				cleanFlag=true;
			}
			break;
		
		case R.id.feed_back_ll:
			// overridePendingTransition comes right after startActivity so that the custom
			// animation applies to this launch.
			Intent intent = new Intent();
			intent.setClass(mContext, FeedBackActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.open_next, R.anim.close_main);
			break;
			
		// Each size choice closes the panel, resets textSizeFlag so the next header click reopens
		// it, marks one icon, and saves the value that setTS reads.
		case R.id.big_ll:
			text_size_ll.setVisibility(View.GONE);
			textSizeFlag=true;
			
			big_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_select));
			small_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			PreferencesUtils.setPreferences(getActivity(), "textsize", "big");
			break;
			
		case R.id.nor_ll:
			text_size_ll.setVisibility(View.GONE);
			textSizeFlag=true;
			
			big_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			nor_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_select));
			// The saved value is "norml", for which setTS has no branch.
			PreferencesUtils.setPreferences(getActivity(), "textsize", "norml");
			break;

		case R.id.small_ll:
			text_size_ll.setVisibility(View.GONE);
			textSizeFlag=true;
			
			big_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			small_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_select));
			nor_iv.setImageDrawable(getResources().getDrawable(R.drawable.yes_null));
			PreferencesUtils.setPreferences(getActivity(), "textsize", "small");
			break;
			
		default:
			break;
		}

	}

	/**
	 * Receives the two message codes: 300 from the timer and 200 from the cleanCache thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// arg1 holds a whole percent from 0 to 100.
				int p = msg.arg1;
				
				// Only 2 to 99 move the bar, and 100 swaps it for the success row. For example, 0
				// and 1 from a 300-file clean are dropped.
				if (p>1&&p<100) {
					clean_pb.setProgress(p);
				}else if (p==100) {
					clean_pb.setVisibility(View.GONE);
					clean_success_ll.setVisibility(View.VISIBLE);
				}
				break;
				
			case 300:
				String path=BitmapHelp.PATH;
				File file=new File(path);
				// listFiles also returns subdirectories, which cleanCache skips. With an empty
				// directory, success is shown at once and no thread starts.
				File[] files = file.listFiles();
				int lenth = files.length;
				if (lenth==0) {
					clean_pb.setProgress(100);
					clean_pb.setVisibility(View.GONE);
					clean_success_ll.setVisibility(View.VISIBLE);
					Log.e(TAG, "没文件");
					return;
				}else{
					cleanCache(lenth,files);
				}
				break;

			default:
				break;
			}
		}
	};


	
	/**
	 * Deletes the listed files on a new thread, so the handler's thread is not blocked. lenth must
	 * equal files.length.
	 */
	private void cleanCache(final int lenth, final File[] files) {
		new Thread(){
			@Override
			public void run() {
				int lastPercent=-1;
				Log.e(TAG, "lenth:"+lenth);
				
				// The loop counts from 1 so that i is the number of entries handled when the
				// percent is worked out.
				for (int i = 1; i <= lenth; i++) {
					File file = files[i-1];
					if (file.exists()&&file.isFile()) {
						boolean b = file.delete();
						// Integer percent of entries handled. With 3 entries this gives 33, 66,
						// 100. With 300 entries the first three give 0, 0, 1, and the check
						// against lastPercent sends each value only once.
						int p = i*100/lenth;
						// Progress is sent only for a file that was deleted, so failed deletes add
						// no message.
						if (b) {
							if (lastPercent!=p) {
								Log.e(TAG, "p:"+p);
								Message message=mHandler.obtainMessage();
								message.what=200;
								message.arg1=p;
								mHandler.sendMessage(message);
								lastPercent=p;
							}
						}
					}
				}
				// After the loop, clears the disk cache of the inherited bitmapUtils. This sends
				// no message to mHandler.
				bitmapUtils.clearDiskCache();
			}
		}.start();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, TAG+"-------onDestroy");
	}

}
