/*
 * Purchase screen that first calls init, which posts to getPrice and fills the unit prices and
 * bound-controller counts shown on screen. The pay button reads two radio groups: the first picks
 * midType and computes currentPrice from a unit price times a count, and the second picks payType.
 * It then posts midType and payType to initPayInfo. On "SUCCESS", the reply's type chooses
 * AlipayActivity ("1") or WXPayActivity ("2"), and out_trade_no, price and midType are passed as
 * extras. The price math relies on fields that only init's response sets.
 */
package com.zaldalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldalia.activity.simcpux.WXPayActivity;
import com.zaldalia.app.MyApplication;
import com.zaldalia.utils.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOneActivity  extends AbActivity {
	/**
	 * Bound to the same view id that payBtn looks up in onCreate.
	 */
	@AbIocView(id = R.id.setting_pay_btn,click = "btnClick")
	private Button nextButton;
	
	private RadioGroup mRadioGroup;
	private RadioGroup mRadioGroup2;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private Button payBtn;
	private TextView dlTextView;
	private TextView zyTextView;
	private TextView markTextView;

	/**
	 * Set by the pay click; if a group has nothing checked, the field keeps its previous value, or
	 * "" on the first click.
	 */
	private String midType = "";
	private String payType = "";
	private String currentPrice = "";
	
	/**
	 * Filled only by init's getPrice response and null until then, as raw strings from the JSON.
	 */
	private String dlPrice;
	private String zyPrice;
	private String indeNum;
	private String cenNum;
	private String disNum;

	private AbHttpUtil mAbHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is placed under the AbActivity title bar configured below.
		setAbContentView(R.layout.fragment_pay);
		MyApplication.getInstance().addActivity(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("购买");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		mRadioGroup = (RadioGroup) findViewById(R.id.setting_pay_group);
		mRadioGroup2 = (RadioGroup) findViewById(R.id.setting_pay_group2);
		mRadioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		mRadioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		mRadioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		dlTextView = (TextView) findViewById(R.id.pay_inde_price);
		zyTextView = (TextView) findViewById(R.id.pay_center_price);
		markTextView = (TextView) findViewById(R.id.pay_marknum);
		// The request is asynchronous, so the listener is attached before prices arrive.
		init();
		payBtn = (Button) findViewById(R.id.setting_pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with dl "120" and indeNum "3", radioButton1 gives midType "1" and
				// currentPrice "360.0". Parsing requires dlPrice/zyPrice and the counts to be set
				// and numeric.
				switch (mRadioGroup.getCheckedRadioButtonId()) {
				case R.id.radioButton1:
					midType = "1";
					currentPrice = String.valueOf(Double.parseDouble(dlPrice)
							* Integer.parseInt(indeNum));
					break;
				case R.id.radioButton2:
					midType = "0";
					currentPrice = String.valueOf(Double.parseDouble(zyPrice)
							* Integer.parseInt(cenNum));
					break;
				default:
					break;
				}
				switch (mRadioGroup2.getCheckedRadioButtonId()) {
				case R.id.radioButton3:
					// radioButton3 maps to payType "1" and radioButton4 to "2".
					payType = "1";
					break;
				case R.id.radioButton4:
					payType = "2";
					break;
				default:
					break;
				}
				AbRequestParams params = new AbRequestParams();
				params.put("midType", midType);
				params.put("payType", payType);
				// Only midType and payType are sent; currentPrice stays local and is later passed
				// to the payment screen as the "price" extra.
				mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Pay/initPayInfo", params, new AbStringHttpResponseListener(){
					@Override
					public void onSuccess(int statusCode, String results) {
						Log.e("resutl",results);
						try {
							// The reply must carry result, type and out_trade_no. A missing key
							// throws JSONException, which is printed, and no screen opens.
							JSONObject jsonObject = new JSONObject(results);
							String result = jsonObject.getString("result");
							String type = jsonObject.getString("type");
							String out_trade_no = jsonObject.getString("out_trade_no");
							if("SUCCESS".equals(result)){
								// The target screen follows the server's type field, not the local
								// payType.
								if("1".equals(type)){
									Intent intent = new Intent();
									intent.putExtra("out_trade_no", out_trade_no);
									intent.putExtra("price", currentPrice);
									intent.putExtra("midType", midType);
									intent.setClass(PayOneActivity.this, AlipayActivity.class);
									startActivity(intent); 
								}else if("2".equals(type)){
									// A WeChat API object is created and registered with the app
									// id string before WXPayActivity is opened.
									IWXAPI api = WXAPIFactory.createWXAPI(PayOneActivity.this, "YOUR_WX_APP_ID");
									api.registerApp("YOUR_WX_APP_ID");
									if("0".equals(midType)){
									}else if("1".equals(midType)){
									}
									Intent intent = new Intent();
									intent.putExtra("out_trade_no", out_trade_no);
									intent.putExtra("price", currentPrice);
									intent.putExtra("midType", midType);
									intent.setClass(PayOneActivity.this, WXPayActivity.class);
									startActivity(intent); 
								}
							}else{
								// Any result other than "SUCCESS" shows a retry toast.
								Toast.makeText(PayOneActivity.this,"网络异常请重试！",Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(PayOneActivity.this, 0,"正在执行...");
					}
	
					// Failures show nothing; only onFinish removes the dialog.
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {	
					}
	
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(PayOneActivity.this);					
					}
				});	
			}
		});
	}
	
	/**
	 * Posts with no parameters; the response sets the five price and count fields and the three
	 * texts.
	 */
	private void init(){
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Pay/getPrice", params, new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode, String results) {
				Log.e("resutl",results);
				try {
					JSONObject jsonObject = new JSONObject(results);
					// Keys are read in order, so a missing one stops at that point: if "cenNum" is
					// absent, dlPrice, zyPrice and indeNum are set but cenNum, disNum and all
					// three texts stay unchanged.
					dlPrice = jsonObject.getString("dl");
					zyPrice = jsonObject.getString("zy");
					indeNum = jsonObject.getString("indeNum");
					cenNum = jsonObject.getString("cenNum");
					disNum = jsonObject.getString("disNum");
					// Both prices are shown with a per-year unit suffix.
					dlTextView.setText(dlPrice+"元/年");
					zyTextView.setText(zyPrice+"元/年");
					// The note lists the independent, central and discrete controller counts from
					// the same reply.
					markTextView.setText("        注：您当前绑定了"+indeNum+"台独立控制器，"+cenNum+"台中央控制器，"+disNum+"台分立控制器。");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(PayOneActivity.this, 0,"正在执行...");
			}

			// Failures are silent here too, leaving the price fields null for the pay click.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {	
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(PayOneActivity.this);					
			}
		});	
	}

}
