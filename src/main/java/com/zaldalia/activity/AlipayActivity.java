/*
 * Shows the order passed in the starting intent and pays it with the Alipay SDK. onCreate() reads
 * the order number, price and controller type into fields. pay(), the pay button's click handler,
 * joins those fields into a key="value" order string and runs the blocking PayTask on a new
 * thread. It then posts the memo part of the result back to the main thread, where showResult()
 * opens a dialog. pay() relies on the fields that onCreate() fills.
 */
package com.zaldalia.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.alipay.sdk.app.PayTask;
import com.zaldalia.app.MyApplication;

/**
 * Shows the renewal order from PayOneActivity and pays it through Alipay. The result is only
 * shown; whether the order is paid is up to the server.
 */
public class AlipayActivity extends AbActivity {
	@AbIocView(id = R.id.product_subject)
	private TextView subjectTextView;
	@AbIocView(id = R.id.product_content)
	private TextView contentTextView;
	@AbIocView(id = R.id.product_price)
	private TextView priceTextView;
	@AbIocView(id = R.id.pay, click = "pay")
	private Button payBtn;

	private String outTradeNo;
	private String subject;
	private String body;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_alipay_main);
		MyApplication.getInstance().addActivity(this);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("支付宝支付");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		outTradeNo = getIntent().getStringExtra("out_trade_no");
		price = getIntent().getStringExtra("price");
		// Only the extra "0" picks the first subject; any other value, or no extra at all, picks
		// the second. Calling equals on the literal keeps a missing extra from throwing.
		subject = "0".equals(getIntent().getStringExtra("midType")) ? "中央控制器续费" : "独立控制器续费";
		body = "订单号：" + outTradeNo;
		subjectTextView.setText(subject);
		contentTextView.setText(body);
		priceTextView.setText(price + "元");
	}

	public void pay(View v) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		//支付请求不能在主线程中执行
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(AlipayActivity.this).pay(orderInfo);
				// The dialog must be built on the main thread, so the result is handed to the main
				// looper instead of being shown from the worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showResult(getValue(result, "memo"));
					}
				});
			}
		}).start();
	}

	// Reads one "key={value}" part of the SDK's result string.
	private String getValue(String result, String key) {
		for (String part : result.split(";")) {
			// Example: for "resultStatus={x};memo={ok}" and key "memo", the part "memo={ok}"
			// matches. The substring runs from 6 (the key length plus the two characters "={") to
			// the last "}", giving "ok".
			if (part.startsWith(key + "={")) {
				return part.substring(key.length() + 2, part.lastIndexOf("}"));
			}
		}
		// With no matching part, the dialog shows an empty memo.
		return "";
	}

	private void showResult(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.pay_result_tip)
				.setMessage(getString(R.string.pay_result_callback_msg, msg))
				.setPositiveButton("确定", null)
				.show();
	}
}
