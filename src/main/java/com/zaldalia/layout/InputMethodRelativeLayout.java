package com.zaldalia.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports the soft keyboard: a height loss of more than a quarter counts as the
 * keyboard shown, a gain of as much as the keyboard hidden again.
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner onSizeChangedListenner;

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner onSizeChangedListenner) {
		this.onSizeChangedListenner = onSizeChangedListenner;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListenner == null || oldh == 0 || w != oldw) {
			return;
		}
		if (oldh - h > oldh / 4) {
			onSizeChangedListenner.onSizeChange(true, w, h);
		} else if (h - oldh > h / 4) {
			onSizeChangedListenner.onSizeChange(false, w, h);
		}
	}

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean flag, int w, int h);
	}
}
