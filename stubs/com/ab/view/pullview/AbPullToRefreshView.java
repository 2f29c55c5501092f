// Stands in for AndBase's AbPullToRefreshView: pull down at the top of its list to refresh, pull up
// at the bottom to load more.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	public static class AbListViewHeader extends LinearLayout {
		protected final ProgressBar progressBar;

		AbListViewHeader(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progressBar);
			TextView textView = new TextView(context);
			textView.setText(text);
			addView(textView);
			setVisibility(GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class AbListViewFooter extends AbListViewHeader {

		AbListViewFooter(Context context, String text) {
			super(context, text);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private final int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private float downY;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new AbListViewHeader(context, "正在刷新...");
		footerView = new AbListViewFooter(context, "正在加载...");
		addView(headerView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footerView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void onHeaderRefreshFinish() {
		headerView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footerView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// In this stub the header or footer appears only once the finger lifts, unlike
			// AndBase's view, where they follow the drag.
			int direction = pullDirection(ev.getY() - downY);
			if (direction > 0) {
				headerView.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (direction < 0) {
				footerView.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}

	/** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 otherwise or while loading. */
	private int pullDirection(float dy) {
		if (Math.abs(dy) <= touchSlop || getChildCount() < 3 || headerView.getVisibility() == VISIBLE
				|| footerView.getVisibility() == VISIBLE) {
			return 0;
		}
		if (dy > 0 && headerListener != null && !getChildAt(1).canScrollVertically(-1)) {
			return 1;
		}
		if (dy < 0 && footerListener != null && !getChildAt(1).canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}
}
