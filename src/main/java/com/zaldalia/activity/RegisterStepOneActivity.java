/*
 * First registration step: it checks a picture code drawn on the device and the phone number, then
 * asks the server to send an SMS code and hands the number to RegisterActivity. The expected
 * picture code lives only in picCode. initPicCode regenerates it on every resume and on taps of
 * the image, so btnClick always compares against the picture currently shown. onCreate must run
 * first to create the HTTP helper used by the send request.
 */
package com.zaldalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.zaldalia.utils.ConstantsUtil;
import com.zaldalia.utils.PicCodeUtil;
import com.zaldalia.utils.RandomUtil;

public class RegisterStepOneActivity extends AbActivity{
	private AbHttpUtil mAbHttpUtil = null;
	private String tel = "";
	/**
	 * Expected answer for the picture shown. The shown code never sends it to the server, so the
	 * comparison happens only on the device.
	 */
	private String picCode="";
	private String getPicCode="";

	@AbIocView(id=R.id.register_tel_et)
	private EditText telEditText;
	@AbIocView(id=R.id.register_piccode_et)
	private EditText picCodeEditText;
	@AbIocView(id=R.id.register_code_imageview,click="btnClick")
	private ImageView codeImageView;
	@AbIocView(id=R.id.register_getcode_btn,click="btnClick")
	private Button submitBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_register_step_one);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("用户注册");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mAbTitleBar.setLogoLine(R.drawable.line);
	}
	/**
	 * Generates the code text and renders it into the image view in one step, keeping the field
	 * and the picture in step.
	 */
	public void initPicCode(){
        picCode = RandomUtil.createRandom(true, 4); 
        codeImageView.setImageBitmap(PicCodeUtil.getInstance().createBitmap(picCode)); 
	}
	public void btnClick(View v) {
		switch (v.getId()) {
		  case R.id.register_code_imageview:
              initPicCode();
			  break;
		  case R.id.register_getcode_btn:
			  // The phone text is not trimmed, so only a completely empty box is rejected below.
			  tel = telEditText.getText().toString();
			  getPicCode = picCodeEditText.getText().toString().trim();
			  if ("".equals(tel)) {
				  Toast.makeText(RegisterStepOneActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  
			  if (getPicCode==null||"".equals(getPicCode)) {
				  Toast.makeText(RegisterStepOneActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  // This is an exact, case-sensitive string comparison. A mismatch keeps the same
			  // picture, because no new code is generated on this path.
			  if (!getPicCode.equals(picCode)) {
				  Toast.makeText(RegisterStepOneActivity.this, "验证码不正确！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  AbRequestParams params = new AbRequestParams();
			  params.put("tel", tel);
	            mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Register/sendCode", params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Only a SUCCESS reply moves on. The number goes to RegisterActivity under
						// the tel extra, and this screen finishes so that back navigation skips
						// it.
						if ("SUCCESS".equals(content)) {
							Toast.makeText(RegisterStepOneActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("tel", tel);
							intent.setClass(RegisterStepOneActivity.this, RegisterActivity.class);
							startActivity(intent);
							RegisterStepOneActivity.this.finish();
						} else {
							Toast.makeText(RegisterStepOneActivity.this, "操作不成功，请稍后再试！", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onStart() {
				        AbDialogUtil.showProgressDialog(RegisterStepOneActivity.this, 0,"正在执行...");
					}
					
					@Override
					public void onFinish() {
						  AbDialogUtil.removeDialog(RegisterStepOneActivity.this);
					}
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(RegisterStepOneActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				} );

			  break;
		  default:
			  break;
		  }
	}
	@Override
	protected void onResume() {
		super.onResume();
        // Because the code is regenerated here, coming back to the screen, for example after
        // leaving the app, shows and expects a fresh code.
        initPicCode();
	}
	

}
