/*
 * Tests the strategy search screen: the hot word list shown on open, searching by typed text or by
 * tapping a hot word, paging results, opening an article, and the empty hot list and clear icon.
 * Hot words and results share the search_hot_lv list, so one ListView reference keeps serving
 * after each search.
 */
package com.brivafen.android.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brivafen.android.gamehelper.activity.SearchActivity;
import com.brivafen.android.gamehelper.activity.StrategyActivity;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ServerTestBase {

	/**
	 * Opens the search screen for the game id passed as g_id.
	 */
	static SearchActivity search(int gId) {
		return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("g_id", gId)).setup().get();
	}

	static String title(ListView lv, int pos) {
		return ((Strategy) lv.getAdapter().getItem(pos)).getA_title();
	}

	/**
	 * Types text and submits it with the IME search action as the keyboard would, then waits for
	 * the list to hold rows results.
	 */
	static ListView type(SearchActivity s, String text, int rows) {
		EditText et = (EditText) s.findViewById(R.id.search_et);
		et.setText(text);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return rows(s.getWindow().getDecorView(), R.id.search_hot_lv, rows);
	}

	@Test
	public void hotWordsThenTitleSearchOpensArticle() {
		SearchActivity s = search(106);
		ListView lv = rows(s.getWindow().getDecorView(), R.id.search_hot_lv, 5);
		assertEquals("BOSS", title(lv, 1));
		assertEquals("技巧", title(lv, 5));
		type(s, "BOSS", 3);
		assertEquals("最终BOSS通关心得", title(lv, 2));
		assertEquals("BOSS截图", title(lv, 3));
		// Position 1 opens the first result, and App.title is left set to the search title.
		lv.performItemClick(null, 1, 1);
		StrategyActivity a = next(s, StrategyActivity.class);
		assertEquals("第五关BOSS打法", text(a, R.id.title_tv));
		assertEquals("搜索", App.title);
	}

	@Test
	public void hotWordSearchesItselfAndResultsPage() {
		SearchActivity s = search(106);
		ListView lv = rows(s.getWindow().getDecorView(), R.id.search_hot_lv, 5);
		// Tapping a hot word searches that word; its single result shows two footer views, while
		// the empty search below gives four rows and one footer, and pulling up then brings eight.
		lv.performItemClick(null, 2, 2);
		rows(s.getWindow().getDecorView(), R.id.search_hot_lv, 1);
		assertEquals("僚机搭配攻略", title(lv, 1));
		assertEquals(2, lv.getFooterViewsCount());
		type(s, "", 4);
		assertEquals(1, lv.getFooterViewsCount());
		pull(s.findViewById(R.id.search_hot_lv), true);
		rows(s.getWindow().getDecorView(), R.id.search_hot_lv, 8);
		// Clicks at position 0 and at the last position start no article.
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void noHotWordsToastAndClearIcon() {
		// Game 999 has no hot words, so a toast appears once the reply arrives.
		SearchActivity s = search(999);
		waitFor("toast", () -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		EditText et = (EditText) s.findViewById(R.id.search_et);
		et.setText("BOSS");
		// The clear icon empties the typed text.
		s.findViewById(R.id.search_del_iv).performClick();
		assertEquals("", et.getText().toString());
	}
}
