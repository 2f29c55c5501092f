/*
 * Tests the time-setting screen for channels of discrete controller 3001. It covers loading stored
 * times, filling fields through the time picker, rejecting rows that overlap, rejecting a start
 * time already used on another channel, clearing rows and storing a valid set. Channel 5 is preset
 * through the server and channel 2 starts empty, so the discrete screen's set buttons can show
 * which is which. That screen is stopped while the settings work and, once resumed, marks channel
 * 2 as set.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SetTimesActivityTest extends AppTestBase {

	@Test
	public void loadPickClashAndStore() {
		registerAndLogin();
		// Twelve ports are enabled for 3001.
		assertEquals("SUCCESS", post("Bind/bind", "mid", "3001", "name", "一号塘", "sim", "", "action", "discrete", "cbs", "111111111111"));
		// Channel 5 gets two rows, 06:00 to 07:00 and 20:00 to 21:00.
		assertEquals("SUCCESS", post("SetTimes/set", "number", "5", "mid", "3001", "isStart", "1",
				"sTime1", "06:00:00", "cTime1", "07:00:00", "sTime2", "20:00:00", "cTime2", "21:00:00"));
		// A snapshot of empty channel 2, to prove later that rejected submits stored nothing.
		String unset = post("SetTimes/get", "number", "2", "mid", "3001");
		ActivityController<DiscreteControlActivity> discrete = DiscreteControlActivityTest.open();
		Activity d = discrete.get();
		// An unset channel's button shows the close drawable and a set channel's shows the open
		// drawable.
		assertEquals(R.drawable.discrete_set_button_close, background(d, R.id.discrete_set_btn2));
		assertEquals(R.drawable.discrete_set_button_open, background(d, R.id.discrete_set_btn5));
		d.findViewById(R.id.discrete_set_btn5).performClick();
		Intent five = shadowOf(d).getNextStartedActivity();
		Activity a = open(five);
		assertEquals("06:00:00", text(a, R.id.settime_starttime1));
		assertEquals("21:00:00", text(a, R.id.settime_closetime2));
		assertEquals("", text(a, R.id.settime_starttime3));
		d.findViewById(R.id.discrete_set_btn2).performClick();
		Intent two = shadowOf(d).getNextStartedActivity();
		// Stops the discrete screen as if covered, so that resuming it later triggers its reload.
		discrete.pause().stop();
		a = open(two);

		// the time pickers fill a field
		pick(a, R.id.settime_starttime1, 8, 5);
		pick(a, R.id.settime_closetime1, 9, 30);
		// The picker's 8 and 5 become "08:05:00": hours and minutes padded to two digits, with
		// seconds 00.
		assertEquals("08:05:00", text(a, R.id.settime_starttime1));
		assertEquals("09:30:00", text(a, R.id.settime_closetime1));

		// a clash between two rows shows its toast and sends nothing; the delete button clears a row
		type(a, R.id.settime_starttime2, "09:00:00");
		type(a, R.id.settime_closetime2, "10:00:00");
		// Row 2, 09:00 to 10:00, overlaps row 1, 08:05 to 09:30.
		assertEquals("第二组和第一组时间交叉！", DiscreteControlActivityTest.toast(a.findViewById(R.id.settime_submit_btn)));
		// Row 2 now runs from 22:00 across midnight to 06:00, so row 4 at 05:00 to 05:30 falls
		// inside it.
		type(a, R.id.settime_starttime2, "22:00:00");
		type(a, R.id.settime_closetime2, "06:00:00");
		type(a, R.id.settime_starttime4, "05:00:00");
		type(a, R.id.settime_closetime4, "05:30:00");
		assertEquals("第四组和第二组时间交叉！", DiscreteControlActivityTest.toast(a.findViewById(R.id.settime_submit_btn)));
		a.findViewById(R.id.settime_delete_btn_4).performClick();
		assertEquals("", text(a, R.id.settime_starttime4));
		assertEquals("", text(a, R.id.settime_closetime4));
		assertEquals(unset, post("SetTimes/get", "number", "2", "mid", "3001"));

		// a start time already used on another channel shows the app's message
		a.findViewById(R.id.settime_delete_btn_2).performClick();
		// 20:00:00 is row 2's start time on channel 5.
		type(a, R.id.settime_starttime3, "20:00:00");
		type(a, R.id.settime_closetime3, "20:30:00");
		assertEquals("时间20:00:00已设置过，请换个时间！", DiscreteControlActivityTest.toast(a.findViewById(R.id.settime_submit_btn)));

		// a good set is stored: reopen and see it; the channel's set button turns to open
		a.findViewById(R.id.settime_delete_btn_3).performClick();
		// Only row 1, 08:05 to 09:30, is left, and it is stored.
		assertEquals("设置成功！", DiscreteControlActivityTest.toast(a.findViewById(R.id.settime_submit_btn)));
		Activity again = open(two);
		assertEquals("08:05:00", text(again, R.id.settime_starttime1));
		assertEquals("09:30:00", text(again, R.id.settime_closetime1));
		// Row 2 was deleted before the submit, so it reloads empty.
		assertEquals("", text(again, R.id.settime_starttime2));
		// Resuming the stopped discrete screen reloads its buttons, and channel 2 turns to open.
		discrete.restart().resume();
		waitFor(() -> background(d, R.id.discrete_set_btn2) == R.drawable.discrete_set_button_open);
	}

	/**
	 * Waits until the discrete screen test reports no work in progress, so the stored times have
	 * loaded.
	 */
	private static Activity open(Intent intent) {
		Activity a = Robolectric.buildActivity(SetTimesActivity.class, intent).setup().get();
		waitFor(() -> !DiscreteControlActivityTest.busy());
		return a;
	}

	/**
	 * Tapping a field opens a TimePickerDialog; setting the time and confirming writes it into
	 * that field.
	 */
	private static void pick(Activity a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Sets the text directly, bypassing the picker, so values such as a range that crosses
	 * midnight can be entered.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
