/*
 * Each onLayout pass asks the adapter for every item, passing the view cached at that index back
 * for reuse, and measures each item at its own width to get the total width. It then advances the
 * Scroller and clamps the offset to 0..total-width. Only the items overlapping the visible strip
 * are attached. A scroll is animated by posting mStep, which requests one more layout each frame
 * until the Scroller finishes. setAdapter and Initscroll both reset the offset to 0.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's items out in a row and scrolls them a page (its own width) at a time. When a
 * scroll moves it, the BianJieListener hears where it stopped: 1 at the left edge, 2 at the right
 * edge, 0 in between; each only when it differs from the last one heard.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface BianJieListener {
		void onBianJie(int code);
	}

	private ListAdapter mAdapter;
	private BianJieListener mBianJieListener;
	private final Scroller mScroller;
	private final List<View> mViews = new ArrayList<View>();
	/**
	 * mOffset is the pixels scrolled from the left. mEdge is the last code heard, starting at 1
	 * because offset 0 is the left edge. mFirst and mLast are the attached positions, or
	 * INVALID_POSITION.
	 */
	private int mOffset, mEdge = 1, mFirst = INVALID_POSITION, mLast = INVALID_POSITION;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};
	/**
	 * One animation frame: another layout pass reads the Scroller's next position.
	 */
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		Initscroll();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public int getLastVisiblePosition() {
		return mLast;
	}

	public void setBianJieListener(BianJieListener listener) {
		mBianJieListener = listener;
	}

	/** Back to the first item at once, without telling the listener. */
	public void Initscroll() {
		mScroller.forceFinished(true);
		mOffset = 0;
		mEdge = 1;
		requestLayout();
	}

	public void scrollLeft() {
		scrollPage(-getWidth());
	}

	public void scrollRight() {
		scrollPage(getWidth());
	}

	private void scrollPage(int dx) {
		// Starts from the current offset; a page that overshoots is clamped in onLayout. With
		// width 300 and items totalling 750, max is 450. scrollRight from 300 aims at 600, stops
		// at 450, ends the Scroller and reports 2.
		mScroller.startScroll(mOffset, 0, dx, 0);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		mFirst = mLast = INVALID_POSITION;
		if (mAdapter == null) {
			return;
		}
		int width = right - left, count = mAdapter.getCount(), total = 0, before = mOffset;
		for (int i = 0; i < count; i++) {
			// mViews keeps one view per position and grows with the count. It is not trimmed when
			// the count shrinks; extra entries just go unused.
			View child = mAdapter.getView(i, i < mViews.size() ? mViews.get(i) : null, this);
			if (i < mViews.size()) {
				mViews.set(i, child);
			} else {
				mViews.add(child);
			}
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
			total += child.getMeasuredWidth();
		}
		// Takes the animated position before clamping, so an overshooting step is caught in the
		// same pass.
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
		}
		int max = Math.max(0, total - width);
		if (mOffset < 0 || mOffset > max) {
			mScroller.forceFinished(true);
			mOffset = Math.max(0, Math.min(mOffset, max));
		}
		for (int i = 0, x = -mOffset; i < count; i++) {
			View child = mViews.get(i);
			int w = child.getMeasuredWidth();
			// Attaches only children that overlap the strip 0..width; the others stay cached in
			// mViews.
			if (x + w > 0 && x < width) {
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
				child.layout(x, 0, x + w, child.getMeasuredHeight());
				mFirst = mFirst == INVALID_POSITION ? i : mFirst;
				mLast = i;
			}
			x += w;
		}
		// When all items fit, max is 0, so offset 0 reads as the left edge (1).
		int edge = mOffset == 0 ? 1 : mOffset == max ? 2 : 0;
		// Reports only when this pass moved the offset and the edge code changed, so Initscroll
		// and resting layouts stay silent.
		if (mOffset != before && edge != mEdge) {
			mEdge = edge;
			if (mBianJieListener != null) {
				mBianJieListener.onBianJie(edge);
			}
		}
		if (!mScroller.isFinished()) {
			postOnAnimation(mStep);
		}
	}
}
