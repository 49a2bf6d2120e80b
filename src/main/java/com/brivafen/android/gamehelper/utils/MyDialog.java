/*
 * Builds and shows a styled dialog with a message, a caption and an icon chosen by a keyword. The
 * constructor only stores the text. createDialog inflates mydialog, fills it and shows it. A tap
 * on agree_iv or outside the dialog closes it.
 */
package com.brivafen.android.gamehelper.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.leitingzhanji.R;

public class MyDialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	private Context context;// 你的Activitiy的实例

	private String tag;
	private String content;
	private Dialog dialog;
	private String tagPic;

	public MyDialog(Context context, String tagPic, String tag, String content) {
		this.context = context;
		this.tagPic = tagPic;
		this.tag = tag;
		this.content = content;

	}

	/**
	 * Each call makes a new Dialog and overwrites the stored field, so onClick dismisses only the
	 * most recently created one.
	 */
	public Dialog createDialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(this);
		dialog.setContentView(R.layout.mydialog);
		TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
		TextView tag_tv = (TextView) dialog.findViewById(R.id.tag_tv);
		ImageView agree_iv = (ImageView) dialog.findViewById(R.id.agree_iv);
		ImageView tag_iv = (ImageView) dialog.findViewById(R.id.tag_iv);
		content_tv.setText(content);
		tag_tv.setText(tag);
		agree_iv.setOnClickListener(this);
		// Only "fause" and "wrong" change the icon; any other value, including null, keeps the
		// layout's own image.
		if ("fause".equals(tagPic)) {
			tag_iv.setBackgroundResource(R.drawable.dialog_fause);
		} else if ("wrong".equals(tagPic)) {
			tag_iv.setBackgroundResource(R.drawable.dialog_wrong);
		}
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_iv:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();

	}
}
