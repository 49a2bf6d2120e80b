/*
 * Builds a search dialog pinned to the top of the screen. Its text field sends trimmed queries to
 * a GiftActivity.OnGiftSearchLis callback, either from the confirm icon or from the keyboard's
 * search action. createDialog must run first: it creates the Dialog, looks up every view and
 * registers this object as the click, editor-action and dismiss listener, and the other methods
 * use the fields it fills. The title bar shows App.title, and its left icon finishes the hosting
 * Activity rather than only closing the dialog.
 */
package com.brivafen.android.gamehelper.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.activity.GiftActivity;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;


public class GiftSearchDialog implements View.OnClickListener,
		DialogInterface.OnDismissListener, TextView.OnEditorActionListener
{

	/**
	 * Must be an Activity, because exitActivity casts it; the system services are fetched through
	 * its application context.
	 */
	private Context mContext;

	private ImageView top_left_iv, top_right_iv, gift_search_delete,
			search_ok_iv;

	private TextView top_center_tv;

	/**
	 * May be null, in which case getData ignores search requests.
	 */
	private GiftActivity.OnGiftSearchLis giftSearchLis;

	private EditText gift_search_et;

	private Dialog dialog;

	public GiftSearchDialog(Context mContext, GiftActivity.OnGiftSearchLis l)
	{
		this.mContext = mContext;
		this.giftSearchLis = l;
	}

	public Dialog createDialog()
	{
		dialog = new Dialog(mContext, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Top gravity with zero x and y offsets pins the dialog to the top edge of the screen.
		dialogWindow.setGravity(Gravity.TOP);

		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// A tap outside the dialog dismisses it, which calls onDismiss below.
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnDismissListener(this);
		dialog.setContentView(R.layout.gift_search_dialog);
		top_right_iv = (ImageView) dialog.findViewById(R.id.top_right_iv);
		top_right_iv.setBackgroundResource(R.drawable.gift_search);

		top_left_iv = (ImageView) dialog.findViewById(R.id.top_left_iv);

		top_left_iv.setOnClickListener(this);
		top_right_iv.setOnClickListener(this);

		top_center_tv = (TextView) dialog.findViewById(R.id.top_center_tv);
		top_center_tv.setText(App.title);

		search_ok_iv = (ImageView) dialog.findViewById(R.id.search_ok_iv);
		gift_search_delete = (ImageView) dialog
				.findViewById(R.id.gift_search_delete);
		gift_search_et = (EditText) dialog.findViewById(R.id.gift_search_et);

		gift_search_delete.setOnClickListener(this);
		search_ok_iv.setOnClickListener(this);
		gift_search_et.setOnEditorActionListener(this);

		// 延迟弹出键盘
		gift_search_et.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				// The 100 ms delay lets the dialog appear before the keyboard is asked for. It
				// runs once, on the UI thread that owns the edit field.
				showEditor();
			}
		}, 100);

		return dialog;
	}

	private void showEditor()
	{
		// 显示键盘
		InputMethodManager imm = (InputMethodManager) mContext
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state, so it shows the keyboard only when the
		// keyboard is hidden at that moment.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Moves the cursor to the end of any text already in the field.
		gift_search_et.setSelection(gift_search_et.length());
	}

	void hide()
	{
		InputMethodManager imm = (InputMethodManager) mContext
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Needs the edit field, which is null until createDialog has run.
		imm.hideSoftInputFromWindow(gift_search_et.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_left_iv:
			{
				// Closes the whole screen that hosts the dialog, not just the dialog.
				exitActivity();
			}
			break;
			case R.id.search_ok_iv:
				getData();

				break;
			case R.id.gift_search_delete:
				gift_search_et.setText("");
				break;
		}
	}

	void exitActivity()
	{
		// This cast throws ClassCastException when the dialog was built with a context that is not
		// an Activity.
		Activity act = (Activity) mContext;
		act.finish();
		// Called after finish so the closing screen slides out to the right and the screen beneath
		// has no enter animation.
		act.overridePendingTransition(R.anim.none, R.anim.push_right_out);
	}

	private void getData()
	{
		if (giftSearchLis != null)
		{
			// Trimmed, so "  sword " is passed as "sword"; an empty or all-space field still calls
			// search with "".
			String content = gift_search_et.getText().toString().trim();
			giftSearchLis.search(content);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		dialog.dismiss();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)

		{
			getData();

		}
		// Returning false leaves the action unconsumed, so the keyboard's own handling of it still
		// runs.
		return false;
	}
}
