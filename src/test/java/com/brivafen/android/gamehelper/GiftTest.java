/*
 * Drives the gift list and gift detail screens against the test server: listing and paging gifts,
 * searching through the search dialog, claiming a code, copying it and passing the claim status
 * back to the list. Helpers build activities through Robolectric and then block with waitFor until
 * the server reply has filled the views, so every assert after them reads loaded data. The list
 * starts details for a result; the test hands the detail's result back with receiveResult to check
 * that the list row follows it. Claim status is checked by the drawable resource each claim image
 * was created from.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.GiftActivity;
import com.brivafen.android.gamehelper.activity.GiftDetailActivity;
import com.brivafen.android.gamehelper.entity.Gift;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GiftTest extends ServerTestBase {

	/**
	 * Unwraps the pull-to-refresh widget to the plain ListView whose adapter holds the gift rows.
	 */
	static ListView list(GiftActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.def_pull_lv)).getRefreshableView();
	}

	/**
	 * Opens the gift list and waits for the first page; the first reply gives an adapter count of
	 * 6, and page 2 raises it to 8.
	 */
	static GiftActivity gifts() {
		GiftActivity a = Robolectric.buildActivity(GiftActivity.class).setup().get();
		waitFor("gift list", () -> list(a).getAdapter().getCount() == 6);
		return a;
	}

	static View claimImage(ListView lv, int pos) {
		return row(lv, pos).findViewById(R.id.get_gift_iv);
	}

	/**
	 * Returns the resource id the background drawable was inflated from, so status images are
	 * compared by resource rather than by pixels.
	 */
	static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Starts a detail screen from the given intent and waits until its name text is filled, which
	 * marks the detail reply as applied.
	 */
	static GiftDetailActivity detail(Intent i) {
		GiftDetailActivity d = Robolectric.buildActivity(GiftDetailActivity.class, i).setup().get();
		waitFor("detail", () -> text(d, R.id.name_tv).length() > 0);
		return d;
	}

	static GiftDetailActivity detail(int id) {
		return detail(new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("gift_id", id));
	}

	/**
	 * Opens the search dialog from the top-right button, submits q through the IME search action
	 * as the keyboard would, and requires that submitting closes the dialog.
	 */
	static void search(GiftActivity a, String q) {
		a.findViewById(R.id.top_right_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText et = (EditText) d.findViewById(R.id.gift_search_et);
		et.setText(q);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(!d.isShowing());
	}

	@Test
	public void giftListPagesSearchesAndOpensDetail() {
		GiftActivity a = gifts();
		ListView lv = list(a);
		View row = row(lv, 1);
		assertEquals("星际战机新手礼包", text(row, R.id.name_tv));
		assertTrue(text(row, R.id.content_tv).startsWith("金币x10000"));
		assertEquals(R.drawable.get_gift_item, bg(claimImage(lv, 1)));
		// Pulling up loads the next page, taking the count from 6 to 8.
		pull(a.findViewById(R.id.def_pull_lv), true);
		waitFor("page 2", () -> lv.getAdapter().getCount() == 8);
		assertEquals(R.drawable.get_gift_item_over, bg(claimImage(lv, 5)));
		// Tapping a claim image opens that gift's detail for a result, here id 603 for position 3.
		claimImage(lv, 3).performClick();
		assertEquals(603, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("gift_id", -1));

		search(a, "云端");
		waitFor("search", () -> "云端飞行首发礼包".equals(((Gift) lv.getAdapter().getItem(1)).getName()));
		assertEquals(4, lv.getAdapter().getCount());
		search(a, "xyz");
		// A search with no match shows a toast and leaves the previous four results in place.
		waitFor("no result", () -> "无结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, lv.getAdapter().getCount());

		// After the search, clicking position 1 opens the matched gift's detail with request code
		// 0 and id 606.
		lv.performItemClick(row, 1, 1);
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, open.requestCode);
		assertEquals(GiftDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(606, open.intent.getIntExtra("gift_id", -1));

		search(a, "礼包"); // six gifts over two pages: pulling up loads the search's second page
		waitFor("search page 1", () -> lv.getAdapter().getCount() == 6);
		pull(a.findViewById(R.id.def_pull_lv), true);
		// The search's second page adds three rows, 6 to 9, and the gift the earlier search found
		// appears at position 6.
		waitFor("search page 2", () -> lv.getAdapter().getCount() == 9);
		assertEquals("云端飞行首发礼包", ((Gift) lv.getAdapter().getItem(6)).getName());
	}

	@Test
	public void claimCopyAndHandStatusBack() {
		GiftActivity a = gifts();
		ListView lv = list(a);
		// Position 2 is opened through the item click, and the started intent is then used to
		// build the detail screen directly.
		lv.performItemClick(row(lv, 2), 2, 2);
		IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		GiftDetailActivity d = detail(open.intent);
		assertEquals("星际战机豪华礼包", text(d, R.id.name_tv));
		assertEquals("剩余数量：3", text(d, R.id.count_tv));
		assertEquals("运营平台：安卓", text(d, R.id.sys_tv));
		assertEquals("使用时间：2015-01-01—2030-12-31", text(d, R.id.time_tv));
		assertEquals("钻石x200\n僚机碎片x10", text(d, R.id.gift_content_tv));
		assertEquals("每个账号限领一次。", text(d, R.id.use_tv));
		assertEquals(R.drawable.get_gift_detail, bg(d.findViewById(R.id.get_gift_iv)));

		// Claiming fills the code text and lowers the remaining count by one, from 3 to 2, and
		// shows the code area.
		d.findViewById(R.id.get_gift_iv).performClick();
		waitFor("code", () -> "LTHH0001".equals(text(d, R.id.get_gift_tv)));
		assertEquals("剩余数量：2", text(d, R.id.count_tv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.get_gift_ll).getVisibility());
		d.findViewById(R.id.get_gift_ib).performClick();
		ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("LTHH0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

		// Other keys are checked first, while the screen is still open; only the back key below
		// finishes it.
		passesOtherKeys(d);
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
		// Back finishes the detail with result code 200; feeding that result to the list switches
		// row 2 to the claimed image.
		assertEquals(200, shadowOf(d).getResultCode());
		shadowOf(a).receiveResult(open.intent, 200, shadowOf(d).getResultIntent());
		assertEquals(R.drawable.get_gift_down_item, bg(claimImage(lv, 2)));
	}

	@Test
	public void statusImagesAndNoCodeLeft() {
		// Gifts 605 and 604 each get a different image that is neither the claimable one nor the
		// claimed one.
		assertEquals(R.drawable.giftdetail_over, bg(detail(605).findViewById(R.id.get_gift_iv)));
		assertEquals(R.drawable.gift_has_none, bg(detail(604).findViewById(R.id.get_gift_iv)));

		// Two details of gift 603 both start with one code left; the first claim takes it, so the
		// second claim is refused with an error dialog and its code text stays empty.
		GiftDetailActivity first = detail(603), second = detail(603);
		assertEquals("剩余数量：1", text(second, R.id.count_tv));
		first.findViewById(R.id.get_gift_iv).performClick();
		waitFor("code", () -> "LTJR0001".equals(text(first, R.id.get_gift_tv)));
		assertEquals("剩余数量：0", text(first, R.id.count_tv));
		second.findViewById(R.id.get_gift_iv).performClick();
		assertEquals("服务器连接异常，请检测网络", dialogText());
		assertEquals("", text(second, R.id.get_gift_tv));
	}
}
