// Stands in for AndBase's AbTitleBar: back logo with the word 返回, divider line, title text and right-hand views.
package com.ab.view.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {
	private final TextView logoView;
	private final ImageView logoLineView;
	private final TextView titleTextView;
	private final LinearLayout rightLayout;

	public AbTitleBar(final Activity activity) {
		super(activity);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		logoView = new TextView(activity);
		logoView.setText("返回");
		logoView.setTextColor(Color.BLACK);
		logoView.setGravity(Gravity.CENTER);
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		logoLineView = new ImageView(activity);
		titleTextView = new TextView(activity);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(20);
		rightLayout = new LinearLayout(activity);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(logoView);
		addView(logoLineView);
		addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightLayout);
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}

	public void setLogo(int resId) {
		logoView.setBackgroundResource(resId);
	}

	public void setLogoLine(int resId) {
		logoLineView.setImageResource(resId);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		((LayoutParams) titleTextView.getLayoutParams()).setMargins(left, top, right, bottom);
		titleTextView.requestLayout();
	}

	public void addRightView(View view) {
		rightLayout.addView(view);
	}
}
