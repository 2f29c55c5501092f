/*
 * First step of password recovery. The user enters a phone number and taps the countdown button,
 * whose onClick posts it to sendCode. The user then enters the received code and taps next, whose
 * btnClick posts it to the next endpoint. Only a "RIGHT" reply opens FindPasswordStepTwoActivity;
 * "OVERDUE" and "ERROR" show toasts. The two requests are separate calls on the shared
 * mAbHttpUtil.
 */
package com.zaldalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;
import com.zaldalia.app.MyApplication;
import com.zaldalia.utils.ConstantsUtil;
import com.zaldalia.utils.TimerButtonUtil;

public class FindPasswordStepOneActivity extends AbActivity implements View.OnClickListener{

	private AbHttpUtil mAbHttpUtil = null;
	
	@AbIocView(id = R.id.findpassword_tel_et)
	private EditText telEditText;
	@AbIocView(id = R.id.findpassword_telcode_et)
	private EditText codeEditText;
	/**
	 * click="btnClick" sends this button's taps to btnClick, while the countdown button's taps go
	 * to onClick.
	 */
	@AbIocView(id = R.id.findpassword_next_btn,click="btnClick")
	 private Button nextButton;
	/**
	 * Countdown button for requesting a code. onCreate gives it its labels and a setLenght value
	 * of 60*1000, which is 60000.
	 */
	private TimerButtonUtil getCodeBtn;

	


	/** 
     * 找回密码第一步界面的初始化方法
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//这儿填布局文件
		setAbContentView(R.layout.activity_findpassword_step1);
		//添加该Activity到MyApplication 方便以后一次性销毁
		MyApplication.getInstance().addActivity(this);				
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//自定义titlebar
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("找回密码");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10,0,0,0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		

		//倒计时按钮
		getCodeBtn=(TimerButtonUtil) this.findViewById(R.id.findpassword_getcode_btn);
		getCodeBtn.onCreate(savedInstanceState);
		getCodeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60*1000);
		// The activity handles the countdown button's clicks itself, so onClick below sends the
		// code request.
		getCodeBtn.setOnClickListener(this);
	}

	//自定义的点击事件
    public void btnClick(View v){
        // Only the next button is handled; any other id falls to default and does nothing.
        switch (v.getId())
        {
            case R.id.findpassword_next_btn:
        	// The code is trimmed, so input made only of spaces counts as empty and shows the
        	// "请输入验证码" toast.
        	String code = codeEditText.getText().toString().trim();
        	if(!"".equals(code)&&code!=null){
        		AbRequestParams params = new AbRequestParams();
           	 	// The request carries only the code, not the phone number.
           	 	params.put("code", code);
           	 mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/FindPassword/next", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String result) {
							// "RIGHT" opens step two without finishing this screen. The checks
							// that follow don't match it, so no toast appears.
							if("RIGHT".equals(result)){
								Intent intent = new Intent();
								intent.setClass(FindPasswordStepOneActivity.this, FindPasswordStepTwoActivity.class);
								FindPasswordStepOneActivity.this.startActivity(intent);
							}
							if("OVERDUE".equals(result)){
								Toast.makeText(FindPasswordStepOneActivity.this, "验证码已过期！", Toast.LENGTH_LONG).show();
							}else if("ERROR".equals(result)){
								Toast.makeText(FindPasswordStepOneActivity.this, "验证码错误！", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onStart() {
							// The progress dialog for the code check is removed in onFinish.
							AbDialogUtil.showProgressDialog(FindPasswordStepOneActivity.this, 0,
									"正在执行...");
						}
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(FindPasswordStepOneActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
						}
						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(FindPasswordStepOneActivity.this);
						}
					});
        	}else{
        		Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
        	}
            break;
            default:
            	break;
        }
    }

	/**
	 * Handles the countdown button. An empty phone number shows a prompt; otherwise the number is
	 * posted as "tel" to sendCode.
	 */
	@Override
	public void onClick(View v) {
		String tel = telEditText.getText().toString().trim();
		// For example, "  " trims to "", stops here and sends no request.
		if("".equals(tel)||tel==null){
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_LONG).show();
		}else{
			AbRequestParams params = new AbRequestParams();
	       	 	params.put("tel", tel);
	       	 	mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/FindPassword/sendCode", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String result) {
							// Only "SUCCESS" and "NOTEXIST" give feedback. Other bodies give the
							// user no message; a network failure shows the network toast.
							if("SUCCESS".equals(result)){
								Toast.makeText(FindPasswordStepOneActivity.this, "验证码发送成功！", Toast.LENGTH_LONG).show();
							}else if("NOTEXIST".equals(result)){
								Toast.makeText(FindPasswordStepOneActivity.this, "您输入的手机号码未注册！", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onStart() {
							
						}
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast.makeText(FindPasswordStepOneActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
						}
						@Override
						public void onFinish() {
							
						}
					});
		}
	}
}
