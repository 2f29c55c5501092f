/*
 * Second registration screen: it takes the phone number handed over in the intent, lets the user
 * request another SMS code, and submits name, address, password and code to the server's register
 * endpoint. onCreate must run first to create the HTTP helper and prefill the phone box. btnClick
 * validates the form and posts it, while onClick posts only the phone number to sendCode. Both
 * requests share the tel field. The server answers with a plain status word that picks which
 * message the user sees.
 */
package com.zaldalia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldalia.layout.CommonMessageDialog;
import com.zaldalia.utils.ConstantsUtil;

public class RegisterActivity extends AbActivity implements View.OnClickListener{
	/**
	 * Created in onCreate; both request methods rely on it being set before any click arrives.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	
	/**
	 * Set from the intent in onCreate and replaced by the trimmed box text whenever the get-code
	 * button is pressed. Submit sends this field rather than reading the phone box again, so edits
	 * to the box only count after a code request.
	 */
	private String tel = "";
	private String username= "";
	private String addr = "";
	private String password = "";
	private String confirm = "";
	private String getCode = "";

	@AbIocView(id=R.id.register_tel_et)
	private EditText telEditText;
	@AbIocView(id=R.id.register_username_et)
	private EditText usernameEditText;
	@AbIocView(id=R.id.register_addr_et)
	private EditText addrEditText;
	@AbIocView(id=R.id.register_password_et)
	private EditText passwordEditText;
	@AbIocView(id=R.id.register_confirm_et)
	private EditText confirmEditText;
	@AbIocView(id=R.id.register_code_et)
	private EditText codeEditText;
	/**
	 * The annotation routes this button's clicks to btnClick, while the get-code button is wired
	 * to onClick in onCreate.
	 */
	@AbIocView(id=R.id.register_submit_btn,click="btnClick")
	private Button submitBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_rigister);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("用户注册");
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mAbTitleBar.setLogoLine(R.drawable.line);
        // Copies the number confirmed on the previous step into both the field and the box, so
        // submit works even if the user never requests another code here.
        tel = getIntent().getStringExtra("tel");
        telEditText.setText(tel);
        findViewById(R.id.register_getcode_btn).setOnClickListener(this);
        
	}
	/**
	 * Checks run in order and stop at the first failure with a toast and break, so only one
	 * message shows at a time; for example, an empty name is reported even when the passwords also
	 * differ.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		  case R.id.register_submit_btn:
			  username = usernameEditText.getText().toString().trim();
			  addr = addrEditText.getText().toString().trim();
			  password = passwordEditText.getText().toString().trim();
			  confirm = confirmEditText.getText().toString().trim();
			  getCode = codeEditText.getText().toString().trim();
			  if ("".equals(username)) {
				  Toast.makeText(RegisterActivity.this, "请输入您的姓名！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  if ("".equals(addr)) {
				  Toast.makeText(RegisterActivity.this, "请输入您的地址！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  // Only a minimum of six characters is enforced here: a 5-character password stops
			  // with the toast, and a 6-character one goes on to the match check.
			  if (password.length()<6) {
				  Toast.makeText(RegisterActivity.this, "密码请输入6-12个字符！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  if (!password.equals(confirm)) {
				  Toast.makeText(RegisterActivity.this, "您两次输入的密码不一致！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  if (getCode==null||"".equals(getCode)) {
				  Toast.makeText(RegisterActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
				  break;
			  }
			  AbRequestParams params = new AbRequestParams();
			  params.put("username", username);
			  params.put("tel", tel);
			  params.put("password", password);
			  params.put("code", getCode);
			  params.put("addr", addr);
              // The reply body is a bare status word rather than structured data. Each recognised
              // word maps to one message, and any other reply shows nothing.
              mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Register/register", params,new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if("SUCCESS".equals(content)){
							// The positive button finishes this screen, returning to whatever
							// activity lies below it. Cancelling only closes the dialog and keeps
							// the filled form.
							CommonMessageDialog.Builder builder = new CommonMessageDialog.Builder(RegisterActivity.this);  
					        builder.setMessage("注册成功！");  
					        builder.setTitle("恭喜你！");  
					        builder.setPositiveButton("去登录",  
					                new DialogInterface.OnClickListener() {  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int which) {  
					                        dialog.dismiss();  
					                        RegisterActivity.this.finish();
					                    }  
					                }); 
					        builder.setNegativeButton("取消",
					                new DialogInterface.OnClickListener() {  
					            @Override  
					            public void onClick(DialogInterface dialog, int which) {  
					                dialog.dismiss();  
					            }  
					        });
					        builder.create().show();
							
						}else if ("OVERDUE".equals(content)) {
							Toast.makeText(RegisterActivity.this, "验证码已过期！", Toast.LENGTH_LONG).show();
						}else if ("ERROR".equals(content)) {
							Toast.makeText(RegisterActivity.this, "注册不成功，请重试！", Toast.LENGTH_LONG).show();
						}else if ("CODEERROR".equals(content)) {
							Toast.makeText(RegisterActivity.this, "验证码不正确！", Toast.LENGTH_LONG).show();
						}else if ("TELEXIST".equals(content)) {
							Toast.makeText(RegisterActivity.this, "手机号码已注册！", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onStart() {
				        AbDialogUtil.showProgressDialog(RegisterActivity.this, 0,"正在执行...");
					}
					
					@Override
					public void onFinish() {
						  // The progress dialog opened in onStart is removed here, which runs
						  // whether the request succeeded or failed.
						  AbDialogUtil.removeDialog(RegisterActivity.this);
					}
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(RegisterActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				} );
			  break;
		  default:
			  break;
		  }
	}
	/**
	 * Requests a new SMS code for the number currently in the phone box. No progress dialog is
	 * shown, and only a SUCCESS reply gives visible feedback; every reply is written to the log.
	 */
	@Override
	public void onClick(View v) {
		tel = telEditText.getText().toString().trim();
		// Emptiness is tested after trimming, so a box holding only spaces shows the prompt and
		// sends nothing.
		if("".equals(tel)||tel==null)
		{
			Toast.makeText(RegisterActivity.this, "请输入手机号码！", Toast.LENGTH_LONG).show();
		}else{
			AbRequestParams params = new AbRequestParams();
			params.put("tel", tel);
            mAbHttpUtil.post(ConstantsUtil.serverIp+"/zkhtgl/App/Register/sendCode", params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.e("resutl", content);
					if ("SUCCESS".equals(content)) {
						Toast.makeText(RegisterActivity.this, "验证码发送成功！", Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast.makeText(RegisterActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
				}
			} );
		}
	}
	

}
