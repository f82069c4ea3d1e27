/*
 * Lays out one horizontal row with a view for each adapter item. fill rebuilds the row from
 * scratch when setAdapter is called or when the adapter reports a change through the observer. A
 * tap on a child passes that child's position to the item-click listener.
 */
package com.wellara.expert.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A row of the adapter's views, laid out from the left and rebuilt whenever the adapter's data
 * change. A tap on one reports its position.
 */
public class AlignLeftGallery extends LinearLayout {

	public interface IOnItemClickListener {
		public void onItemClick(int position);
	}

	private BaseAdapter adapter;
	private IOnItemClickListener listener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public AlignLeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Detaches from the previous adapter so its later changes no longer rebuild this row.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so each rebuild asks for fresh views; 3 items give exactly
			// 3 children, positions 0 to 2.
			View item = adapter.getView(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(position);
				}
			});
			addView(item);
		}
	}
}
