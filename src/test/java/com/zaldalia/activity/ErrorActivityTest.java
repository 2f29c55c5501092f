package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class ErrorActivityTest extends AppTestBase {

	@Test
	public void buttonPerControllerPagesAndPulls() {
		registerAndLogin();
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1001", "name", "一号塘", "sim", "", "action", "independent", "cbs", "11111"));
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1002", "name", "二号塘", "sim", "", "action", "independent", "cbs", "11111"));
		ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class,
				new Intent().putExtra("midType", "1")).setup().get();
		LinearLayout buttons = activity.findViewById(R.id.error_btn_linearLayout);
		ListView list = activity.findViewById(R.id.error_listview);
		AbPullToRefreshView pull = activity.findViewById(R.id.error_pullrefreshview);
		waitFor(() -> buttons.getChildCount() == 2 && list.getCount() == 10);
		Button second = (Button) ((LinearLayout) buttons.getChildAt(1)).getChildAt(0);
		assertEquals("二号塘", second.getText().toString());
		assertEquals("2024-05-21 06:00:00", row(list, 0, R.id.error_item_time));

		pull(pull, -200);
		waitFor(() -> list.getCount() == 12);
		assertEquals("2024-05-10 06:00:00", row(list, 11, R.id.error_item_time));
		pull(pull, -200);
		waitFor(() -> "当前没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());
		pull(pull, 200);
		waitFor(() -> list.getCount() == 10);

		second.performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(R.drawable.inde_button_selector_bg, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals("1号增氧机出错", row(list, 0, R.id.error_item_type));

		// no centre controller: the stand-in answers ERROR and the screen stays empty
		ErrorActivity none = Robolectric.buildActivity(ErrorActivity.class,
				new Intent().putExtra("midType", "0")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) none.findViewById(R.id.error_btn_linearLayout)).getChildCount());
		assertNull(((ListView) none.findViewById(R.id.error_listview)).getAdapter());
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A finger drag by dy pixels over the pull view (after scrolling its list to the end for a pull up). */
	private static void pull(AbPullToRefreshView view, float dy) {
		ListView list = (ListView) view.getChildAt(1);
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		waitFor(() -> !list.canScrollVertically(dy < 0 ? 1 : -1));
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
