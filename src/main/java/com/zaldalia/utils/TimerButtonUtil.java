package com.zaldalia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * Countdown button: a click disables it, counts down once a second as "N" + textAfter and calls
 * the listener; at the end it is enabled again with textBefore. A countdown cut short by
 * onDestroy() goes on after onCreate() of the next instance with the same id.
 */
public class TimerButtonUtil extends Button implements View.OnClickListener {
	private static Map<Integer, Long> endTimes = new HashMap<Integer, Long>();
	private long lenght = 60 * 1000;
	private String textBefore = "获取验证码";
	private String textAfter = "秒后重新获取";
	private OnClickListener mOnClickListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long endTime;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				endTime = 0;
				setEnabled(true);
				setText(textBefore);
			} else {
				setText((left + 999) / 1000 + textAfter);
				handler.postDelayed(this, Math.min(1000, left));
			}
		}
	};

	public TimerButtonUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	public TimerButtonUtil setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		if (endTime == 0) setText(textBefore);
		return this;
	}

	public TimerButtonUtil setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimerButtonUtil setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		start(SystemClock.elapsedRealtime() + lenght);
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}

	private void start(long end) {
		endTime = end;
		setEnabled(false);
		handler.removeCallbacks(tick);
		tick.run();
	}

	public void onCreate(Bundle savedInstanceState) {
		Long end = endTimes.remove(getId());
		if (end != null && end > SystemClock.elapsedRealtime()) {
			start(end);
		}
	}

	public void onDestroy() {
		handler.removeCallbacks(tick);
		if (endTime > 0) {
			endTimes.put(getId(), endTime);
		}
	}
}
