/*
 * Lets the user type feedback and posts it to the server. Submitting hides the keyboard and turns
 * blank text away with a toast. Otherwise it sends a post request through TANetUtil with the text
 * as f_content and names mHandler for the reply. mHandler shows a connection-error dialog when the
 * reply object is null and a success toast when it is the string "success". The back button and
 * the back key both leave through exitActivity.
 */
package com.brivafen.android.gamehelper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.utils.MyDialog;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.net.TANetUtil;
import com.ta.util.http.RequestParams;

public class FeedBackActivity extends BaseActivity implements OnClickListener {
	private String TAG = "FeedBackActivity";
	private ImageView back_btn, submit_iv;
	private EditText feel_et;//反馈内容
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initUI();
	}

	private void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		submit_iv = (ImageView) findViewById(R.id.submit_iv);
		back_btn.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
		feel_et = (EditText) findViewById(R.id.feel_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			exitActivity();
			break;
		case R.id.submit_iv:
			// The keyboard closes first, so it is hidden even when the text is turned away below.
			hide();
			String feedBack = feel_et.getText().toString().trim();
			// trim() never returns null, so the real test is the empty string. Input made only of
			// spaces is refused, and break skips the request.
			if (feedBack==null||"".equals(feedBack)) {
				Toast.makeText(this, "说点什么吧!", Toast.LENGTH_SHORT).show();
				break;
			}
			TARequestParams taRequestParams = new TARequestParams();
			RequestParams requestParams = new RequestParams();
			// Reads and trims the field again, which gives the same value as feedBack.
			requestParams.put("f_content", feel_et.getText().toString().trim());
			taRequestParams.setPostOrGet("post");
			taRequestParams.setWhat(ConstantUtil.FEEDBACK);
			taRequestParams.setParams(requestParams);
			TANetUtil.getInstance().getData(this, mHandler, 0, taRequestParams);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back alone closes the screen with the custom animation and is consumed; other keys go on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	void hide() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(feel_et.getWindowToken(), 0);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = msg.obj;
			// A null reply object counts as a failed connection. The dialog is skipped while the
			// screen is finishing.
			if (object == null) {
				if (!isFinishing())
					new MyDialog(FeedBackActivity.this, "fause", "服务器连接异常，请检测网络",
							"请检查您的网络连接").createDialog();
				return;
			}
			switch (msg.what) {
			case ConstantUtil.FEEDBACK:
				String feedback_status = (String) msg.obj;
				// Only the exact string "success" shows a toast, and any other reply gets no
				// response.
				if (feedback_status != null
						&& "success".equals(feedback_status)) {
					Toast.makeText(FeedBackActivity.this, "反馈成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
}
