/*
 * Puts plain text on the system clipboard as the primary clip, labelled "text", replacing whatever
 * was there.
 */
package com.brivafen.android.libs.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class PhoneUtils {

	/**
	 * 复制文字到剪切板
	 */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
