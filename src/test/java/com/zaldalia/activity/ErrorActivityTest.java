/*
 * Drives the alarm screen with Robolectric. The screen shows one button per bound controller of
 * the intent's midType, a paged alarm list, and a pull view that refreshes on a drag down and
 * loads the next page on a drag up. The test binds two independent controllers and checks a first
 * page of 10 rows, a failed page load that the next pull repeats, the end of data, a refresh, and
 * a late page arriving after another controller was chosen. It also checks an empty screen for
 * midType 0. Pulls are built from touch events by pull.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.zaldalia.utils.ConstantsUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class ErrorActivityTest extends AppTestBase {

	@Test
	public void buttonPerControllerPagesAndPulls() throws IOException {
		registerAndLogin();
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1001", "name", "一号塘", "sim", "", "action", "independent", "cbs", "11111"));
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1002", "name", "二号塘", "sim", "", "action", "independent", "cbs", "11111"));
		ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class,
				new Intent().putExtra("midType", "1")).setup().get();
		LinearLayout buttons = activity.findViewById(R.id.error_btn_linearLayout);
		ListView list = activity.findViewById(R.id.error_listview);
		AbPullToRefreshView pull = activity.findViewById(R.id.error_pullrefreshview);
		// Expects one button each for 1001 and 1002 and a first page of 10 rows with the latest
		// time on top.
		waitFor(() -> buttons.getChildCount() == 2 && list.getCount() == 10);
		Button second = (Button) ((LinearLayout) buttons.getChildAt(1)).getChildAt(0);
		assertEquals("二号塘", second.getText().toString());
		assertEquals("2024-05-21 06:00:00", row(list, 0, R.id.error_item_time));

		// a pull up that fails is asked for again by the next one
		String real = ConstantsUtil.serverIp;
		// With serverIp on a free port the page request fails and toasts the network error. After
		// restoring it, the next pull up asks for the same page and brings the list to 12 rows.
		ConstantsUtil.serverIp = "http://127.0.0.1:" + freePort();
		pull(pull, -200);
		waitFor(() -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		ConstantsUtil.serverIp = real;
		pull(pull, -200);
		waitFor(() -> list.getCount() == 12);
		assertEquals("2024-05-10 06:00:00", row(list, 11, R.id.error_item_time));
		// A pull past the last row gives the no-more-data toast and keeps 12 rows. The pull down
		// then reloads only the first page of 10.
		pull(pull, -200);
		waitFor(() -> "当前没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());
		pull(pull, 200);
		waitFor(() -> list.getCount() == 10);

		// another controller tapped while a pull up waits: its late page is not appended
		try (ServerSocket slow = new ServerSocket(0)) {
			ConstantsUtil.serverIp = "http://127.0.0.1:" + slow.getLocalPort();
			pull(pull, -200);
			ConstantsUtil.serverIp = real;
			second.performClick();
			waitFor(() -> list.getCount() == 1);
			// The footer is forced visible so that its return to GONE shows the late reply was
			// handled.
			pull.getFooterView().setVisibility(View.VISIBLE);
			try (Socket s = slow.accept()) {
				String page = "{\"rows\":[{\"TIME\":\"2024-05-09 06:00:00\",\"TYPE\":\"电源出现问题\"}]}";
				// Content-Length counts UTF-8 bytes rather than chars, because the body holds
				// Chinese text.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + page.getBytes(StandardCharsets.UTF_8).length
						+ "\r\nConnection: close\r\n\r\n" + page).getBytes(StandardCharsets.UTF_8));
				waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
			}
		}
		// The late row was dropped, and the list still holds the second controller's single row.
		assertEquals(1, list.getCount());
		assertEquals(R.drawable.inde_button_selector_bg, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals("1号增氧机出错", row(list, 0, R.id.error_item_type));

		// no centre controller: the stand-in answers ERROR and the screen stays empty
		ErrorActivity none = Robolectric.buildActivity(ErrorActivity.class,
				new Intent().putExtra("midType", "0")).setup().get();
		// midType 0 gets no controller list. Once the progress dialog is gone, there are no
		// buttons and no adapter.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) none.findViewById(R.id.error_btn_linearLayout)).getChildCount());
		assertNull(((ListView) none.findViewById(R.id.error_listview)).getAdapter());
		// pulling on the empty screen asks for nothing
		AbPullToRefreshView nonePull = none.findViewById(R.id.error_pullrefreshview);
		// Both pulls end with the header or footer hidden again.
		pull(nonePull, 200);
		waitFor(() -> nonePull.getHeaderView().getVisibility() == View.GONE);
		pull(nonePull, -200);
		waitFor(() -> nonePull.getFooterView().getVisibility() == View.GONE);
	}

	private static String row(ListView list, int position, int id) {
		// Builds the row view from the adapter at position, which also works for rows off screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A finger drag by dy pixels over the pull view (after scrolling its list to the end for a pull up). */
	private static void pull(AbPullToRefreshView view, float dy) {
		// Child 1 is taken as the list. It is scrolled to the end for dy < 0 and to the top
		// otherwise, and the wait ensures it can scroll no further that way, so the drag goes to
		// the pull view.
		ListView list = (ListView) view.getChildAt(1);
		list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		waitFor(() -> !list.canScrollVertically(dy < 0 ? 1 : -1));
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// Sends a down at mid-height, a move by dy and an up at the moved point. Negative dy is a
		// drag up and positive dy a drag down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
