// Stands in for the old-package SwingBottomInAnimationAdapter: the served listviewanimations 2.6.0
// class (com.nhaarman.listviewanimations.swinginadapters.prepared) under the name the app imports.
package com.haarman.listviewanimations.adapter.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	// The app calls the older name of setAbsListView.
	public void setListView(ListView listView) {
		setAbsListView(listView);
	}
}
