/*
 * Shows the order passed in the starting intent and sends it to WeChat for payment. onCreate()
 * creates the WeChat API object for APP_ID, registers the app and fills the text views from the
 * intent extras. pay(), the pay button's click handler, sends a PayReq built from APP_ID and the
 * order number. onResp() receives the SDK's answer and shows its error text and code in a dialog.
 * pay() needs the api object that onCreate() creates.
 */
package com.zaldalia.activity.simcpux;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldalia.activity.R;
import com.zaldalia.app.MyApplication;

/**
 * Shows the renewal order from PayOneActivity and pays it through WeChat. The result is only
 * shown; whether the order is paid is up to the server.
 */
public class WXPayActivity extends AbActivity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WX_APP_ID";

	@AbIocView(id = R.id.wxpay_goodsname)
	private TextView nameTextView;
	@AbIocView(id = R.id.wxpay_goodscontent)
	private TextView contentTextView;
	@AbIocView(id = R.id.wxpay_price)
	private TextView priceTextView;
	@AbIocView(id = R.id.wxpay_pay, click = "pay")
	private Button payBtn;

	private String outTradeNo;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_wxpay);
		MyApplication.getInstance().addActivity(this);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("微信支付");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Registration happens once here, before any pay() can send a request.
		api.registerApp(APP_ID);

		outTradeNo = getIntent().getStringExtra("out_trade_no");
		// Only the extra "0" picks the first subject; any other value, or a missing extra, picks
		// the second.
		nameTextView.setText("0".equals(getIntent().getStringExtra("midType")) ? "中央控制器续费" : "独立控制器续费");
		contentTextView.setText("订单号：" + outTradeNo);
		priceTextView.setText(getIntent().getStringExtra("price") + "元");
	}

	public void pay(View v) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		//预支付单号为服务器生成的订单号
		req.prepayId = outTradeNo;
		api.sendReq(req, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Example: errStr "ok" with errCode 0 puts "ok（0）" into the message.
		new AlertDialog.Builder(this)
				.setTitle(R.string.pay_result_tip)
				.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr + "（" + resp.errCode + "）"))
				.setPositiveButton("确定", null)
				.show();
	}
}
