/*
 * Shows a row of four tabs over the fragment container R.id.pager. Each of the first three
 * replaces the container's fragment, recolours the tab texts and slides the underline under the
 * chosen tab. The fourth only starts PayOneActivity and leaves the current tab as it was. The
 * controller id read from the intent goes only to the phone-change fragment, and nothing keeps the
 * chosen tab, so each onCreate() starts on the first one.
 */
package com.zaldalia.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.zaldalia.app.MyApplication;
import com.zaldalia.fragment.AlarmNoticeFragment;
import com.zaldalia.fragment.AlarmTelFragment;
import com.zaldalia.fragment.ChangeTelFragment;

/**
 * Settings of the controller given by the "mid" extra: alarm numbers, notices and phone change
 * as tabs shown in R.id.pager; the renewal tab opens PayOneActivity.
 */
public class SettingActivity extends AbActivity {
	@AbIocView(id = R.id.tv_tab1, click = "btnClick")
	private TextView tab1;
	@AbIocView(id = R.id.tv_tab2, click = "btnClick")
	private TextView tab2;
	@AbIocView(id = R.id.tv_tab3, click = "btnClick")
	private TextView tab3;
	@AbIocView(id = R.id.tv_tab4, click = "btnClick")
	private TextView tab4;
	@AbIocView(id = R.id.tabLine)
	private View tabLine;

	private TextView[] tabs;
	private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_setting);
		MyApplication.getInstance().addActivity(this);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("设置");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		mid = getIntent().getStringExtra("mid");
		// The array order is the tab index that selectTab() colours and uses to place the
		// underline.
		tabs = new TextView[] { tab1, tab2, tab3, tab4 };
		//下划线宽度为屏幕的四分之一
		tabLine.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 4;
		// Runs after the underline width is set, because selectTab() offsets the line by that
		// width.
		selectTab(0);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab1:
			selectTab(0);
			break;
		case R.id.tv_tab2:
			selectTab(1);
			break;
		case R.id.tv_tab3:
			selectTab(2);
			break;
		case R.id.tv_tab4:
			Intent intent = new Intent();
			intent.setClass(this, PayOneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		Fragment fragment;
		if (index == 0) {
			fragment = new AlarmTelFragment();
		} else if (index == 1) {
			fragment = new AlarmNoticeFragment();
		} else {
			ChangeTelFragment changeTelFragment = new ChangeTelFragment();
			changeTelFragment.setMid(mid);
			fragment = changeTelFragment;
		}
		// Each call builds a new fragment, so picking a tab again, even the one already shown,
		// starts that fragment afresh.
		getFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.tab_text_selected : R.color.tab_text_default));
		}
		// Example: on a 1080-pixel-wide screen the line is 270 wide, so index 2 moves it 540
		// pixels, under the third tab.
		tabLine.setTranslationX(index * tabLine.getLayoutParams().width);
	}
}
