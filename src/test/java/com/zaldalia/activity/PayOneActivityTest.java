/*
 * Covers the renewal screen: the yearly prices, the count of bound controllers by kind, the order
 * each choice of product and payment starts, and how the Alipay and WeChat Pay screens report a
 * payment left unfinished. With the default choices, the order goes to Alipay for independent
 * controllers. Checking radioButton2 and radioButton4 switches it to WeChat Pay for the center
 * controller.
 */
package com.zaldalia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.zaldalia.activity.simcpux.WXPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayOneActivityTest extends AppTestBase {

	@Test
	public void pricesOrderAndUnpaidPayments() {
		// no session: the stand-in refuses the order
		PayOneActivity activity = Robolectric.buildActivity(PayOneActivity.class).setup().get();
		// Prices load even without a session, while the order request is refused with the network
		// error toast.
		waitFor(() -> "100元/年".equals(text(activity, R.id.pay_inde_price)));
		activity.findViewById(R.id.setting_pay_btn).performClick();
		waitFor(() -> "网络异常请重试！".equals(ShadowToast.getTextOfLatestToast()));

		registerAndLogin();
		// Binds two independent controllers and one center controller, so the totals below are 2 ×
		// 100 and 1 × 300.
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1001", "name", "一号塘", "sim", "", "action", "independent", "cbs", "11111"));
		assertEquals("SUCCESS", post("Bind/bind", "mid", "1004", "name", "四号塘", "sim", "", "action", "independent", "cbs", "11111"));
		assertEquals("SUCCESS", post("Bind/bind", "mid", "2001", "name", "中央", "sim", "", "action", "center", "cbs", "2"));
		PayOneActivity pay = Robolectric.buildActivity(PayOneActivity.class).setup().get();
		waitFor(() -> text(pay, R.id.pay_marknum).contains("2台独立控制器，1台中央控制器，0台分立控制器"));
		assertEquals("300元/年", text(pay, R.id.pay_center_price));

		Intent order = next(pay);
		assertEquals(AlipayActivity.class.getName(), order.getComponent().getClassName());
		// The price is 2 controllers × 100 per year = "200.0".
		assertEquals("200.0", order.getStringExtra("price"));
		AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, order).setup().get();
		assertEquals("独立控制器续费", text(alipay, R.id.product_subject));
		assertEquals("订单号：" + order.getStringExtra("out_trade_no"), text(alipay, R.id.product_content));
		assertEquals("200.0元", text(alipay, R.id.product_price));
		// With no payment completed, the Alipay screen reports the payment as unfinished.
		assertEquals("支付未完成", payResult(alipay, R.id.pay));

		((RadioButton) pay.findViewById(R.id.radioButton2)).setChecked(true);
		((RadioButton) pay.findViewById(R.id.radioButton4)).setChecked(true);
		order = next(pay);
		assertEquals(WXPayActivity.class.getName(), order.getComponent().getClassName());
		// midType "0" goes with the center controller, against "1" for independent ones.
		assertEquals("0", order.getStringExtra("midType"));
		WXPayActivity wxpay = Robolectric.buildActivity(WXPayActivity.class, order).setup().get();
		assertEquals("中央控制器续费", text(wxpay, R.id.wxpay_goodsname));
		// The center renewal is 1 × 300 = "300.0元".
		assertEquals("300.0元", text(wxpay, R.id.wxpay_price));
		// The WeChat Pay screen adds the result code -2 to its unfinished message.
		assertEquals("支付未完成（-2）", payResult(wxpay, R.id.wxpay_pay));
	}

	/** Taps 下一步 and gives the payment screen it opens. */
	private static Intent next(Activity pay) {
		// Waits for the intent and then removes it, so a later call sees only the activity that
		// its own tap started.
		pay.findViewById(R.id.setting_pay_btn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return shadowOf(pay).getNextStartedActivity();
	}

	/** Taps the pay button and gives the message of the result dialog. */
	private static String payResult(Activity activity, int id) {
		// Clears earlier dialogs so the wait ends only on the dialog raised by this tap.
		ShadowAlertDialog.reset();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
